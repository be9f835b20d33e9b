package com.elmetec.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elmetec.web.util.Web;

import java.util.List;

/**
 * Reads and writes the chatmessage table through a connection owned by the caller.
 */
public class DBMChatMessage implements IDatabaseManager.IDBMChatMessage{
	
	private SQLiteDatabase db;
	
	/** 定义构造器 */
	public DBMChatMessage(SQLiteDatabase db) {
		super();
		this.db = db;
	}


	@Override
	public int inser(ChatMessage chatMessage) {
		ContentValues cv;

		int id = -1;
		db.beginTransaction();
		try
		{
			cv = buildSessionsValues(chatMessage);
			System.out.println("------------charu");
			db.insert("chatmessage", null, cv);
			
			// The highest _id is read inside the same transaction as the insert and stored as the
			// message's messageID. isExist and update below match _id against that value.
			id = getLastId("chatmessage");
			if(id!=-1)
				chatMessage.setMessageID(id);
			
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
		return id;
	}
	
	@Override
	public int getLastId(String tableName) {
		int id = -1;
		Cursor cursor = db.query("chatmessage", null, null, null, null, null, "_id DESC");
		
		if (cursor.moveToNext())
		{
			id = cursor.getInt(cursor.getColumnIndex("_id"));		
		}
		cursor.close();
		return id;
	}


	private ContentValues buildSessionsValues(ChatMessage chatMessage) {
		ContentValues cv = null;
		if(chatMessage == null) return null;
		
		cv = new ContentValues();
		cv.put("messageid", chatMessage.getMessageID());
		cv.put("source_userid", chatMessage.getSourceUid());
		cv.put("dest_userid", chatMessage.getDestUid());
		cv.put("messagetype", chatMessage.getMsgtype());
		cv.put("content", chatMessage.getContent());
		cv.put("filesize", chatMessage.getFileSize());
		cv.put("timelen", chatMessage.getTimeLen());
		cv.put("status", chatMessage.getStatus());
		cv.put("isread", chatMessage.getIsread());
		cv.put("createdate", chatMessage.getCreateDate());

		return cv;
	}

	/**
	 * Sets isread from 2 to 1 for both directions of one conversation.
	 */
	private void update(int myid,int friendid) {
		System.out.println("------------------修改聊天记录");
		
		// AND binds tighter than OR. The parentheses keep the isread filter on both direction
		// pairs.
		String sql = "update chatmessage set isread= ? where isread= ? "
				+ "and ( source_userid = ? AND dest_userid = ? "
						+ "OR source_userid = ? AND dest_userid = ? ) " 
						+ "";
		db.execSQL(sql,new Object[]{1,2,friendid,myid,myid,friendid});
	}
	
	@Override
	public void queryMessageById(int myid,int friendid, int maxMsgId,int size, List<ChatMessage> msgList) {
		// Runs before the page is read, so getUnreadMsgCount for this friend returns 0 afterwards.
		update(myid,friendid);
		
		// Keyset paging: rows strictly below maxMsgId, newest first, at most size rows. For
		// example, maxMsgId 100 and size 20 return up to 20 rows from _id 99 downward.
		String sql = "select * from chatmessage where _id<? "
				+ "and ( source_userid = ? AND dest_userid = ? "
						+ "OR source_userid = ? AND dest_userid = ? )" 
						+"order by _id desc limit ?";
		Cursor c = db.rawQuery(sql, new String[]{String.valueOf(maxMsgId),String.valueOf(friendid),String.valueOf(myid),String.valueOf(myid),String.valueOf(friendid),String.valueOf(size)});
		
		ChatMessage msg = null;
		while (c.moveToNext()){
			
			msg = new ChatMessage();
			
			msg.setId(c.getInt(c.getColumnIndex("_id")));
			msg.setSourceUid(c.getInt(c.getColumnIndex("source_userid")));
			msg.setDestUid(c.getInt(c.getColumnIndex("dest_userid")));
			msg.setMessageID(c.getInt(c.getColumnIndex("messageid")));
			msg.setMsgtype(c.getInt(c.getColumnIndex("messagetype")));
			msg.setContent(c.getString(c.getColumnIndex("content")));
			msg.setFileSize(c.getInt(c.getColumnIndex("filesize")));
			msg.setTimeLen(c.getInt(c.getColumnIndex("timelen")));
			msg.setStatus(c.getInt(c.getColumnIndex("status")));
			msg.setCreateDate(c.getLong(c.getColumnIndex("createdate")));
			msg.setIsread(c.getInt(c.getColumnIndex("isread")));
			
			// 自己发出的为 1，收到的为 2
			msg.setDirecTion((myid == msg.getSourceUid()) ? 
					1 : 2);
			msg.setDestType(0);
			
			msgList.add(msg);
		}
		if (c != null) {
			c.close();
		}
	}
	
	@Override
	public boolean isExist(ChatMessage msg) {
		
		Cursor c = db.query("chatmessage", null, " _id = ? ", new String[] { String.valueOf(msg.getMessageID()) }, null, null, null);
		boolean result = c.moveToFirst();
		c.close();
		return result;
	}
	
	
	@Override
	public void update(ChatMessage msg) {
		ContentValues cv = buildSessionsValues(msg);
		db.update("chatmessage", cv, " _id = ? ", new String[] { String.valueOf(msg.getMessageID())});		
	}
	
	
	@Override
	public void delete(int id) {
		// Removes every message sent by or to this user, not a single message.
		db.delete("chatmessage", " source_userid = ? OR dest_userid = ? ",
				new String[] { String.valueOf(id),String.valueOf(id)});
	}
	
	@Override
	public int getUnreadMsgCount(int id){
		int count = 0;
		String sql = "select * from chatmessage where ( "
				+"source_userid = ? AND dest_userid = ? "
						+ "OR source_userid = ? AND dest_userid = ? ) " 
						+"and isread = 2";
		// The conversation is between id and the current user from Web. isread 2 counts as unread
		// here.
		Cursor c = db.rawQuery(sql, new String[]{String.valueOf(id),String.valueOf(Web.getgUserID()),String.valueOf(Web.getgUserID()),String.valueOf(id)});
		
		// Counts by walking the cursor, so the cost grows with the number of unread rows.
		while (c.moveToNext()){
			count ++;
		}
		c.close();
		return count;
	}
	
	
	/**
	 * 查询所有“发送中”的消息集合
	 * 
	 * @param msgList
	 */
	@Override
	public void queryOnSendingAll(List<ChatMessage> msgList) {
		
		String sql = " select * from chatmessage where status = ?  ";
		
		// Status 3 is "sending", the state updateMessageStatue later changes to 2.
		Cursor c = db.rawQuery(sql, new String[]{String.valueOf(3)});
		
		ChatMessage msg = null;
		while (c.moveToNext()) {
			
			msg = new ChatMessage();
			
			msg.setId(c.getInt(c.getColumnIndex("_id")));
			msg.setSourceUid(c.getInt(c.getColumnIndex("source_userid")));
			msg.setDestUid(c.getInt(c.getColumnIndex("dest_userid")));
			msg.setMessageID(c.getInt(c.getColumnIndex("messageid")));
			msg.setMsgtype(c.getInt(c.getColumnIndex("messagetype")));
			msg.setContent(c.getString(c.getColumnIndex("content")));
			msg.setFileSize(c.getInt(c.getColumnIndex("filesize")));
			msg.setTimeLen(c.getInt(c.getColumnIndex("timelen")));
			msg.setStatus(c.getInt(c.getColumnIndex("status")));
			msg.setCreateDate(c.getLong(c.getColumnIndex("createdate")));
			msg.setIsread(c.getInt(c.getColumnIndex("isread")));

			
			msg.setDirecTion((Web.getgUserID() == msg.getSourceUid()) ? 
					1 : 2);
			msg.setDestType(0);
			
			msgList.add(msg);
		}
		
		c.close();
		
	}

	// 更新消息的状态，将“发送中”（3）的消息的状态改为 2
	@Override
		public void updateMessageStatue() {
			String sql = "update chatmessage set status= ? where status= ? ";
			db.execSQL(sql,new Object[]{2,3});
	}
	
	@Override
	public void deleteAll() {
		db.delete("chatmessage", null, null);
		
	}

}
