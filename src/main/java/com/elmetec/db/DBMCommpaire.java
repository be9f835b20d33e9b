/*
 * Keeps comment and notification records in the table "commpaire" and uses msgid to detect
 * duplicates. Both insert paths build ContentValues and write a row only when isExits finds no row
 * with that msgid, so inserting the same message again adds nothing. isRead works as a state:
 * queryCount summarizes rows at 1, and updateState moves them all to 2, so a queryCount right
 * after updateState reports 0. Reads return every row, newest createTime first.
 */
package com.elmetec.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elmetec.bean.CommPaireList;

import java.util.List;

public class DBMCommpaire implements IDatabaseManager.IDBMCommpaire {

	private SQLiteDatabase db;
	
	/** 定义构造器 */
	public DBMCommpaire(SQLiteDatabase db) {
		super();
		this.db = db;
	}



	@Override
	public void inserList(List<CommPaireList> list) {

		ContentValues cv;
		
		db.beginTransaction();
		try
		{
	
			for(CommPaireList comm : list){
				// The ContentValues is built even for records that will be skipped.
				cv = buildSessionsValues(comm);
				
				// Duplicates within the same list are skipped too, because rows inserted earlier
				// in this transaction are visible to the next isExits query on the same handle.
				if(!isExits(comm.getMsgId()))
					db.insert("commpaire", null, cv);
			}
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}

	private ContentValues buildSessionsValues(CommPaireList comm) {
		ContentValues cv = null;
		if(comm == null) return null;
		cv = new ContentValues();
		
		cv.put("commid", comm.getCommId());
		cv.put("content", comm.getContent());
		cv.put("createTime",  comm.getCreateTime());
		cv.put("diaryCom", comm.getDiaryCom());
		cv.put("diaryId", comm.getDiaryId());
		cv.put("diaryType", comm.getDiaryType());
		cv.put("headPortrait", comm.getHeadPort());
		cv.put("isRead", comm.getIsRead());
		cv.put("msgid", comm.getMsgId());
		cv.put("remarkName", comm.getRemarkName());
		cv.put("type", comm.getType());
		cv.put("userid", comm.getUserId());
		cv.put("username", comm.getUserName());
		return cv;
	}
	
	private boolean isExits(int id){
		// The int is appended as a decimal literal, so 57 gives "... where msgid = 57".
		String sql = "select * from commpaire where msgid = "+id;
		Cursor c = db.rawQuery(sql, null);
		// Any matching row makes the result true, and the cursor is closed on both branches.
		if(c.moveToNext()){
			c.close();
			return true;
		}else{
			c.close();
			return false;
		}
	}

	@Override
	public void inser(CommPaireList list) {
		ContentValues cv;
		
		db.beginTransaction();
		try
		{
			cv = buildSessionsValues(list);
			
			if(!isExits(list.getMsgId()))
				db.insert("commpaire", null, cv);
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}

	/**
	 * 返回 "isRead 为 1 的条数,最后一条的头像"
	 */
	@Override
	public String queryCount(){
		// The query has no ORDER BY, so the "last" portrait is the last row the cursor happens to
		// return.
		String sql="select * from commpaire where isRead = 1";
		int cu=0;
		String url=null;
		Cursor c = db.rawQuery(sql, null);
		StringBuffer sb=new StringBuffer();
		while(c.moveToNext()){
			++cu;
			url=c.getString(c.getColumnIndex("headPortrait"));
		}
		sb.append(cu+",");
		// For example, three unread rows whose last portrait is "a.png" give "3,a.png". With no
		// rows, url stays null and the result is "0,null", because StringBuffer appends a null
		// String as "null".
		sb.append(url);
		c.close();
		return sb.toString();
	}
	
	/**
	 * 将 isRead 为 1 的记录更新为 2
	 */
	@Override
	public void updateState() {
		String sql = "update commpaire set isRead = ? where isRead = ? ";
		// Rows whose isRead is anything other than 1 are left unchanged.
		db.execSQL(sql, new String[] {String.valueOf(2),String.valueOf(1)});
	}

	@Override
	public void queryAllCommPaireList(List<CommPaireList> list) {
		// Appends to the caller's list, newest createTime first.
		String sql = "select * from commpaire order by createTime desc";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext())
		{
			CommPaireList com = new CommPaireList();
			// msgid is not read back, so the returned objects carry only the columns set below.
			com.setCommId(cursor.getInt(cursor.getColumnIndex("commid")));
			com.setContent(cursor.getString(cursor.getColumnIndex("content")));
			com.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
			com.setDiaryCom(cursor.getString(cursor.getColumnIndex("diaryCom")));
			com.setDiaryId(cursor.getInt(cursor.getColumnIndex("diaryId")));
			com.setDiaryType(cursor.getInt(cursor.getColumnIndex("diaryType")));
			com.setHeadPort(cursor.getString(cursor.getColumnIndex("headPortrait")));
			com.setIsRead(cursor.getInt(cursor.getColumnIndex("isRead")));
			com.setRemarkName(cursor.getString(cursor.getColumnIndex("remarkName")));
			com.setType(cursor.getInt(cursor.getColumnIndex("type")));
			com.setUserId(cursor.getInt(cursor.getColumnIndex("userid")));
			com.setUserName(cursor.getString(cursor.getColumnIndex("username")));
			list.add(com);
		}
		cursor.close();
	}



	@Override
	public void deleteAllNews() {
		// Empties the table whatever each row's isRead state.
		String sql = "delete  from commpaire";
		db.execSQL(sql);
		
	}
	

}
