/*
 * Caches the friend list in the table "friend", keyed by friendid. Writes work as upserts: isExits
 * checks whether the friendid is present, and the code then updates that row or inserts a new one,
 * so these methods keep one row per friendid holding the latest values. Reads map the five columns
 * back onto FriendList, with friendid stored as the user id. Each write runs in its own
 * transaction on the handle given at construction.
 */
package com.elmetec.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elmetec.bean.FriendList;

import java.util.List;

public class DBMFriend implements IDatabaseManager.IDBMFriend{
	
	private SQLiteDatabase db;
	
	/** 定义构造器 */
	public DBMFriend(SQLiteDatabase db) {
		super();
		this.db = db;
	}
	
	@Override
	public int inserFriend(FriendList friend) {
		ContentValues cv;
		
		db.beginTransaction();
		cv = buildSessionsValues(friend);
		
		try
		{
			// An existing row has all five columns overwritten by the new values.
			if(isExits(friend.getUserId())){
				db.update("friend", cv, "friendid = ?", new String[]{String.valueOf(friend.getUserId())});
			}else{
				db.insert("friend", null, cv);
			}
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
		
		// Returns 0 on both the update and insert paths.
		return 0;
	}
	
	private boolean isExits(int friendid){
		// The int is appended directly, so 12 gives "... where friendid=12".
		String sql = "select * from friend where friendid="+friendid;
		Cursor c = db.rawQuery(sql, null);
		if(c.moveToNext()){
			c.close();
			return true;
		}else{
			c.close();
			return false;
		}
	}
	
	private ContentValues buildSessionsValues(FriendList friend) {
		ContentValues cv = null;
		if(friend == null) return null;
		
		cv = new ContentValues();
		// The friend's user id becomes the friendid key that isExits, update and delete use.
		cv.put("friendid", friend.getUserId());
		cv.put("friendname", friend.getUserName());
		cv.put("headportrait", friend.getHeadPortrait());
		cv.put("remark", friend.getRemark());
		cv.put("sex", friend.getSex());
		return cv;
	}
	
	@Override
	public void queryAllFriends(List<FriendList> list) {
		
		// Appends every friend row to the caller's list in whatever order SQLite returns them.
		String sql = "select * from friend";
		Cursor cursor = db.rawQuery(sql, null);
		
		FriendList friend = null;
		while (cursor.moveToNext())
		{
			friend = new FriendList();
			
			friend.setHeadPortrait(cursor.getString(cursor.getColumnIndex("headportrait")));
			friend.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
			friend.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
			friend.setUserId(cursor.getInt(cursor.getColumnIndex("friendid")));
			friend.setUserName(cursor.getString(cursor.getColumnIndex("friendname")));
			
			list.add(friend);
		}
		cursor.close();
		
	}
	
	@Override
	public void inserList(List<FriendList> list) {
		ContentValues cv;
	
		db.beginTransaction();
		try
		{
			// 已存在的好友更新，否则插入
			for(FriendList fri : list){
				cv = buildSessionsValues(fri);
				// A friend listed twice is inserted the first time and updated the second, so the
				// row ends up with the later entry's values.
				if(this.isExits(fri.getUserId())){
					db.update("friend", cv, "friendid = ?", 
							new String[] { String.valueOf(fri.getUserId())});
				}else{
					db.insert("friend", null, cv);
				}
			}
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}
	
	@Override
	public void updateRemark(int friendid,String remark){
		String sql ="update friend set remark= ? where friendid= ?";
		db.beginTransaction();
		try{
			// When no row has that friendid, the update changes nothing and raises no error.
			db.execSQL(sql, new Object[]{remark,friendid});
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
	}
	
	@Override
	public void deleteFriend(int friendid) {
		db.beginTransaction();
		try
		{
			// Removes the row for this friendid; when it is absent, nothing is deleted.
			db.delete("friend", " friendid = ? ", 
					new String[] { String.valueOf(friendid) } );
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}

	@Override
	public FriendList queryById(int friendid) {
		String sql = "select * from friend where friendid = ? ";
		Cursor cursor = db.rawQuery(sql, new String[]{friendid + ""});
		
		FriendList friend = null;
		// If more than one row matched, the last one read would win; null means the friend is not
		// cached.
		while (cursor.moveToNext())
		{
			friend = new FriendList();
			
			friend.setHeadPortrait(cursor.getString(cursor.getColumnIndex("headportrait")));
			friend.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
			friend.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
			friend.setUserId(cursor.getInt(cursor.getColumnIndex("friendid")));
			friend.setUserName(cursor.getString(cursor.getColumnIndex("friendname")));

		}
		cursor.close();
		return friend;
	}

}
