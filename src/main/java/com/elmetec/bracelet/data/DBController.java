/*
 * Opens a SQLite database whose name and version come from the caller, and defines its four tables
 * for sleep depth, sleep flags, hourly heart rate and activity. Each table has an autoincrement
 * id, an integer time and integer data columns; one Activity_data row holds steps, meter, met and
 * minute.
 */
package com.elmetec.bracelet.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBController extends SQLiteOpenHelper {

    public DBController(Context c, String dbname, int version) {
        super(c, dbname, null, version);
    }

    /**
     * Runs only when the database file does not exist yet.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建深睡眠、浅睡眠、清醒的数据库表格
        db.execSQL("create table sleepdepthdata ( id INTEGER PRIMARY KEY AUTOINCREMENT , time INTEGER, sleepdata INTEGER)");
        // 创建睡醒时间的数据库表
        db.execSQL("create table sleephoursdata ( id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, sleepflag INTEGER )");
        // 创建心率的数据库表格
        db.execSQL("create table hr_hourdata ( id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, hr_data INTEGER)");
        // 创建步数、里程、卡路里的数据库
        db.execSQL("create table Activity_data ( id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, steps INTEGER , meter INTEGER, met INTEGER, minute INTEGER )");

    }

    /**
     * Runs when the version passed to the constructor is higher than the stored one. It drops all
     * four tables and creates them again, so every stored record is lost on any version increase.
     * These create statements repeat the ones in onCreate and must be kept identical to them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 删除数据表
        db.execSQL("drop table sleepdepthdata;");
        db.execSQL("drop table sleephoursdata;");
        db.execSQL("drop table hr_hourdata;");
        db.execSQL("drop table Activity_data;");
        // 重新创建表格
        db.execSQL("create table sleepdepthdata ( id INTEGER PRIMARY KEY AUTOINCREMENT , time INTEGER, sleepdata INTEGER)");
        db.execSQL("create table sleephoursdata ( id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, sleepflag INTEGER )");
        db.execSQL("create table hr_hourdata ( id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, hr_data INTEGER)");
        db.execSQL("create table Activity_data ( id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, steps INTEGER , meter INTEGER, met INTEGER, minute INTEGER )");

    }
}
