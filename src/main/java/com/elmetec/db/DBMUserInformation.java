/*
 * Stores and loads one user profile in the userinformation table of the per-user SQLite database,
 * using a connection supplied by the caller. inser clears the table and writes the given user as a
 * new row inside one transaction. buildSessionsValues maps each User getter to its column for that
 * write. getUserInformation reads the table back into a User through the matching setters, so the
 * column lists here must stay in step with DatabaseHelper.UserInformation.
 */
package com.elmetec.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elmetec.bean.User;

public class DBMUserInformation implements IDatabaseManager.IDBMUserInformation {
	/**
	 * DatabaseManager hands this same open connection to every table manager, and nothing in this
	 * class opens or closes it.
	 */
	private SQLiteDatabase db = null;
	public DBMUserInformation(SQLiteDatabase db)
	{
		this.db = db;
	}
	
	@Override
	public void inser(User user) {
		// The delete and the insert commit together; if an exception escapes before
		// setTransactionSuccessful, endTransaction in the finally block rolls both back and the
		// earlier row stays.
		db.beginTransaction();
		
		try {		
				// A null where clause deletes every row, so no earlier user survives a committed
				// call, whatever its userId.
				db.delete(DatabaseHelper.UserInformation.TABLE_NAME, null, null);
				ContentValues cv = buildSessionsValues(user);
				db.insert(DatabaseHelper.UserInformation.TABLE_NAME, null, cv);
			db.setTransactionSuccessful();
		}finally {
			db.endTransaction();
		}
	}
	    /*判断该用户的记录是否已经存在*/
	private boolean isExits(int userId) {
		// The int id is concatenated straight into the SQL, so userId 7 gives "... where
		// userId=7"; any matching row makes the result true.
		String sql = "select * from " + DatabaseHelper.UserInformation.TABLE_NAME+ " where "+DatabaseHelper.UserInformation.USERID+"="+userId;
		Cursor c = db.rawQuery(sql, null);
		// The cursor is closed on both branches before returning, so no cursor stays open after
		// the check.
		if (c.moveToNext()) {
			c.close();
			return true;
		} else {
			c.close();
			return false;
		}
	}
	@Override
	public User getUserInformation() {
		
		// Every row is read, and each pass replaces user, so the result is the last row the cursor
		// returns, or null when the table is empty.
		Cursor cursor = db.rawQuery("select * from "+DatabaseHelper.UserInformation.TABLE_NAME, null);
		User user = null;
		while (cursor.moveToNext()) {
			System.out.println("cursor"+cursor);
			 user= new User();
			// Each value is fetched by looking up its column name constant, so the order of
			// columns in the table does not matter here.
			user.setUserId(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.UserInformation.USERID)));
			user.setUserName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.UserInformation.USERNAME)));
			user.setHeadPortrait(cursor.getString(cursor.getColumnIndex(DatabaseHelper.UserInformation.HEADPORTRAIT)));;
			user.setPhone(cursor.getLong(cursor.getColumnIndex(DatabaseHelper.UserInformation.PHONE)));
			user.setEmail(cursor.getString(cursor.getColumnIndex(DatabaseHelper.UserInformation.EMAIL)));
			user.setSex(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.UserInformation.SEX)));
			user.setBirthday(cursor.getLong(cursor.getColumnIndex(DatabaseHelper.UserInformation.BIRTHDAY)));
			user.setNickName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.UserInformation.NICKNAME)));
			user.setHeathdayCoin(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.UserInformation.HEATHDAYCOIN)));
			user.setProvinceNo(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.UserInformation.PROVINCENO)));
			user.setCityNo(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.UserInformation.CITYNO)));
			user.setCountryNo(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.UserInformation.COUNTRYNO)));
			user.setAddress(cursor.getString(cursor.getColumnIndex(DatabaseHelper.UserInformation.ADDRESS)));
			user.setLevels(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.UserInformation.LEVELS)));
			user.setHeight(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.UserInformation.HEIGHT)));
			user.setWeight(cursor.getFloat(cursor.getColumnIndex(DatabaseHelper.UserInformation.WEIGHT)));
			user.setSportTarget(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.UserInformation.SPORTTARGET)));
		}
		// The cursor is closed only after the loop ends, so all rows are read before it is
		// released.
		cursor.close();
		return user;
	}

	private ContentValues buildSessionsValues(User user) {
		// A null user gives null values instead of an exception here, and inser has already
		// cleared the table before passing them to insert.
		if (user == null) {
			return null;
		}
		ContentValues cv = new ContentValues();
		cv.put(DatabaseHelper.UserInformation.USERID, user.getUserId());
		cv.put(DatabaseHelper.UserInformation.USERNAME, user.getUserName());
		cv.put(DatabaseHelper.UserInformation.HEADPORTRAIT, user.getHeadPortrait());
		cv.put(DatabaseHelper.UserInformation.PHONE, user.getPhone());
		cv.put(DatabaseHelper.UserInformation.EMAIL, user.getEmail());
		cv.put(DatabaseHelper.UserInformation.SEX, user.getSex());
		cv.put(DatabaseHelper.UserInformation.BIRTHDAY, user.getBirthday());
		cv.put(DatabaseHelper.UserInformation.NICKNAME, user.getNickName());
		cv.put(DatabaseHelper.UserInformation.HEATHDAYCOIN, user.getHeathdayCoin());
		cv.put(DatabaseHelper.UserInformation.PROVINCENO, user.getProvinceNo());
		cv.put(DatabaseHelper.UserInformation.CITYNO, user.getCityNo());
		cv.put(DatabaseHelper.UserInformation.COUNTRYNO, user.getCountryNo());
		cv.put(DatabaseHelper.UserInformation.ADDRESS, user.getAddress());
		cv.put(DatabaseHelper.UserInformation.LEVELS, user.getLevels());
		cv.put(DatabaseHelper.UserInformation.HEIGHT, user.getHeight());
		cv.put(DatabaseHelper.UserInformation.WEIGHT, user.getWeight());
		cv.put(DatabaseHelper.UserInformation.SPORTTARGET, user.getSportTarget());
		return cv;
	}
}
