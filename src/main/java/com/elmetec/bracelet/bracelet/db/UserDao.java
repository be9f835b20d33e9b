/*
 * Stores and reads one user's profile, level progress and totals as rows of the users table, keyed
 * by userId. Each method asks the DbOpenHelper obtained in the constructor for the database, and
 * does no database work if that database is not open. saveContact copies a LevelDetails bean into
 * column values and writes them with replace. getContact reads a row back into a new bean,
 * haveUser counts matching rows, and updateUserInfo writes ContentValues built by the caller to
 * one user's row. The COLUMN_NAME constants are the column names used by all four methods, and
 * callers building update values use them too.
 */
package com.elmetec.bracelet.bracelet.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elmetec.bean.bracelet.ranking.LevelDetails;

/**
 * 资料数据库
 *
 */
@SuppressLint("DefaultLocale")
public class UserDao {
    /**
     * 资料表名
     */
    public static final String TABLE_NAME = "users";
    /**
     * 用户ID
     */
    public static final String COLUMN_NAME_ID = "userId";
    /**
     * 用户名
     */
    public static final String COLUMN_NAME_USERNAME = "userName";
    /**
     * 头像
     */
    public static final String COLUMN_NAME_HEADPORTRAIT = "headPortrait";
    /**
     * 等级
     */
    public static final String COLUMN_NAME_LEVLS = "levels";
    /**
     * 荣耀
     */
    public static final String COLUMN_NAME_HONOR = "honor";
    /**
     * 荣耀头像
     */
    public static final String COLUMN_NAME_HONORPORTRAIT = "honorPortrait";
    /**
     * 健康币
     */
    public static final String COLUMN_NAME_HEATHYCVOIN = "heathyCoin";
    /**
     * 当前经验
     */
    public static final String COLUMN_NAME_CURRENTEXP = "currentExp";
    /**
     * 当前等级起始经验
     */
    public static final String COLUMN_NAME_CURRENTLEVEL = "currentLevelBeginning";
    /**
     * 下一等级起始经验
     */
    public static final String COLUMN_NAME_NEXT_LEVEL = "nextLevelBeginning";
    /**
     * 总里程
     */
    public static final String COLUMN_NAME_TOTALMILEAGE = "totalMileage";
    /**
     * 总步数
     */
    public static final String COLUMN_NAME_TOTALSTEPS = "totalSteps";

    /**
     * Obtained once for each DAO; every method asks it for the database again instead of keeping a
     * SQLiteDatabase field.
     */
    private DbOpenHelper dbHelper;

    public UserDao(Context context) {
        dbHelper = DbOpenHelper.getInstance(context);
    }

