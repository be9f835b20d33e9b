/*
 * Maintains one summary row per conversation in lastmessage, keyed by sessiontype: 0 is a friend
 * chat identified by userid, 1 is a group identified by groupid, and 100 is a single fixed
 * session. inser upserts the row for a session's key. queryAll turns rows into Letter beans,
 * newest first, and fills in the display name from the friend or group tables obtained through
 * DatabaseManager. A friend missing locally is fetched over the network; on success the friend is
 * saved, the bean is appended late, and the registered listener is told so the list can refresh.
 */
package com.elmetec.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elmetec.bean.FriendDetail;
import com.elmetec.bean.FriendList;
import com.elmetec.bean.GroupInfo;
import com.elmetec.bean.Letter;
import com.elmetec.bean.Sessions;
import com.elmetec.friendMan.FriendManagementUtil;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;

import java.util.List;

public class DBMLastMessage implements IDatabaseManager.IDBMLastMessage {
	private SQLiteDatabase db;
	private IDatabaseManager.IDBMFriend friend;
	/**
	 * Optional callback run after a late-arriving friend entry is added by queryAll; it may be
	 * null.
	 */
	private IDatabaseManager.IDBMLastMessage.NotifyLastMessageListener notifyLastMessageListener;
	private IDatabaseManager.IDBGroup group;
	public DBMLastMessage(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * The update key depends on the session type: userid for 0, groupid for 1, and the type alone
	 * for 100. An exception is caught without rethrowing, so the transaction is not marked
	 * successful and rolls back. The result is always 0.
	 */
	@Override
	public int inser(Sessions ss) {
		db.beginTransaction();
		ContentValues cv = buildSessionsValues(ss);
		try {
			System.out.println("---list.size" + ss.getSessionType());
			if (isExits(ss)) {
				if (ss.getSessionType() == 0) {
					db.update("lastmessage", cv,
							"userid = ? and sessiontype = 0",
							new String[] { String.valueOf(ss.getUserId()) });
				}else if (ss.getSessionType()==1) {
					db.update("lastmessage", cv,
							"groupid = ? and sessiontype = 1",
							new String[] { String.valueOf(ss.getGroupId()) });
				}else if (ss.getSessionType() == 100) {
					db.update("lastmessage", cv,
							"sessiontype = ?",
							new String[] { String.valueOf(ss.getSessionType()) });
					
				}
			} else {
					db.insert("lastmessage", null, cv);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			db.endTransaction();
		}

		return 0;
	}

	/**
	 * Returns null for a null session. Both userid and groupid are always written, whatever the
	 * session type.
	 */
	private ContentValues buildSessionsValues(Sessions ss) {
		if (ss == null) {
			return null;
		} else {
			ContentValues cv = new ContentValues();
			cv.put("userid", ss.getUserId());
			cv.put("groupid", ss.getGroupId());
			cv.put("content", ss.getContent());
			cv.put("createdate", ss.getCreateTime());
			cv.put("messagetype", ss.getMsgType());
			cv.put("msgid", ss.getMsgId());
			cv.put("sessiontype", ss.getSessionType());
			return cv;
		}

	}

	/**
	 * Builds the lookup query for the session's type. The ids are ints, so the concatenated SQL
	 * holds only numbers.
	 */
	private boolean isExits(Sessions ss) {
		String sql = null;
		if (ss.getSessionType() == 0) {
			int userid = ss.getUserId();
			sql = "select * from lastmessage where sessiontype = 0 and userid= "
					+ userid;

		} else if(ss.getSessionType()==1){
			int groupId = ss.getGroupId();
			sql = "select * from lastmessage where groupid = "
					+ groupId;

		}else if (ss.getSessionType() == 100) {
			
			sql = "select * from lastmessage where sessiontype = "
					+ ss.getSessionType();
		}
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
	 * Rows are read newest first by createdate. Friend entries that need a network fetch are
	 * appended whenever the reply arrives, after the rows the loop has already added. The msgid
	 * column is passed to setNoyifyType.
	 */
	@Override
	public void queryAll(final List<Letter> ssList) {
		String sql = "select * from lastmessage order by createdate desc";
		Cursor c = db.rawQuery(sql, null);
		while (c.moveToNext()) {
			final Letter bean = new Letter();
			bean.setUserId(c.getInt(c.getColumnIndex("userid")));
			bean.setInformation(c.getString(c.getColumnIndex("content")));
			bean.setLetterType(c
					.getInt(c.getColumnIndex("messagetype")));
			bean.setTime(c.getLong(c.getColumnIndex("createdate")));
			bean.setSessionType(c.getInt(c
					.getColumnIndex("sessiontype")));
			bean.setGroupId(c.getInt(c.getColumnIndex("groupid")));
			bean.setNoyifyType(c.getInt(c.getColumnIndex("msgid")));
			if (bean.getSessionType() == 0) {
				friend = DatabaseManager.queryInterface(DBMFriend.class, IDatabaseManager.IDType.ID_FRIEND_DBM);
				FriendList f = friend.queryById(bean.getUserId());
				if (f != null) {
					bean.setHeadPortrait(f.getHeadPortrait());
					// The remark is used as the display name when set; otherwise the user name is
					// used.
					bean.setNickName(f.getRemark()==null?f.getUserName():f.getRemark());
					ssList.add(bean);
				} else {
					// A row for the signed-in user that has no friend record is skipped and never
					// requested.
					if (bean.getUserId() != Web.getgUserID()) {
						// 获取朋友信息
						new FriendManagementUtil().getFriendDetail(Web.getgUserID(), bean.getUserId(), new OnResultListener() {
							
							@Override
							public void onResult(boolean isSuccess, int errorCode, Object obj) {
								if (isSuccess) {
									FriendDetail friendDetail = (FriendDetail) obj;
									FriendList f = new FriendList();
									f.setHeadPortrait(friendDetail.getHeadPortrait());
									f.setRemark(friendDetail.getRemark());
									f.setSex(friendDetail.getSex());
									f.setUserId(friendDetail.getUserId());
									f.setUserName(friendDetail.getUserName());
									// Saving the fetched friend lets the next queryAll find it
									// locally without another request.
									friend.inserFriend(f);
									ssList.add(bean);
									if (notifyLastMessageListener != null) {
										notifyLastMessageListener.nitityLastMessage();
									}
								}
							}
						});
					}
				}
			}else if(bean.getSessionType() == 1){
				group = DatabaseManager.queryInterface(DBMGroup.class, IDatabaseManager.IDType.ID_GROUP_DBM);
				GroupInfo g = group.queryById(bean.getGroupId());
				// Group rows whose group is not stored locally are left out of the list.
				if (g != null) {
					bean.setNickName(g.getGroupName());
					ssList.add(bean);
				}
				
			}else if(bean.getSessionType() == 100){
				// Session type 100 needs no lookup and always gets a fixed display name.
				bean.setNickName("智能关爱");
				ssList.add(bean);
			}
		}
		c.close();
		return;
	}

	/**
	 * Removes rows by userid alone, whatever their sessiontype.
	 */
	@Override
	public void delete(int friendid) {
		db.delete("lastmessage", "userid = ? ",
				new String[] { String.valueOf(friendid) });
	}
	/**
	 * Removes rows by groupid alone, whatever their sessiontype.
	 */
	@Override
	public void deleteGroup(int groupId) {
		db.delete("lastmessage", "groupid = ? ",
				new String[] { String.valueOf(groupId) });
		
	}

	@Override
	public void setnotifyLastMessageListener(
			IDatabaseManager.IDBMLastMessage.NotifyLastMessageListener notifyLastMessageListener) {
		this.notifyLastMessageListener = notifyLastMessageListener;
		
	}

	/**
	 * Clears every conversation summary.
	 */
	@Override
	public void deleteAll() {
		
		db.delete("lastmessage", null, null);
	}
}
