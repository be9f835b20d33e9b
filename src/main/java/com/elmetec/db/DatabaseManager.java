/*
 * Keeps one process-wide manager bound to the database file of a single user id, and hands out the
 * table managers built on its connection. The first init or queryInterface call opens the file
 * through DatabaseHelper and creates one DBM object per table on the same SQLiteDatabase. Callers
 * pass an interface type and an IDType key to queryInterface. The static state is replaced when
 * init sees another user id and cleared by deleteDatabase.
 */
package com.elmetec.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elmetec.application.LetterApplication;
import com.elmetec.web.util.Web;

public class DatabaseManager implements IDatabaseManager {
	private static SQLiteDatabase db = null;
	private static DatabaseHelper helper = null;
	/**
	 * The constructor reads this static id, so init assigns it before running new DatabaseManager.
	 */
	private static String uuid;
	/**
	 * 用户最后一句话数据管理接口实现
	 */
	private IDBMLastMessage lastmessage;
	/**
	 * 用户聊天信息接口实现
	 */
	private IDBMChatMessage chatmessage;
	/**
	 * 群聊天记录的接口实现
	 */
	private IDBMGroupChatMessage groupChatMessage;
	/**
	 * 朋友信息接口实现
	 */
	private IDBMFriend friend;
	/**
	 * 群信息接口实现
	 */
	private IDBGroup group;
	/**
	 * 群成员接口实现
	 */
	private IDBGroupMembers groupMembers;
	/**
	 * 书信记录接口实现
	 */
	private IDBMLetterrecord letterRecord ;
	
	private IDBMCommpaire commpaire;
	
	private IDBMLeeterCare leetercare ;
	
	private IDBMUserInformation userinformation;
	private static DatabaseManager manager = null;

	/**
	 * getWritableDatabase opens or creates the file named after uuid and runs onCreate or
	 * onUpgrade if the stored version calls for it.
	 */
	private DatabaseManager(Context context) {
		System.out.println("---------创建manager");
		helper = new DatabaseHelper(context, uuid);
		db = helper.getWritableDatabase();
		initSubInterface(db);
	}
	

	private void initSubInterface(SQLiteDatabase _db) {
		lastmessage = new DBMLastMessage(_db);
		chatmessage = new DBMChatMessage(_db);
		groupChatMessage = new DBMGroupChatMessage(_db);
		friend = new DBMFriend(_db);
		group = new DBMGroup(_db);
		groupMembers = new DBGroupMembers(_db);
		letterRecord = new DBMLetterRecord(_db);
		commpaire = new DBMCommpaire(_db);
		leetercare = new DBMLeeterCare(_db);
		userinformation = new DBMUserInformation(_db);
	}

	/**
	 * Does nothing until init has created a helper. The open database is closed and the manager
	 * forgotten first, so the next init opens a new file.
	 */
	public static void deleteDatabase(Context context, String uuid) {
		if (helper != null) {
			helper.close();
			manager = null;
			helper.deleteDatabase(context, uuid);
		}
	}

	/**
	 * Example: init(ctx, "42") with no manager opens db_uu_42.db, a repeat with "42" reuses it,
	 * and "57" builds a new manager on db_uu_57.db. Right after a fresh creation uuid already
	 * equals uidd, so the second check does nothing.
	 */
	public static void init(Context context, String uidd) {
		System.out.println("-------------:" + uidd);
		if (manager == null) {
			System.out.println("------manager  new1");
			uuid = uidd;

			manager = new DatabaseManager(context);
		} else {
			System.out.println("-----manager!=null 创建DatabaseManager对象");
		}
		if (!uuid.equals(uidd)) {
			System.out.println("另一个uuid登录，需要创建DatabaseManager对象");
			uuid = uidd;
			System.out.println("------manager  new3");
			manager = new DatabaseManager(context);
		}
	}

	/**
	 * This method locks on the class; with no manager it opens the file for the current Web user
	 * id, turned into text by concatenation (42 becomes "42").
	 */
	public static synchronized <T> T queryInterface(Class<T> clazz, IDType interfaceId) {
		if (manager == null) {
			System.out.println("------manager  new2");
			init(LetterApplication.getContext(), Web.getgUserID() + "");
		}
		return manager.getInterface(clazz, interfaceId);
	}
	
	
	/**
	 * This returns null when clazz is null, when the key matches no case, or when the object under
	 * the key is not an instance of clazz; ID_GROUP_MSG selects the group members manager.
	 */
	private <T> T getInterface(Class<T> clazz, IDType idType) {
		Object object = null;
		if (clazz != null) {
			switch (idType) {
			case ID_LASTMESSAGE_DBM:
				if (clazz.isInstance(lastmessage)) {
					object = lastmessage;
				}
				break;
			case ID_CHATMESSAGE_DBM:
				if (clazz.isInstance(chatmessage)) {
					object = chatmessage;
				}
				break;
			case ID_GROUPCHATMESSAGE_DBM:
				if (clazz.isInstance(groupChatMessage)) {
					object = groupChatMessage;
				}
				break;
			case ID_FRIEND_DBM:
				if (clazz.isInstance(friend)) {
					object = friend;
				}
				break;
			case ID_GROUP_DBM:
				if (clazz.isInstance(group)) {
					object = group;
				}
				break;
			case ID_GROUP_MSG:
				if (clazz.isInstance(groupMembers)) {
					object = groupMembers;
				}
				break;
			case ID_LETTERRECORD_DBM:
				if (clazz.isInstance(letterRecord)) {
					object = letterRecord;
				}
				break;
			case ID_COMMPAIRE_DBM:
				if (clazz.isInstance(commpaire)) {
					object = commpaire;
				}
				break;
			case ID_LETTER_CARE:
				if (clazz.isInstance(leetercare)) {
					object = leetercare;
				}
				break;
			case ID_USER_INFORMATION:
				if (clazz.isInstance(userinformation)) {
					object = userinformation;
				}
				break;
			default:
				break;
			}
		}
		// The unchecked cast cannot fail at run time, because object is either null or has passed
		// clazz.isInstance.
		@SuppressWarnings("unchecked")
		T rtval = (T) object;
		return rtval;
	}
}
