/*
 * Provides lookups over a bundled region database of provinces, cities and areas. getInstance
 * hands out one shared instance; its constructor builds the database file from a raw SQL script
 * when the file is absent, then opens it read-write and keeps the handle for the instance's life.
 * Each lookup runs a parameterized query, walks the cursor and closes it before returning a name,
 * an id or a list of bean objects. Child lists are keyed by parent id, so a province id leads to
 * its cities and a city id to its areas.
 */
package com.elmetec.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elmetec.R;
import com.elmetec.bean.AreaInfo;
import com.elmetec.bean.CityInfo;
import com.elmetec.bean.ProvinceInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class PublicDataBaseManager {
    private static PublicDataBaseManager dbm = null;   
    
    private SQLiteDatabase db = null;
    private String dbPath = null;
    
    private static final String DBNAME = "db_uu_pub.db";
    /**
     * Replaced on every getInstance call, even once the instance exists; the constructor and
     * createFromScript read it, so it must be set before construction.
     */
    private static Context mContext;
    
    public static PublicDataBaseManager getInstance(Context context){
        // Assigned before the null check because the private constructor reads mContext to find
        // and build the database.
        mContext = context;
        if(dbm == null){
            dbm = new PublicDataBaseManager();
        }    
        return dbm;     
    }
    
    private PublicDataBaseManager(){
        // Resolves to the same file that openOrCreateDatabase in createFromScript writes, since
        // both use DBNAME in the app's database directory.
        dbPath = mContext.getDatabasePath(DBNAME).getPath(); 
        // A file left from an earlier run is reused as it is; the script runs only when no file
        // exists.
        if (!new File(dbPath).exists()) {
            createFromScript();
        }
        
        // Opened without the create flag, so the file must already be present at dbPath. The
        // constructor creates it from res/raw/db_uu_pub.sql when it is missing.
        db = SQLiteDatabase.openDatabase(dbPath,null,SQLiteDatabase.OPEN_READWRITE);
        if(db == null){
            System.out.println("数据库获取失败!!!!");
        }
    }
    
    /**
     * Creates db_uu_pub.db in the database directory and runs the region script in it: its tables
     * and rows. Statements end with ';' at the end of a line; lines starting with "--" are
     * comments. Nothing is kept when the script fails.
     */
    private void createFromScript() {
        int id = R.raw.db_uu_pub;
        SQLiteDatabase pub = mContext.openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
        boolean done = false;
        // One transaction covers the whole script, so a failure at any statement rolls back every
        // earlier one.
        pub.beginTransaction();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    mContext.getResources().openRawResource(id), "UTF-8"));
            try {
                StringBuilder statement = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // Trimming lets an indented comment line, or a statement with trailing spaces,
                    // still be recognised by the checks below.
                    line = line.trim();
                    if (line.length() == 0 || line.startsWith("--")) {
                        continue;
                    }
                    // Lines accumulate until one ends with ';', and the newline keeps words from
                    // separate lines apart; for example "INSERT INTO t" followed by "VALUES (1);"
                    // runs as a single statement when the second line is read. Text after the last
                    // ';' is never executed.
                    statement.append(line).append('\n');
                    if (line.endsWith(";")) {
                        pub.execSQL(statement.toString());
                        statement.setLength(0);
                    }
                }
            } finally {
                reader.close();
            }
            // Reached only when every line was read and executed; an SQLException from execSQL
            // skips it and leaves done false.
            pub.setTransactionSuccessful();
            done = true;
        } catch (IOException e) {
            // Wrapped as unchecked, so the exception passes out through the constructor and
            // getInstance.
            throw new RuntimeException("区域数据读取失败", e);
        } finally {
            // Commits when marked successful and rolls back otherwise; this handle is closed
            // because the constructor opens its own.
            pub.endTransaction();
            pub.close();
            if (!done) {
                // Removes the partly built file so the next construction runs the script again,
                // instead of the exists check passing on a database without its tables.
                mContext.deleteDatabase(DBNAME);
            }
        }
    }

    /**
     * 返回指定id的省份
     * @param provinceid省份id
     * @return 省份名称，没找到返回null
     */
    public String getProvinceName(int provinceid){
        String sql = "select * from table_province where provinceid = ?";
        String provincename = null;
        // The id is bound as text, e.g. 12 becomes "12". The loop keeps the last matching row, and
        // with no row the name stays null.
        Cursor cursor = db.rawQuery(sql, new String[]{provinceid + ""});
        while(cursor.moveToNext()){
            provincename = cursor.getString(cursor.getColumnIndex("provincename"));
        }
        cursor.close();
        return provincename;
    }
    /**
     * 返回指定id的城市
     * @param cityid城市id
     * @return 城市的名字，没找到返回null
     */
    public String getCityName(int cityid){
        String sql = "select * from table_city where cityid = ?";
        String cityname = null;
        Cursor cursor = db.rawQuery(sql, new String[]{cityid+""});
        while(cursor.moveToNext()){
            cityname = cursor.getString(cursor.getColumnIndex("cityname"));
        }
        cursor.close();
        return cityname;
    }
    /**
     * 返回指定id的城镇区域
     * @param areaid城镇区域的id
     * @return 城镇区域名称 没找到返回null
     */
    public String getAreaName(int areaid){
        String sql = "select * from table_area where areaid = ?";
        String areaname = null;
        Cursor cursor = db.rawQuery(sql , new String[]{areaid + ""});
        while(cursor.moveToNext()){
            areaname = cursor.getString(cursor.getColumnIndex("areaname"));
        }
        cursor.close();
        return areaname;
    }
    /**
     * 获得所有省份的信息
     * @return 返回包含所有省份的list对象
     */
    public List<ProvinceInfo> getProvinceInfo(){ 
        List<ProvinceInfo> province = new ArrayList<ProvinceInfo>();
        String sql = "select * from table_province";
        // The statement has no placeholders, so no arguments are bound and every row of
        // table_province is read.
        String[] selectionArgs = null;      
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        while(cursor.moveToNext()){
        	ProvinceInfo p = new ProvinceInfo();
            p.setProvinceId(cursor.getInt(cursor.getColumnIndex("provinceid")));
            p.setProvinceName(cursor.getString(cursor.getColumnIndex("provincename")));
            p.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin")));
            province.add(p);
        }
        cursor.close();
        return province;
    }
    /**
     * 指定省份下面的所有城级信息
     * @param provinceid 省份id
     * @return 返回省份下面的所有城市集合 
     */
    public List<CityInfo> getCityInfo(int provinceid){
        List<CityInfo> citys = new ArrayList<CityInfo>();
        String sql = "select * from table_city where provinceid = ? ";
        String[] selectionArgs = {provinceid + ""};
        Cursor cursor = db.rawQuery(sql , selectionArgs);
        while(cursor.moveToNext()){  
        	CityInfo city = new CityInfo();
           
            city.setCityId(cursor.getInt(cursor.getColumnIndex("cityid")));
            city.setCityName(cursor.getString(cursor.getColumnIndex("cityname")));
            city.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin")));
            // The province id comes from the argument, not the row, since the query already
            // filters on it; getAreaInfo does the same with the city id.
            city.setProvinceId(provinceid);
            citys.add(city);
    
        }
        cursor.close();
        return citys;
    }
    /**
     * 指定城市下面的县城
     * @param cityid 城市id
     * @return 返回县城集合
     */
    public List<AreaInfo> getAreaInfo(int cityid){
        List<AreaInfo> areas = new ArrayList<AreaInfo>();
        String sql = "select * from table_area where cityid = ? ";
        String[] selectionArgs = {cityid+ ""};
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        while(cursor.moveToNext()){
            AreaInfo area = new AreaInfo(); 
            area.setAreaId((cursor.getInt(cursor.getColumnIndex("areaid"))));
            area.setAreaName(cursor.getString(cursor.getColumnIndex("areaname")));
            area.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin")));
            area.setCityId(cityid);
            areas.add(area);
        }
        cursor.close();
        return areas;
    }
    /**
     * 根据省份的名称获得省份的id 
     * @param provincename省份的名称
     * @return 返回对应的id
     */
    public int getProvinceId(String provincename){
        String sql = "select * from table_province where provincename = ? ";
        // Stays 0 when no province has this name; with several matches the last row read wins.
        int provinceid = 0;
        String[] selectionArgs = {provincename};
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        while(cursor.moveToNext()){
            provinceid = cursor.getInt(cursor.getColumnIndex("provinceid"));
        }
        cursor.close();
        return provinceid;
    }
    /**
     * 根据城市的名称获得城市的id
     * @param cityname 城市的名称
     * @return 返回城市对应的id 
     */
    public int getCityId(String cityname){
        String sql = "select * from table_city where cityname = ? ";
        int cityid = 0;
        String[] selectionArgs = {cityname};
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        while(cursor.moveToNext()){
            cityid = cursor.getInt(cursor.getColumnIndex("cityid"));
        }
        cursor.close();
        return cityid;
    }
    /**
     * 根据城镇区域的名称获得城镇区域的id 
     * @param areaname 城镇区域名称
     * @return 返回城镇区域对应的id值
     */
    public int getAreaId(String areaname){
        String sql = "select * from table_area where areaname = ? ";
        // As in getProvinceId and getCityId, 0 means no row matched the name.
        int areaid = 0;
        String[] selectionArgs = {areaname};
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        while(cursor.moveToNext()){
            areaid = cursor.getInt(cursor.getColumnIndex("areaid"));
        }
        cursor.close();
        return areaid;
    }
}
