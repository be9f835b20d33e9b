/*
 * Opens or creates the app's SQLite file through one shared helper. getInstance creates the helper
 * on its first call, onCreate builds the user table when the file is new, and onUpgrade rebuilds
 * the table when DATABASE_VERSION changes. All column names come from UserDao's constants, so
 * renaming one there changes the create statement here.
 */
package com.elmetec.bracelet.bracelet.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The one SQLiteOpenHelper of the app for UserDao's table of users' levels and totals.
 */
public class DbOpenHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "bracelet.db";
    /**
     * Raising this number makes onUpgrade run on existing installs, which empties the user table.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * id is the INTEGER PRIMARY KEY, so each id appears at most once; current exp is REAL, and the
     * other counters are INTEGER.
     */
    private static final String USER_TABLE_CREATE = "CREATE TABLE " + UserDao.TABLE_NAME + " ("
            + UserDao.COLUMN_NAME_ID + " INTEGER PRIMARY KEY, "
            + UserDao.COLUMN_NAME_USERNAME + " TEXT, "
            + UserDao.COLUMN_NAME_HEADPORTRAIT + " TEXT, "
            + UserDao.COLUMN_NAME_LEVLS + " INTEGER, "
            + UserDao.COLUMN_NAME_HONOR + " TEXT, "
            + UserDao.COLUMN_NAME_HONORPORTRAIT + " TEXT, "
            + UserDao.COLUMN_NAME_HEATHYCVOIN + " INTEGER, "
            + UserDao.COLUMN_NAME_CURRENTEXP + " REAL, "
            + UserDao.COLUMN_NAME_CURRENTLEVEL + " INTEGER, "
            + UserDao.COLUMN_NAME_NEXT_LEVEL + " INTEGER, "
            + UserDao.COLUMN_NAME_TOTALMILEAGE + " INTEGER, "
            + UserDao.COLUMN_NAME_TOTALSTEPS + " INTEGER)";

    private static DbOpenHelper instance;

    private DbOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so two threads calling for the first time at once still get one helper. The
     * application context is kept so the static field holds no Activity.
     */
    public static synchronized DbOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DbOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(USER_TABLE_CREATE);
    }

    /**
     * A version change drops the table and creates it empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + UserDao.TABLE_NAME);
        onCreate(db);
    }
}