    /**
     * 保存用户资料
     *
     * @param user
     */
    public void saveContact(LevelDetails user) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // userId is put without a check. The String columns (honor, portraits, userName) are
        // skipped when their getter returns null, so those columns are missing from values.
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, user.getUserId());
        if (String.valueOf(user.getTotalSteps()) != null) {
            values.put(COLUMN_NAME_TOTALSTEPS, user.getTotalSteps());
        }
        if (String.valueOf(user.getTotalMileage()) != null) {
            values.put(COLUMN_NAME_TOTALMILEAGE, user.getTotalMileage());
        }
        if (String.valueOf(user.getNextLevelBeginning()) != null) {
            values.put(COLUMN_NAME_NEXT_LEVEL, user.getNextLevelBeginning());
        }
        if (String.valueOf(user.getCurrentLevelBeginning()) != null) {
            values.put(COLUMN_NAME_CURRENTLEVEL, user.getCurrentLevelBeginning());
        }
        if (String.valueOf(user.getCurrentExp()) != null) {
            values.put(COLUMN_NAME_CURRENTEXP, user.getCurrentExp());
        }
        if (String.valueOf(user.getHeathyCoin()) != null) {
            values.put(COLUMN_NAME_HEATHYCVOIN, user.getHeathyCoin());
        }
        if (user.getHonorPortrait() != null) {
            values.put(COLUMN_NAME_HONORPORTRAIT, user.getHonorPortrait());
        }
        if (user.getHonor() != null) {
            values.put(COLUMN_NAME_HONOR, user.getHonor());
        }
        if (String.valueOf(user.getLevels()) != null) {
            values.put(COLUMN_NAME_LEVLS, user.getLevels());
        }
        if (user.getHeadPortrait() != null) {
            values.put(COLUMN_NAME_HEADPORTRAIT, user.getHeadPortrait());
        }
        if (user.getUserName() != null) {
            values.put(COLUMN_NAME_USERNAME, user.getUserName());
        }
        // replace inserts the row. If the row conflicts with an existing one on a unique or
        // primary key, replace first deletes that row and then inserts this one. Any column
        // missing from values then gets its default instead of keeping the old data.
        if (db.isOpen()) {
            db.replace(TABLE_NAME, null, values);
        }
    }

    /**
     * 根据id查询本地数据库里是否有此id
     *
     * @param userId
     * @return
     */
    public boolean haveUser(int userId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // The where clause is built by concatenation; userId is an int, so it reads like
            // userId=42.
            Cursor cursor = db.query(TABLE_NAME,
                    new String[]{COLUMN_NAME_ID},
                    "userId=" + userId, null, null, null, null);
            // The cursor is closed before the count is tested, so it is never left open on either
            // return path.
            int count = cursor.getCount();
            cursor.close();
            // Returns true for one or more matching rows, and false when no row matches or the
            // database is not open.
            if (count != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取用户资料
     *
     * @param userId
     * @return
     */
    public LevelDetails getContact(int userId) {
        int currentExp, currentLevelBeginning, nextLevelBeginning,
                totalMileage, totalSteps;
        String userName, headPortrait, honor, honorPortrait;
        int levels, heathyCoin;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The bean is created before the query, so this method never returns null. If no row
        // matches or the database is not open, the caller gets a LevelDetails that holds only what
        // its constructor sets.
        LevelDetails user = new LevelDetails();
        if (db.isOpen()) {
            Cursor cursor = db.query(TABLE_NAME,
                    new String[]{COLUMN_NAME_USERNAME, COLUMN_NAME_HEADPORTRAIT,
                            COLUMN_NAME_LEVLS, COLUMN_NAME_HONOR,
                            COLUMN_NAME_HONORPORTRAIT, COLUMN_NAME_HEATHYCVOIN,
                            COLUMN_NAME_CURRENTEXP, COLUMN_NAME_CURRENTLEVEL,
                            COLUMN_NAME_NEXT_LEVEL, COLUMN_NAME_TOTALMILEAGE,
                            COLUMN_NAME_TOTALSTEPS},
                    COLUMN_NAME_ID + "=" + userId, null, null, null, null);

            // Each matching row overwrites every field of the same bean, so if several rows share
            // the id, the last row read wins.
            while (cursor.moveToNext()) {
                // Every column read here is in the projection above, so getColumnIndex finds it.
                // userId is not selected and is never set on the returned bean.
                userName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_USERNAME));
                headPortrait = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_HEADPORTRAIT));
                honor = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_HONOR));
                honorPortrait = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_HONORPORTRAIT));
                levels = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_LEVLS));
                heathyCoin = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_HEATHYCVOIN));

                currentExp = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_CURRENTEXP));
                currentLevelBeginning = cursor.getInt(cursor
                        .getColumnIndex(COLUMN_NAME_CURRENTLEVEL));
                nextLevelBeginning = cursor.getInt(cursor
                        .getColumnIndex(COLUMN_NAME_NEXT_LEVEL));
                totalMileage = cursor.getInt(cursor
                        .getColumnIndex(COLUMN_NAME_TOTALMILEAGE));
                totalSteps = cursor.getInt(cursor
                        .getColumnIndex(COLUMN_NAME_TOTALSTEPS));

                user.setUserName(userName);
                user.setHeadPortrait(headPortrait);
                user.setLevels(levels);
                user.setHeathyCoin(heathyCoin);
                user.setHonor(honor);
                user.setHonorPortrait(honorPortrait);

                user.setCurrentExp(currentExp);
                user.setCurrentLevelBeginning(currentLevelBeginning);
                user.setNextLevelBeginning(nextLevelBeginning);
                user.setTotalMileage(totalMileage);
                user.setTotalSteps(totalSteps);
            }
            cursor.close();
        }
        return user;
    }

    /**
     * 更新用户信息
     *
     * @param userId
     */
    public void updateUserInfo(int userId, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) { // 更新本地数据
            // Only the columns present in values change. The id is passed as a bound argument, so
            // 42 becomes the string "42". If no row has this id, nothing is written and no row is
            // created, unlike saveContact.
            db.update(TABLE_NAME, values, COLUMN_NAME_ID + " = ?",
                    new String[]{String.valueOf(userId)});

        }

    }

}
