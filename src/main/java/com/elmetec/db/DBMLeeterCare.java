/*
 * Stores care notifications in lettercare, inserting each message once by msgId and returning them
 * newest first. Each new row starts with isread set to 2 (unread); getUnread counts those rows and
 * updateRead changes them to 1.
 */
package com.elmetec.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elmetec.bean.LeeterCare;

import java.util.ArrayList;
import java.util.List;

public class DBMLeeterCare implements IDatabaseManager.IDBMLeeterCare {
	private SQLiteDatabase db;

	public DBMLeeterCare(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Insert-only: a row already present for the msgId is left unchanged. Repeated deliveries of
	 * the same message therefore add no duplicates and do not overwrite stored fields.
	 */
	@Override
	public void inser(LeeterCare letter) {
		db.beginTransaction();
		try {
			ContentValues cv = buildSessionsValues(letter);
			if (!isExits(letter.getMsgId())) {
				db.insert("lettercare", null, cv);
			} 
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	
	}
	/**
	 * msgId is an int, so the built SQL holds only a number. The cursor is closed on both
	 * branches.
	 */
	private boolean isExits(int msgId) {
		String sql = "select * from lettercare where msgId = " + msgId;
		Cursor c = db.rawQuery(sql, null);
		if (c.moveToNext()) {
			c.close();
			return true;
		} else {
			c.close();
			return false;
		}
	}
	private ContentValues buildSessionsValues(LeeterCare comm) {
		if (comm == null) {
			return null;
		} else {
			ContentValues cv = new ContentValues();
			cv.put("fromid", comm.getFromId());
			cv.put("toId", comm.getToId());
			cv.put("notifyType", comm.getNotifyType());
			cv.put("srcHead", comm.getSrcHead());
			cv.put("srcPhone", comm.getSrcPhone());
			cv.put("msg", comm.getMsg());
			cv.put("time", comm.getTime());
			cv.put("srcName", comm.getSrcName());
			cv.put("msgId", comm.getMsgId());
			// New rows are always unread; the isread value is not taken from the bean.
			cv.put("isread", 2);
			return cv;
		}
	}

	/**
	 * Returns a fresh list ordered by time, newest first. The isread column is not read back into
	 * the beans.
	 */
	@Override
	public List<LeeterCare> getLeeterCare() {
		List<LeeterCare> list = new ArrayList<LeeterCare>();
		String sql = "select * from lettercare order by time desc";
		Cursor cursor = db.rawQuery(sql, null);
		LeeterCare letter = null;
		while(cursor.moveToNext()){
			letter = new LeeterCare();
			letter.setFromId(cursor.getInt(cursor.getColumnIndex("fromid")));
			letter.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
			letter.setMsgId(cursor.getInt(cursor.getColumnIndex("msgId")));
			letter.setNotifyType(cursor.getInt(cursor.getColumnIndex("notifyType")));
			letter.setSrcHead(cursor.getString(cursor.getColumnIndex("srcHead")));
			letter.setSrcName(cursor.getString(cursor.getColumnIndex("srcName")));
			letter.setSrcPhone(cursor.getLong(cursor.getColumnIndex("srcPhone")));
			letter.setTime(cursor.getLong(cursor.getColumnIndex("time")));
			letter.setToId(cursor.getInt(cursor.getColumnIndex("toId")));
			list.add(letter);
		}
		cursor.close();
		return list;
	}

	/**
	 * Counts by stepping through each unread row; none gives 0.
	 */
	@Override
	public int getUnread() {
		String sql = "select * from lettercare where isread =  2 ";
		Cursor c = db.rawQuery(sql, new String[]{});
		int count = 0;
		while(c.moveToNext()){
			count ++;
		}
		c.close();
		return count;
	}

	@Override
	public void updateRead() {
		// mark unread (2) entries as read (1)
		String sql = "update lettercare set isread= ? where isread= ? ";
		db.execSQL(sql, new Object[] { 1, 2 });
		
	}

}
