/*
 * Defines the per-user SQLite file and the schema of its ten tables. The file name is built from a
 * user id given to the constructor. SQLiteOpenHelper calls onCreate or onUpgrade when the file is
 * opened. onCreate runs each nested class's create statement, and onUpgrade drops every table and
 * then rebuilds it. Each nested class holds the public column-name constants that the DBM classes
 * use in their queries. Each one also has a private create statement that only this helper runs.
 */
package com.elmetec.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Every table uses this primary key name, which follows the Android _id convention that
	 * CursorAdapter expects.
	 */
	public static final String ID = "_id";

	/**
	 * The prefix and suffix wrap a user id into a file name: uuid "42" becomes db_uu_42.db, so
	 * each user gets a separate database file.
	 */
	public static final String USER_DATABASE_NAME_PREFIX = "db_uu_";
	public static final String USER_DATABASE_NAME_SUFFIX = ".db";

	/**
	 * Raising this number on an installed app makes SQLiteOpenHelper call onUpgrade, which drops
	 * and recreates every table.
	 */
	public static final int DATABASE_VERSION = 1;
	public String uuid;
	public DatabaseHelper(Context context, String uuid) {
		// A null uuid takes the other branch and is never concatenated into the name; any other
		// value is wrapped in the prefix and suffix.
		super(context, uuid == null ? "" : USER_DATABASE_NAME_PREFIX + uuid+USER_DATABASE_NAME_SUFFIX, null, DATABASE_VERSION);
	}

	/**
	 * This uses the same naming as the first constructor but lets the caller choose the version
	 * that SQLiteOpenHelper compares with the one stored in the file.
	 */
	public DatabaseHelper(Context context, String uuid, int version) {
		super(context, uuid == null ? "" : USER_DATABASE_NAME_PREFIX + uuid +USER_DATABASE_NAME_SUFFIX, null, version);
	}
	/**
	 * The name is built from the same prefix and suffix, so the id used to open the helper removes
	 * that file; it returns Context.deleteDatabase's result, true when the file was deleted.
	 * DatabaseManager.deleteDatabase closes the helper before calling this.
	 */
	public boolean deleteDatabase(Context context, String uuid) {
		return context.deleteDatabase(USER_DATABASE_NAME_PREFIX +uuid+ USER_DATABASE_NAME_SUFFIX);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// No table declares a foreign key to another, so the order of these create calls does not
		// matter, and IF NOT EXISTS makes the second run from onUpgrade safe on existing tables.
		TLastMessage.creatTable(db);
		TChatMessage.creatTable(db);
		TGroupChatMessage.creatTable(db);
		TFriend.creatTable(db);
		TGroup.creatTable(db);
		TGroupMembers.creatTable(db);
		TLetterRecord.creatTable(db);
		TCommPaire.creatTable(db);
		LetterCare.creatTable(db);
		UserInformation.creatTable(db);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int old, int newver) {
		TLastMessage.upgradeTable(db);
		TChatMessage.upgradeTable(db);
		TGroupChatMessage.upgradeTable(db);
		TFriend.upgradeTable(db);
		TGroup.upgradeTable(db);
		TGroupMembers.upgradeTable(db);
		TLetterRecord.upgradeTable(db);
		TCommPaire.upgradeTable(db);
		LetterCare.upgradeTable(db);
		UserInformation.upgradeTable(db);
		onCreate(db);
	}
	
	/**
	 * The nested classes are static, so their private creatTable and upgradeTable are still
	 * callable from the enclosing helper, while the column constants stay public for query code.
	 */
	public static class TLastMessage {
		public static final String TABLE_NAME = "lastmessage";
		public static final String SESSIONTYPE = "sessiontype";
		public static final String USER_ID = "userid";
		public static final String GROUPID = "groupid";
		public static final String MSGID = "msgid";

		public static final String MESSAGETYPE = "messagetype";
		public static final String CONTENT = "content";
		public static final String CREATEDATE = "createdate";

		/**
		 * LONG is not a SQLite storage type; under SQLite's type-name rules it gets NUMERIC
		 * affinity, which still keeps whole numbers as 64-bit integers, so createdate reads back
		 * with getLong.
		 */
		private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + ID + " INTEGER DEFAULT '0' NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ USER_ID + " INTEGER ,"+ GROUPID +" INTEGER,"+MSGID +" INTEGER,"+ MESSAGETYPE +" INTEGER,"+CONTENT +" TEXT,"+ CREATEDATE
				+ " LONG,"
				+SESSIONTYPE+" INTEGER)";

		private static void creatTable(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_SQL);
		}

		private static void upgradeTable(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		}

	}

	/**
	 * This table holds messages between a source and a destination user id.
	 */
	public static class TChatMessage {
		public static final String TABLE_NAME = "chatmessage";

		public static final String MESSAGEID = "messageid";
		public static final String CREATEDATE = "createdate";
		public static final String SOURCE_USERID = "source_userid";
		public static final String DEST_USERID = "dest_userid";
		public static final String MESSAGETYPE = "messagetype";
		public static final String CONTENT = "content";
		public static final String FILESIZE = "filesize";
		public static final String TIMELEN = "timelen";
		public static final String STATUS = "status";
		public static final String ISREAD = "isread";

		/**
		 * This create statement is written out separately from TGroupChatMessage's with the same
		 * columns, so a change to one does not carry over to the other.
		 */
		private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + ID + " INTEGER DEFAULT '0' NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ MESSAGEID + " INTEGER ,"
				+ SOURCE_USERID + " INTEGER,"+ DEST_USERID +" INTEGER,"+MESSAGETYPE +" INTEGER,"+CONTENT +" TEXT,"+FILESIZE+" INTEGER,"+TIMELEN+" INTEGER,"+ STATUS+" INTEGER,"+ISREAD+" INTEGER,"+ CREATEDATE
				+ " LONG)";

		private static void creatTable(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_SQL);
		}
		private static void upgradeTable(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		}
	}

	/**
	 * This table has the same columns as TChatMessage but is stored under its own name, so its
	 * rows can be queried or dropped separately.
	 */
	public static class TGroupChatMessage {
		public static final String TABLE_NAME = "groupchatmessage";

		public static final String MESSAGEID = "messageid";
		public static final String CREATEDATE = "createdate";
		public static final String SOURCE_USERID = "source_userid";
		public static final String DEST_USERID = "dest_userid";
		public static final String MESSAGETYPE = "messagetype";
		public static final String CONTENT = "content";
		public static final String FILESIZE = "filesize";
		public static final String TIMELEN = "timelen";
		public static final String STATUS = "status";
		public static final String ISREAD = "isread";

		private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + ID + " INTEGER DEFAULT '0' NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ MESSAGEID + " INTEGER ,"
				+ SOURCE_USERID + " INTEGER,"+ DEST_USERID +" INTEGER,"+MESSAGETYPE +" INTEGER,"+CONTENT +" TEXT,"+FILESIZE+" INTEGER,"+TIMELEN+" INTEGER,"+ STATUS+" INTEGER,"+ISREAD+" INTEGER,"+ CREATEDATE
				+ " LONG)";

		private static void creatTable(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_SQL);
		}
		private static void upgradeTable(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		}
	}

	public static class TFriend {
		public static final String TABLE_NAME = "friend";
		
		public static final String FRIENDID = "friendid";
		public static final String SEX = "sex";
		public static final String FRIENDNAME = "friendname";
		public static final String HEADPORTRAIT = "headportrait";
		public static final String REMARK = "remark";
		public static final String PINYIN = "pinyin";

		
		/**
		 * No column is UNIQUE or indexed, so the table itself does not stop the same friendid from
		 * being inserted twice.
		 */
		private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" 
				+ ID + " INTEGER DEFAULT '0' NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ FRIENDID + " INTEGER ,"
				+ SEX + " INTEGER,"
				+ FRIENDNAME + " TEXT,"
				+ HEADPORTRAIT + " TEXT,"
				+ REMARK + " TEXT,"
				+ PINYIN + " TEXT)";
						

		private static void creatTable(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_SQL);
		}
		private static void upgradeTable(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		}
	}

	public static class TGroup {
		/**
		 * The table is not named GROUP, which is an SQL keyword and could not be used as a table
		 * name without quoting.
		 */
		public static final String TABLE_NAME = "grouptable";

		public static final String GROUPID = "groupid";
		public static final String GROUPNAME = "groupname";
		public static final String USERID = "userid";
		public static final String NOEXECUSE = "noexecuse";
		public static final String USERNUM = "usernum";
		
		
		private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
				+ ID + " INTEGER DEFAULT '0' NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ GROUPID + " INTEGER ,"
				+ GROUPNAME + " TEXT,"
				+ USERID + " INTEGER,"
				+ NOEXECUSE + " INTEGER,"
				+ USERNUM + " INTEGER)";

		private static void creatTable(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_SQL);
		}

		private static void upgradeTable(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		}
	}

	public static class TGroupMembers{
		public static final String TABLE_NAME = "groupmembers";
		
		public static final String GROUPID= "groupid";
		public static final String USERNAME ="username";
		public static final String USERID = "userid";
		public static final String REMARK = "remark";
		/**
		 * The stored column is named userposrtrait, not headportrait as in TFriend, so SQL against
		 * this table has to use this constant.
		 */
		public static final String HEADPORTRAIT = "userposrtrait";
		public static final String SEX = "sex";
		
		
		private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
				+ ID + " INTEGER DEFAULT '0' NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ GROUPID + " INTEGER ,"
				+ USERID + " INTEGER,"
				+ SEX + " INTEGER,"
				+ USERNAME + " TEXT,"
				+ REMARK+ " TEXT,"
				+ HEADPORTRAIT + " TEXT)";

		private static void creatTable(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_SQL);
		}

		private static void upgradeTable(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		}
		
	}
	
	public static class TLetterRecord {
		public static final String TABLE_NAME = "letterrecord";
		public static final String USERID = "userid";
		/**
		 * Several names here use mixed case; SQLite matches column names without regard to case,
		 * so letterId and letterid refer to the same column.
		 */
		public static final String LETTERID = "letterId";
		public static final String USERNAME ="username";
		public static final String MOBILE = "mobile";
		public static final String TYPE = "type";
		public static final String ISREAR="isrear";
		public static final String CONTENT = "content";
		public static final String HEADPORTRAIT = "headPortrait";
		public static final String CREATETIME = "createTime";
		private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
				+ ID + " INTEGER DEFAULT '0' NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ LETTERID + " INTEGER ,"
				+ USERID + " INTEGER,"
				+ TYPE + " INTEGER,"
				+ USERNAME + " TEXT,"
				+ CONTENT + " TEXT,"
				+ MOBILE + " INTEGER,"
				+ ISREAR + " INTEGER,"
				+ HEADPORTRAIT + " TEXT,"
				+ CREATETIME + " LONG)";

		private static void creatTable(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_SQL);
		}
		private static void upgradeTable(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		}
	}
	
	public static class TCommPaire {
		public static final String TABLE_NAME = "commpaire";
		public static final String COMMID = "commid";
		public static final String USERID = "userid";
		public static final String USERNAME = "username";
		public static final String TYPE = "type";
		public static final  String CONTENT = "content";
		public static final String HEADPORTRAIT = "headPortrait";
		public static final String REMARKNAME = "remarkName";
		public static final String CREATETIME = "createTime";
		public static final String DIARYID = "diaryId";
		public static final String DIARYTYPE = "diaryType";
		public static final String DIARYCOM = "diaryCom";
		public static final String ISREAD = "isRead";
		public static final String MSGID = "msgid";
		/**
		 * The diaryId, diaryType and diaryCom columns sit beside the poster's id, name and
		 * portrait in each row, and isRead and msgid are plain integers with no constraint.
		 */
		private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
				+ ID + " INTEGER DEFAULT '0' NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ COMMID + " INTEGER ,"
				+ USERID + " INTEGER,"
				+ TYPE + " INTEGER,"
				+ USERNAME + " TEXT,"
				+ CONTENT + " TEXT,"
				+ REMARKNAME + " TEXT,"
				+ HEADPORTRAIT + " TEXT,"
				+ CREATETIME + " LONG,"
				+ DIARYID + " INTEGER,"
				+ DIARYTYPE + " INTEGER,"
				+ DIARYCOM + " TEXT,"
				+ ISREAD + " INTEGER,"
				+ MSGID + " INTEGER)";

		private static void creatTable(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_SQL);
		}
		private static void upgradeTable(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		}
	}
	public static class LetterCare{
		public static final String TABLE_NAME = "lettercare";
		public static final String FROMID = "fromid";
		public static final String TOID = "toId";
		public static final String NOTIFYTYPE = "notifyType";	//通知类型
		public static final String SRCHEAD = "srcHead";	//原图片
		public static final String SRCPHONE = "srcPhone";	//原mobile
		public static final String ISREAD = "isread";	//是否读
		public static final String MSG = "msg";	//消息
		public static final String TIME = "time";	//时间
		public static final String SRCNAME = "srcName";	//原用户名
		public static final String MSGID = "msgId";	//消息id
		/**
		 * TIME is declared INTEGER here while other tables use LONG for times; both hold 64-bit
		 * whole numbers in SQLite, so getLong reads either.
		 */
		private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
				+ ID + " INTEGER DEFAULT '0' NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ FROMID + " INTEGER ,"
				+ TOID + " INTEGER,"
				+ NOTIFYTYPE + " INTEGER,"
				+ SRCHEAD + " TEXT,"
				+ SRCPHONE + " INTEGER,"
				+ ISREAD + " INTEGER,"
				+ MSG + " TEXT,"
				+ TIME + " INTEGER,"
				+ SRCNAME + " TEXT,"
				+ MSGID + " INTEGER)";
		private static void creatTable(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_SQL);
		}
		private static void upgradeTable(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		}
	}
	public static class UserInformation{
		public static final String TABLE_NAME = "userinformation";
		public static final String USERID = "userId";
		public static final String USERNAME = "userName";
		public static final String HEADPORTRAIT = "headPortrait";
		public static final String PHONE = "phone";
		public static final String EMAIL = "email";
		public static final String SEX = "sex";
		public static final String BIRTHDAY = "birthday";
		public static final String NICKNAME = "nickName";
		public static final String HEATHDAYCOIN = "heathdayCoin";
		public static final String PROVINCENO = "provinceNo";
		public static final String CITYNO = "cityNo";
		public static final String COUNTRYNO = "countryno";
		public static final String ADDRESS = "address";
		public static final String LEVELS = "levels";
		public static final String HEIGHT = "height";
		public static final String WEIGHT = "weight";
		public static final String SPORTTARGET = "sportTarget";
		/**
		 * WEIGHT is declared INTEGER but DBMUserInformation reads it with getFloat; SQLite's
		 * INTEGER affinity keeps a value with a fraction as REAL, so a fractional weight is not
		 * truncated on storage.
		 */
		private static final String CREATE_TABLE_SQL="CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
				+ ID + " INTEGER DEFAULT '0' NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ USERID + " INTEGER,"
				+ USERNAME + " TEXT,"
				+ HEADPORTRAIT + " TEXT,"
				+ PHONE + " INTEGER,"
				+ EMAIL + " TEXT,"
				+ SEX + " INTEGER,"
				+ BIRTHDAY + " INTEGER,"
				+ NICKNAME + " TEXT,"
				+ HEATHDAYCOIN + " INTEGER,"
				+ PROVINCENO + " INTEGER,"
				+ CITYNO + " INTEGER,"
				+ COUNTRYNO + " INTEGER,"
				+ ADDRESS + " TEXT,"
				+ LEVELS + " INTEGER,"
				+ HEIGHT + " INTEGER,"
				+ WEIGHT + " INTEGER,"
				+ SPORTTARGET + " INTEGER)";
		private static void creatTable(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_SQL);
		}
		private static void upgradeTable(SQLiteDatabase db) {
			// Only the table is dropped here; onUpgrade recreates it afterwards through onCreate.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		}
	}
}
