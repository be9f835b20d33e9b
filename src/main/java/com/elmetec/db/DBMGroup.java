/*
 * Keeps the local grouptable rows in step with GroupInfo objects through the SQLiteDatabase handle
 * given to the constructor. Writes go through buildSessionsValues, which maps a group onto the
 * groupid, groupname, noexecuse, userid and usernum columns. inser upserts a single row, while
 * inserList replaces the whole table inside one transaction. Reads map the same five columns back
 * into new GroupInfo objects, and the remaining methods each change one column of the row that
 * matches a group id.
 */
package com.elmetec.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elmetec.bean.GroupInfo;
import com.elmetec.bean.MemberInfo;

import java.util.List;

public class DBMGroup implements IDatabaseManager.IDBGroup {
	private SQLiteDatabase db;

	public DBMGroup(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Upsert keyed by groupid: an existing row is updated in place, otherwise a new row is
	 * inserted. The existence check and the write share one transaction, so they commit together.
	 * Always returns 0.
	 */
	@Override
	public int inser(GroupInfo group) {
		
		db.beginTransaction();
		ContentValues cv = buildSessionsValues(group);
		try {
				if (isExits(group.getGroupId())) {
					db.update("grouptable", cv,"groupid = ?", new String[] { String.valueOf(group.getGroupId()) ,});
				} else {
					db.insert("grouptable", null, cv);
				}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

		return 0;
	}

	/**
	 * Presence test by groupid. The id is an int, so the concatenated SQL holds only a number. The
	 * cursor is closed on both branches before returning.
	 */
	private boolean isExits(int groupid) {
		String sql = "select * from grouptable where groupid="
				+ groupid;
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
	 * Returns null for a null group. When the group has no name, the stored name joins the
	 * members' user names with "、" between them; for example, members A, B and C give "A、B、C", and
	 * an empty member list gives "".
	 */
	private ContentValues buildSessionsValues(GroupInfo group) {
		if (group == null) {
			return null;
		} else {
			ContentValues cv = new ContentValues();
			cv.put("groupid", group.getGroupId());
			if (group.getGroupName()==null) {
				// no name set: join the member names
				List<MemberInfo> members = group.getMembers();
				StringBuffer groupName = new StringBuffer();
				for (int i = 0; i < members.size(); i++) {
					// The last member gets no separator, so the joined name never ends with "、".
					if (i==members.size()-1) {
						groupName.append(members.get(i).getUserName());
					}else{
						groupName.append(members.get(i).getUserName()+"、");
					}
				}
				System.out.println("------groupName"+groupName.toString());
				cv.put("groupname", groupName.toString());
			}else{
				
				cv.put("groupname", group.getGroupName());
			}
			cv.put("noexecuse", group.getNoexecuse());
			cv.put("userid", group.getGroupUserId());
			cv.put("usernum", group.getUserNum());
			return cv;
		}

	}

	/**
	 * Appends one new GroupInfo per grouptable row to the caller's list without clearing it first.
	 * Rows come in the order SQLite returns them, since the query has no ORDER BY.
	 */
	@Override
	public void getGroups(List<GroupInfo> groups) {
		String sql = "select * from grouptable";

		Cursor cursor = db.rawQuery(sql, null);
		GroupInfo group = null;
		while (cursor.moveToNext()) {
			group = new GroupInfo();
			group.setGroupId(cursor.getInt(cursor
					.getColumnIndex("groupid")));
			group.setGroupName(cursor.getString(cursor
					.getColumnIndex("groupname")));
			group.setGroupUserId(cursor.getInt(cursor
					.getColumnIndex("userid")));
			group.setUserNum(cursor.getInt(cursor
					.getColumnIndex("usernum")));
			group.setNoexecuse(cursor.getInt(cursor
					.getColumnIndex("noexecuse")));
			groups.add(group);
		}
		cursor.close();
	}

	/**
	 * Deleting every row before inserting makes the table mirror the list exactly. Both steps run
	 * in one transaction, so a failure midway rolls back and leaves the previous rows in place. An
	 * empty list leaves the table empty.
	 */
	@Override
	public void inserList(List<GroupInfo> list) {
		db.beginTransaction();
		try {
			db.delete("grouptable", null, null);
			for (GroupInfo fri : list) {
				ContentValues cv = buildSessionsValues(fri);
				db.insert("grouptable", null, cv);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Builds a new GroupInfo for each matching row, so if several rows share the id, the last one
	 * read wins. Returns null when no row matches.
	 */
	@Override
	public GroupInfo queryById(int groupid) {
		String sql = "select * from grouptable where groupid = ? ";
		Cursor cursor = db.rawQuery(sql, new String[]{new StringBuilder(String.valueOf(groupid)).toString()});
		GroupInfo group = null;
		while (cursor.moveToNext()) {
			group = new GroupInfo();
			group.setGroupId(cursor.getInt(cursor
					.getColumnIndex("groupid")));
			group.setGroupName(cursor.getString(cursor
					.getColumnIndex("groupname")));
			group.setGroupUserId(cursor.getInt(cursor
					.getColumnIndex("userid")));
			group.setUserNum(cursor.getInt(cursor
					.getColumnIndex("usernum")));
			group.setNoexecuse(cursor.getInt(cursor
					.getColumnIndex("noexecuse")));
		}
		cursor.close();
		return group;
	}

	/**
	 * Sets groupname for the given id through bound arguments. This has the same effect as
	 * updateGroupName, with the parameters in the other order.
	 */
	@Override
	public void modifyGroupName(int groupId, String name) {
		db.execSQL("update grouptable set groupname = ? where groupid = ? ", new String[]{name, new StringBuilder(String.valueOf(groupId)).toString()});
		
	}

	/**
	 * Stores the noexecuse value for one group, bound as text.
	 */
	@Override
	public void messageDisturb(int groupId, int noexecuse) {
		db.execSQL("update grouptable set noexecuse = ? where groupid = ? ", new String[]{new StringBuilder(String.valueOf(noexecuse)).toString(), new StringBuilder(String.valueOf(groupId)).toString()});
		
	}

	/**
	 * Removes only the grouptable row; chat and last-message rows for the group are not touched
	 * here.
	 */
	@Override
	public void deleteGroup(int groupId) {
		db.execSQL(" delete from grouptable where groupid = ?", new Object[]{new StringBuilder(String.valueOf(groupId)).toString()});
		
	}

	@Override
	public void updateGroupName(String groupName, int groupId) {
		db.execSQL(" update  grouptable set groupname = ? where groupid = ? ", new Object[]{groupName, new StringBuilder(String.valueOf(groupId)).toString()});
		
	}

	/**
	 * Overwrites usernum for one group with the count the caller supplies.
	 */
	@Override
	public void modifyGroupNumber(int groupId, int num) {
		db.execSQL("update grouptable set usernum = ? where groupid = ? ", new String[]{new StringBuilder(String.valueOf(num)).toString(), new StringBuilder(String.valueOf(groupId)).toString()});
		
	}

}
