/*
 * Caches letter records in the letterrecord table, keyed by letterId. Writes are upserts, made one
 * at a time or as a batch, and reads return records newest first by createTime. Every write sets
 * isrear to 2.
 */
package com.elmetec.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elmetec.bean.LetterRecord;

import java.util.ArrayList;
import java.util.List;

public class DBMLetterRecord implements IDatabaseManager.IDBMLetterrecord {
	private SQLiteDatabase db;

	public DBMLetterRecord(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Upserts each record in turn inside one transaction, so the batch commits whole or not at
	 * all. Unlike DBMGroup.inserList, rows absent from the list are kept. An empty list writes
	 * nothing.
	 */
	@Override
	public void inserList(List<LetterRecord> list) {
		db.beginTransaction();
		try {
			for (LetterRecord letter : list) {
				ContentValues cv = buildSessionsValues(letter);
				if (isExits(letter.getLetterId())) {
					db.update("letterrecord", cv, "letterId = ?", new String[]{String.valueOf(letter.getLetterId())});
				}else {
					db.insert("letterrecord", null, cv);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		
	}

	/**
	 * Single-record form of the same upsert. An update overwrites every mapped column of the
	 * existing row.
	 */
	@Override
	public void inser(LetterRecord letterrecord) {
		db.beginTransaction();
		ContentValues cv = buildSessionsValues(letterrecord);
		try {
			if (isExits(letterrecord.getLetterId())) {
				db.update("letterrecord", cv, "letterId = ?", new String[]{String.valueOf(letterrecord.getLetterId())});
			} else {
				db.insert("letterrecord", null, cv);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private ContentValues buildSessionsValues(LetterRecord letterrecord) {
		if (letterrecord == null) {
			return null;
		} else {
			ContentValues cv = new ContentValues();
			cv.put("letterId", letterrecord.getLetterId());
			cv.put("userid", letterrecord.getUserId());
			cv.put("username", letterrecord.getUserName());
			cv.put("content", letterrecord.getContent());
			cv.put("type", letterrecord.getType());
			cv.put("headPortrait", letterrecord.getHeadPortrait());
			cv.put("mobile", letterrecord.getMobile());
			cv.put("createTime", letterrecord.getCreateTime());
			// Every write, including an update of an existing row, stores 2 here and replaces
			// whatever value the row held.
			cv.put("isrear", 2);
			return cv;
		}

	}
	/**
	 * Presence test by letterId. The id is an int, so the built SQL holds only a number, and the
	 * cursor is closed on both branches.
	 */
	private boolean isExits(int letterId) {
		String sql = "select * from letterrecord where letterId=" + letterId;
		Cursor c = db.rawQuery(sql, null);
		if (c.moveToNext()) {
			c.close();
			return true;
		} else {
			c.close();
			return false;
		}
	}

	/**
	 * Builds a fresh list ordered newest first. The isrear column is not read back into the beans.
	 */
	@Override
	public List<LetterRecord> getLetterRecord() {
		List<LetterRecord> list = new ArrayList<LetterRecord>();
		String sql = "select * from letterrecord order by createTime desc";
		Cursor cursor = db.rawQuery(sql, null);
		LetterRecord letter = null;
		while (cursor.moveToNext()) {
			letter = new LetterRecord();
			letter.setLetterId(cursor.getInt(cursor.getColumnIndex("letterId")));
			letter.setHeadPortrait(cursor.getString(cursor.getColumnIndex("headPortrait")));
			letter.setUserName(cursor.getString(cursor.getColumnIndex("username")));
			letter.setUserId(cursor.getInt(cursor.getColumnIndex("userid")));
			letter.setContent(cursor.getString(cursor.getColumnIndex("content")));
			letter.setType(cursor.getInt(cursor.getColumnIndex("type")));
			letter.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
			letter.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
			list.add(letter);
		}
		cursor.close();
		return list;
	}

}
