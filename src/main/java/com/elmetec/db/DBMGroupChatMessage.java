/*
 * Stores group chat messages in the groupchatmessage table, where dest_userid holds the group id.
 * inser writes a row, then reads back the highest _id and hands it to the message.
 * queryMessageById first marks that group's unread rows as read, then pages backward through
 * history below a given _id. The isread column uses 2 for unread and 1 for read, and both
 * getUnreadMsgCount and the private update rely on that.
 */
package com.elmetec.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class DBMGroupChatMessage implements IDatabaseManager.IDBMGroupChatMessage {
	
	private SQLiteDatabase db;
	
	public DBMGroupChatMessage(SQLiteDatabase db) {
		this.db = db;
	}
	
	/**
	 * Inside one transaction, the insert is followed by reading the largest _id, which becomes the
	 * message id on fri when one is found. Returns that id, or -1 when nothing was read.
	 */
	@Override
	public int inser(ChatMessage fri) {
		db.beginTransaction();
		int id = -1;
		try {
				ContentValues cv = buildSessionsValues(fri);
				db.insert("groupchatmessage", null, cv);
				id = getLastId("groupchatmessage");
				if (id != -1) {
					fri.setMessageID(id);
				}
				db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return id;
	}
	
	/**
	 * Orders by _id descending and takes the first row, so the result is the greatest _id in
	 * groupchatmessage, or -1 when that table has no rows.
	 */
	@Override
	public int getLastId(String tablename) {
		int messageId = -1;
		Cursor cursor = db.query("groupchatmessage", null, null, null, null, null, "_id DESC");
		if (cursor.moveToNext()) {
			messageId = cursor.getInt(cursor.getColumnIndex("_id"));
		}

		cursor.close();

		return messageId;
	}
	
	/**
	 * Returns null for a null message. _id is not among the columns set here; every other message
	 * field is mapped.
	 */
	private ContentValues buildSessionsValues(ChatMessage msg) {
		if (msg == null) {
			return null;
		} else {
			ContentValues cv = new ContentValues();

			cv.put("messageid", msg.getMessageID());
			cv.put("source_userid", msg.getSourceUid());
			cv.put("dest_userid", msg.getDestUid());
			cv.put("messagetype", msg.getMsgtype());
			cv.put("content", msg.getContent());
			cv.put("filesize", msg.getFileSize());
			cv.put("timelen", msg.getTimeLen());
			cv.put("status", msg.getStatus());
			cv.put("isread", msg.getIsread());
			cv.put("createdate", msg.getCreateDate());

			return cv;
		}
	}
	
	/**
	 * Only rows whose dest_userid equals fromId are changed.
	 */
	private void update(int myId, int fromId) {
		System.out.println("------------------修改聊天记录");
		
		// mark unread (2) messages of this group as read (1)
		String sql = "update groupchatmessage set isread= ? where isread= ? and dest_userid = ?";
		db.execSQL(sql, new Object[] { 1, 2, fromId });
	}
	
	/**
	 * Pages backward through history. It returns up to num messages of the group with _id below
	 * the given _id, newest first; for example, _id 50 and num 20 yields at most 20 rows, starting
	 * at 49 and going down. Calling update first means the group's unread count drops to zero once
	 * its history is opened.
	 */
	@Override
	public void queryMessageById(int myid, int friendid, int _id, int num,
			List<ChatMessage> msgList) {
		

		update(myid, friendid);
		String sql = "select * from groupchatmessage where _id<? and dest_userid = ? order by _id desc limit ?";
		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(_id),
				String.valueOf(friendid), String.valueOf(num) });
		ChatMessage msg = null;
		while (c.moveToNext()) {
			msg = new ChatMessage();
			msg.setId(c.getInt(c.getColumnIndex("_id")));
			msg.setSourceUid(c.getInt(c.getColumnIndex("source_userid")));
			msg.setDestUid(c.getInt(c.getColumnIndex("dest_userid")));
			msg.setMessageID(c.getInt(c
					.getColumnIndex("messageid")));
			msg.setMsgtype(c.getInt(c
					.getColumnIndex("messagetype")));
			msg.setContent(c.getString(c
					.getColumnIndex("content")));
			msg.setFileSize(c.getInt(c
					.getColumnIndex("filesize")));
			msg.setTimeLen(c.getInt(c
					.getColumnIndex("timelen")));
			msg.setStatus(c.getInt(c
					.getColumnIndex("status")));
			msg.setCreateDate(c.getLong(c
					.getColumnIndex("createdate")));
			msg.setIsread(c.getInt(c
					.getColumnIndex("isread")));

			// Direction 1 marks messages sent by myid and 2 marks all others; destType is always 1
			// for group rows.
			msg.setDirecTion(myid == msg.getSourceUid() ? 1
					: 2);
			msg.setDestType(1);
			msgList.add(msg);
		}
		if (c != null)
			c.close();
		return;
	}
	/**
	 * Matches the message id against the _id column, not against the messageid column.
	 */
	@Override
	public boolean isExist(ChatMessage msg) {
		Cursor c = db.query("groupchatmessage",
				null, "_id = ?",
				new String[] { String.valueOf(msg.getMessageID()) }, null,
				null, null);
		boolean b = c.moveToFirst();
		c.close();
		return b;
	}
	/**
	 * Rewrites every mapped column of the row whose _id equals the message id, using the same key
	 * as isExist.
	 */
	@Override
	public void update(ChatMessage msg) {
		ContentValues cv = buildSessionsValues(msg);
		db.update("groupchatmessage", cv, "_id = ?",
				new String[] { String.valueOf(msg.getMessageID()) });
		
	}

	/**
	 * Deletes every stored message of the group.
	 */
	@Override
	public void deleteChatRecord(int groupId) {
		db.execSQL(" delete from groupchatmessage where dest_userid = ?", new Object[]{new StringBuilder(String.valueOf(groupId)).toString()});
		
	}

	/**
	 * Counts by stepping through each matching unread row (isread = 2); no rows gives 0.
	 */
	@Override
	public int getUnreadMsgCount(int groupid) {
		Cursor c = db.rawQuery("select * from groupchatmessage where dest_userid = ? and isread = 2", new String[]{String.valueOf(groupid)});
		int count = 0;
		while(c.moveToNext()){
			count ++;
		}
		c.close();
		return count;
	}
	

}
