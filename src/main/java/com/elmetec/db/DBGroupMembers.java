/*
 * Stores and reads group membership rows in the SQLite table "groupmembers" through the database
 * handle given to the constructor. Writes go through buildSessionsValues, which maps a MemberInfo
 * onto six columns, and reads copy cursor columns back onto new MemberInfo objects. The group id
 * column is not read back onto them. inserList replaces the whole table with a given list, while
 * inser adds one member only when queryMember finds no row for that group and user. Ids are bound
 * into the where clauses as strings, and each query closes its cursor before returning.
 */
package com.elmetec.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elmetec.bean.MemberInfo;

import java.util.ArrayList;
import java.util.List;

public class DBGroupMembers implements IDatabaseManager.IDBGroupMembers{

	/**
	 * Set only in the constructor and never reassigned, so every method works on the same handle.
	 */
	private SQLiteDatabase db;
	
	/** 定义构造器 */
	public DBGroupMembers(SQLiteDatabase db) {
		super();
		this.db = db;
	}

	@Override
	public void deleteGroupMembers(int groupid, int userid) {
		// Both ids are bound as strings and every row matching the pair is removed; when no row
		// matches, nothing changes.
		db.execSQL(" delete from groupmembers where groupid = ? and userid =?",
				new Object[]{groupid+"",userid+""});
	
	}

	/**
	 * Returns null for a null member; otherwise returns a new ContentValues whose keys are the
	 * table's column names, including "userposrtrait" as spelled.
	 */
	private ContentValues buildSessionsValues(MemberInfo grouplist) {
		ContentValues cv = null;
		if(grouplist == null) return null;
		
		cv = new ContentValues();
		cv.put("groupid", grouplist.getGroupId());
		cv.put("userid",  grouplist.getUserId());
		cv.put("sex", grouplist.getSex());
		cv.put("username", grouplist.getUserName());
		cv.put("remark", grouplist.getRemark());
		cv.put("userposrtrait", grouplist.getHeadPortrait());
		return cv;
	}


	@Override
	public void inserList(List<MemberInfo> list) {
		ContentValues cv;
		
		// The delete and all inserts share one transaction, so if anything throws before
		// setTransactionSuccessful, endTransaction rolls back and the old rows stay.
		db.beginTransaction();
		try
		{
		    // Removes the rows of every group, not only the groups in the list. Afterwards the
		    // table holds just the list's members, and an empty list leaves it empty.
		    db.delete("groupmembers", null, null);
		
			for(MemberInfo fri : list){
				cv = buildSessionsValues(fri);
				db.insert("groupmembers", null, cv);
			}
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}

	@Override
	public List<MemberInfo> getGroupsMemberInfo(int groupid) {
		String sql = "select * from groupmembers where groupid = ? ";
		Cursor cursor = db.rawQuery(sql, new String[]{groupid+""});
		// An empty list, never null, is returned when the group has no rows.
		List<MemberInfo> list = new ArrayList<MemberInfo>();
		while (cursor.moveToNext())
		{
			MemberInfo group = new MemberInfo();
			// The groupid column is not copied onto the result, so callers must track the group
			// themselves.
			group.setUserName(cursor.getString(cursor.getColumnIndex("username")));
			group.setUserId(cursor.getInt(cursor.getColumnIndex("userid")));
			group.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
			group.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
			group.setHeadPortrait(cursor.getString(cursor.getColumnIndex("userposrtrait")));
			list.add(group);
		}
		cursor.close();
		
		return list;
	}
	

	@Override
	public void getGroupsMember(List<MemberInfo> list, int groupid) {
		String sql = "select * from groupmembers where groupid = ? ";
		Cursor cursor = db.rawQuery(sql, new String[]{groupid+""});
		while (cursor.moveToNext())
		{
			MemberInfo group = new MemberInfo();
			group.setUserName(cursor.getString(cursor.getColumnIndex("username")));
			group.setUserId(cursor.getInt(cursor.getColumnIndex("userid")));
			group.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
			group.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
			group.setHeadPortrait(cursor.getString(cursor.getColumnIndex("userposrtrait")));
			list.add(group);
		}
		cursor.close();
	}

	@Override
	public MemberInfo getGroupMembers(int groupid, int userid) {
		String sql = "select * from groupmembers where groupid = ? and userid = ?";
		Cursor cursor = db.rawQuery(sql, new String[]{groupid+"",userid+""});
		MemberInfo group = null;
		// If several rows match, each one overwrites group, so the last row read is returned; null
		// means no match.
		while (cursor.moveToNext())
		{
			group = new MemberInfo();
			group.setUserName(cursor.getString(cursor.getColumnIndex("username")));
			group.setUserId(cursor.getInt(cursor.getColumnIndex("userid")));
			group.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
			group.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
			group.setHeadPortrait(cursor.getString(cursor.getColumnIndex("userposrtrait")));
		}
		cursor.close();
		return group;
	}

	@Override
	public void deleteGroup(int id) {
		// Removes every member row of the given group.
		db.execSQL(" delete from groupmembers where groupid = ?",
				new Object[]{ id+""});
	}

	@Override
	public void inser(MemberInfo list) {
		ContentValues cv;
		db.beginTransaction();
		try
		{
			// 已存在的成员不再重复插入
			MemberInfo me = queryMember(list.getUserId(), list.getGroupId());
			// queryMember already filters by user id, so a non-null result means the member
			// exists. The early return skips setTransactionSuccessful, and the finally block still
			// ends the transaction with nothing written.
			if(me!=null && me.getUserId()==list.getUserId())
				return;
			
			cv = buildSessionsValues(list);
			db.insert("groupmembers", null, cv);
			
			db.setTransactionSuccessful();

		}
		finally
		{
			db.endTransaction();
		}
	}
	
	
	@Override
	public MemberInfo queryMember(int userid, int groupid){
		
		// Parameters arrive as userid, groupid, but the bind array lists groupid first to match
		// the placeholder order.
		String sql = "select * from groupmembers where groupid = ? and userid = ?";
		Cursor cursor = db.rawQuery(sql, new String[]{groupid+"",userid+""});
		MemberInfo memberInfo = null;

		while (cursor.moveToNext())
		{
			memberInfo = new MemberInfo();
			
			memberInfo.setUserName(cursor.getString(cursor.getColumnIndex("username")));
			memberInfo.setUserId(cursor.getInt(cursor.getColumnIndex("userid")));
			memberInfo.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
			memberInfo.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
			memberInfo.setHeadPortrait(cursor.getString(cursor.getColumnIndex("userposrtrait")));
		}
		cursor.close();
		return memberInfo;
		
	}
}
