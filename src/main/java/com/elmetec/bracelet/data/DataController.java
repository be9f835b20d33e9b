/*
 * Stores and reads bracelet readings in four SQLite tables keyed by Unix-second timestamps: heart
 * rate (hr_hourdata), activity (Activity_data), sleep depth (sleepdepthdata) and 0/1 sleep flags
 * (sleephoursdata). The batch writers turn library records into minute-aligned timestamps and
 * insert them in one transaction per batch. The range readers query ascending time windows and
 * build bean lists, mostly keeping only the first row of each repeated timestamp. The day-update
 * readers derive a one-day window from a start time, cap it at a last-sync time kept in
 * preferences, and when the window is empty report the next stored timestamp instead. Every method
 * shares the one database handle, and each result is also kept in an instance field that the next
 * call of the same method replaces.
 */
package com.elmetec.bracelet.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.elmetec.application.LetterApplication;
import com.elmetec.bean.bracelet.heartRate.HeartRate;
import com.elmetec.bean.bracelet.sleepDepth.SleepDepth;
import com.elmetec.bean.bracelet.sleepFlag.SleepFlag;
import com.elmetec.bean.bracelet.sport.Sport;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.selletor.semicon.hcsdp.brighton.controllib.HypnagogicData;
import jp.co.selletor.semicon.hcsdp.brighton.controllib.Lib_Activity_data;
import jp.co.selletor.semicon.hcsdp.brighton.controllib.SleepData;
import jp.co.selletor.semicon.hcsdp.brighton.controllib.lib_hr_data;

/**
 * One instance wraps a caller-supplied database; the methods hold no locks, and the result fields
 * are overwritten on every call.
 */
public class DataController {
	private static final String TAG = "data_controller";
	/**
	 * Each list or result field below holds the most recent result of the method that fills it and
	 * is replaced with a new object on that method's next call.
	 */
	private ArrayList<SleepDepthData> sleepDepthDataList = null;
	private ArrayList<SleepHoursData> sleepHoursDataList = null;
	private ArrayList<HeartRate> Hr_dataList = null;
	private ArrayList<ActivityData> Activity_dataList = null;
	private ActivityHandler activity_data_handler = null;

	private ArrayList<StepsData> steps_list = null;
	private ArrayList<MeterData> meter_list = null;
	private ArrayList<KaLuLi> ka_list = null;
	private ArrayList<MinTime> min_list = null;

	private ResSport res_sport = null;
	private ArrayList<Sport> sport_list = null;
	private ArrayList<Sport> sport_list_today = null;

	private ResHeartRate res_heartrate = null;
	private ArrayList<HeartRate> hr_up_list = null;

	private ResSleepDepth res_sleep_depth = null;
	private ArrayList<SleepDepth> depth_list = null;
	private ArrayList<SleepDepth> depth_today = null;

	private ResSleepTime res_sleep_hour = null;
	private ArrayList<SleepFlag> sleep_flag_list = null;
	/**
	 * Owned by the caller; this class neither opens nor closes it and runs every query and insert
	 * through it.
	 */
	private SQLiteDatabase sdb;

	public DataController(SQLiteDatabase sdb) {
		this.sdb = sdb;
	}
	
	
	/**心率
	 * 
	 * @param begin
	 * @param end
	 * @return
	 */
	public ArrayList<HeartRate> get_Hr_data(long begin, long end) {
		// Serves as the previous row's timestamp; since stored times are positive seconds, -1
		// never matches the first row.
		long start_pre = -1;
		String begin_ut = Long.toString(begin);
		String end_ut = Long.toString(end);
		
		// The range is half-open, [begin, end), whereas most other range readers here include end.
		String sqlstr = "select * from hr_hourdata where time >= " + begin_ut
				+ " and time < " + end_ut + " ORDER BY time asc";

		// The read runs inside a transaction that is never marked successful, so endTransaction
		// rolls it back, which leaves a plain select's result unchanged.
		sdb.beginTransaction();

		try {
			Cursor c_depth = sdb.rawQuery(sqlstr, null);
			int size = c_depth.getCount();
			Log.e(TAG, "DepthDataList(from DB) size = "
					+ Integer.toString(size));
			// The capacity comes from the row count, but the list can end up shorter once repeated
			// timestamps are skipped.
			Hr_dataList = new ArrayList<HeartRate>(size);
			
			
			if (c_depth.moveToFirst()) {
				do {
					long starttime = c_depth.getLong(c_depth
							.getColumnIndex("time"));
					int hr_data = c_depth.getInt(c_depth
							.getColumnIndex("hr_data"));
					// Rows arrive sorted by time, so equal timestamps are adjacent and only the
					// first row of each timestamp is kept.
					if (starttime != start_pre) {
						HeartRate sdd = new HeartRate(starttime, hr_data);
						Hr_dataList.add(sdd);
						start_pre = starttime;
					}
				} while (c_depth.moveToNext());
			}
			if(c_depth!=null) c_depth.close();
		} finally {
			sdb.endTransaction();
		}
		Log.d(TAG, "Hr_dataList size = " + Integer.toString(Hr_dataList.size()));
		return Hr_dataList;
	}
	
	/**最早的心率时间戳
	 * 
	 */
	public long get_first_hr_time(){
		// Stays 0 only if the cursor has no row to read.
		long time = 0;
		// An aggregate without GROUP BY yields exactly one row, so the loop below runs once, and
		// the column is looked up by the literal name "MIN(time)" because the expression has no
		// alias.
		String sqlstr = "SELECT MIN(time) FROM hr_hourdata";
		sdb.beginTransaction();
		try {
			Cursor c_hours = sdb.rawQuery(sqlstr, null);
			int size = c_hours.getCount();
			Log.d(TAG, "HoursDataList(from DB) size = "
					+ Integer.toString(size));
			
			if (c_hours.moveToFirst()) {
				do {
					time =  c_hours.getLong(c_hours.getColumnIndex("MIN(time)"));
				} while (c_hours.moveToNext());
			}
			if(c_hours!=null) c_hours.close();
		} finally {
			sdb.endTransaction();
		}
		return time;
	}
	
	/**最后心率时间戳
	 * 
	 */
	public long get_last_hr_time(){
		// Same single-row aggregate as above, read back under the column name "MAX(time)".
		String sqlstr = "SELECT MAX(time) FROM hr_hourdata";
		long latestSleepTime = 0;
		sdb.beginTransaction();
		try {
			Cursor c_hours = sdb.rawQuery(sqlstr, null);
			int size = c_hours.getCount();
			Log.d(TAG, "HoursDataList(from DB) size = "
					+ Integer.toString(size));
			
			if (c_hours.moveToFirst()) {
				do {
					latestSleepTime =  c_hours.getLong(c_hours.getColumnIndex("MAX(time)"));
				} while (c_hours.moveToNext());
			}
			if(c_hours!=null) c_hours.close();
		} finally {
			sdb.endTransaction();
		}
		return latestSleepTime;
	}
	/**心率更新方法
	 * 
	 * @param Start_time
	 * @return
	 */
	public ResHeartRate getHrUpdata(long Start_time) {

		// A start of 0 means "from the oldest heart-rate row in the table".
		if(Start_time==0){
			Start_time = get_first_hr_time();
		}
		
		
		Calendar today = Calendar.getInstance();
		Calendar stop = Calendar.getInstance();
		// Stored times are in seconds, and Calendar works in milliseconds, hence the factor of
		// 1000.
		today.setTimeInMillis(Start_time * 1000);
		int year = today.get(Calendar.YEAR);
		int mon = today.get(Calendar.MONTH);
		int day = today.get(Calendar.DATE);
	
		// Packs the local date as a decimal yyyymmdd number; MONTH is zero-based, so +1 is needed,
		// e.g. month index 0 and day 5 add 105 to year*10000.
		int daytime = year * 10000 + (mon + 1) * 100 + day;
		// The window ends at 23:59:59 on the start's local day; set() leaves the current
		// milliseconds in place, and the division by 1000 drops them.
		stop.set(year, mon, day, 23, 59, 59);
		long stop_time = stop.getTimeInMillis() / 1000;
		
		// Caps the window at the last synced time stored under "hr_last_time". For example, with a
		// start of 08:00 and a last sync at 15:30 the same day, the window is 08:00–15:30; if the
		// key is missing, the default 0 makes stop_time 0, so no row can match a positive start.
		long last_hr_time = PreferencesUtils.getLong(LetterApplication.getContext(), "hr_last_time",0);
		if(last_hr_time < stop_time){
			
			stop_time = last_hr_time;
		}
		hr_up_list = new ArrayList<HeartRate>();
		res_heartrate = new ResHeartRate();

		long hr_time_pre = -1;
		String begin_ut = Long.toString(Start_time);
		String end_ut = Long.toString(stop_time);

		// SQL命令発行
		String sqlstr = "select * from hr_hourdata where time >= " + begin_ut
				+ " and time <= " + end_ut + " ORDER BY time asc";

		sdb.beginTransaction();
		try {
			Cursor c_depth = sdb.rawQuery(sqlstr, null);
			int size = c_depth.getCount();
			Log.e(TAG, "DepthDataList(from DB) size = "
					+ Integer.toString(size));

			if (c_depth.moveToFirst()) {
				do {
					long HrTime = c_depth.getLong(c_depth
							.getColumnIndex("time"));
					int hr_data = c_depth.getInt(c_depth
							.getColumnIndex("hr_data"));
					if (HrTime != hr_time_pre) {
						HeartRate heartrate = new HeartRate();
						heartrate.setTime(HrTime);
						heartrate.setHeartRate(hr_data);
						hr_up_list.add(heartrate);
						hr_time_pre = HrTime;
					}
				} while (c_depth.moveToNext());
			}
			if(c_depth!=null) c_depth.close();
		} finally {
			sdb.endTransaction();
		}
		res_heartrate.setDayTime(daytime);
		res_heartrate.setHeartRate_list(hr_up_list);
		// The reported stop time is two seconds past the window end, e.g. 23:59:59 becomes
		// 00:00:01 of the next day.
		res_heartrate.setStopTime(stop_time + 2);
		// When the window holds no rows, a second query finds the earliest row after the reported
		// stop time; nextTime is that row's time, or 0 if no later row exists, so the result can
		// point past a gap of empty days.
		if (res_heartrate.getHeartRate_list().size() == 0) {
			long lastTime = stop_time + 2;
			String begin_time = Long.toString(lastTime);
			String sql_str = "select * from hr_hourdata where time > "
					+ begin_time + " ORDER BY time asc";
			sdb.beginTransaction();
			try {

				Cursor c_hr = sdb.rawQuery(sql_str, null);
				if (c_hr.getCount() == 0) {
					res_heartrate.setNextTime(0);
				} else {
					// Because of ORDER BY time asc, the first row is the smallest later timestamp.
					c_hr.moveToFirst();
					long nextTime = c_hr.getLong(c_hr
							.getColumnIndex("time"));
					res_heartrate.setNextTime(nextTime);
				}
				if(c_hr!=null) c_hr.close();
			} finally {
				sdb.endTransaction();
			}
		}
		return res_heartrate;
	}

	
	/**
	 * @param sensor_data
	 * @param dataNum
	 * @param startTime
	 */
	public void set_HR_Data(
			ArrayList<lib_hr_data.Inner_hrData> sensor_data, int dataNum,
			ArrayList<Calendar> startTime) {
		// The arrays are paired with sensor_data by index; startTime must have at least as many
		// entries as sensor_data, or get(i) throws.
		Long[] startTimeList = new Long[sensor_data.size()];
		int[] sleepDataList = new int[sensor_data.size()];

		for (int i = 0; i < sensor_data.size(); i++) {
			int diff = sensor_data.get(i).getDiffTime();
			// Field 13 is Calendar.SECOND, so this adds the record's offset in seconds to the
			// caller's own Calendar, changing it in place; passing the same list twice would shift
			// it twice.
			startTime.get(i).add(13, diff);
			int sec = startTime.get(i).get(13);
			long dtime = startTime.get(i).getTimeInMillis() / 1000;

			// Subtracting the seconds field floors the time to a whole minute, e.g. a base of
			// 10:00:00 plus a diff of 95 gives 10:01:35, which is stored as 10:01:00.
			startTimeList[i] = dtime - sec;
			// The value read through getSleepData is what goes into the hr_data column.
			sleepDataList[i] = sensor_data.get(i).getSleepData();
		}

		// 処理の開始
		sdb.beginTransaction();
		try {
			// One compiled statement is reused, and its two bindings are overwritten on every loop
			// pass before each insert.
			SQLiteStatement stmt1 = sdb.compileStatement("INSERT INTO hr_hourdata(time, hr_data) VALUES (?,?);");

			for (int s = 0; s < startTimeList.length; s++) {

				stmt1.bindLong(1, startTimeList[s]);
				stmt1.bindLong(2, sleepDataList[s]);
				stmt1.executeInsert();
			}

			// Success is marked only after every insert; any exception before this point lets
			// endTransaction roll back the whole batch.
			sdb.setTransactionSuccessful();
		} finally {
			sdb.endTransaction();
		}
	}

	/**实时存储心率
	 * 
	 * @param Start
	 * @param hr_data
	 */
	public void Insert_Hr_realtime(long Start, int hr_data) {
		// Inserts one row in its own transaction; nothing checks for an existing row at the same
		// time, and the range readers later skip repeated timestamps.
		sdb.beginTransaction();
		try {
			SQLiteStatement stmt1 = sdb.compileStatement("INSERT INTO hr_hourdata(time, hr_data) VALUES (?,?);");

			// The timestamp is stored exactly as given, without the minute flooring that the batch
			// writer applies.
			stmt1.bindLong(1, Start);
			stmt1.bindLong(2, hr_data);
			stmt1.executeInsert();

			sdb.setTransactionSuccessful();
		} finally {
			sdb.endTransaction();
		}

	}

	
	/**最早的计步时间戳
	 * 
	 */
	public long get_first_sport_time(){
		// Same single-row MIN aggregate as for heart rate, over Activity_data.
		long time = 0;
		String sqlstr = "SELECT MIN(time) FROM Activity_data";
		sdb.beginTransaction();
		try {
			Cursor c_hours = sdb.rawQuery(sqlstr, null);
			int size = c_hours.getCount();
			Log.d(TAG, "HoursDataList(from DB) size = "
					+ Integer.toString(size));
			
			if (c_hours.moveToFirst()) {
				do {
					time =  c_hours.getLong(c_hours.getColumnIndex("MIN(time)"));
				} while (c_hours.moveToNext());
			}
			if(c_hours!=null) c_hours.close();
		} finally {
			sdb.endTransaction();
		}
		return time;
	}
	
	
	/**运动天更新方法
	 * 
	 * @param Start_time
	 * @return
	 */
	public ResSport getSportDay(long Start_time) {

		// A start of 0 falls back to the oldest activity row.
		if(Start_time==0){
			Start_time = get_first_sport_time();
		}
		Log.e(TAG, "起始时间="+Start_time);
		Calendar today = Calendar.getInstance();
		Calendar stop = Calendar.getInstance();
		today.setTimeInMillis(Start_time * 1000);
		int year = today.get(Calendar.YEAR);
		int mon = today.get(Calendar.MONTH);
		int day = today.get(Calendar.DATE);

		int daytime = year * 10000 + (mon + 1) * 100 + day;
		// Same 23:59:59 end-of-day window and yyyymmdd label as getHrUpdata.
		stop.set(year, mon, day, 23, 59, 59);
		long stop_time = stop.getTimeInMillis() / 1000;
		// Capped at the "activity_last_time" preference in the same way, with the same effect of
		// an empty window when the key is absent.
		long last_sportData_time = PreferencesUtils.getLong(LetterApplication.getContext(), "activity_last_time",0);
		if(last_sportData_time < stop_time){
			stop_time = last_sportData_time;
		}
		
		sport_list = new ArrayList<Sport>();
		res_sport = new ResSport();

		long sporttime_pre = -1;
		String begin_ut = Long.toString(Start_time);
		String end_ut = Long.toString(stop_time);
		Log.e(TAG, "begin_ut="+begin_ut+ "end_ut"+end_ut);
		// SQL命令発行
		String sqlstr = "select * from Activity_data where time >= " + begin_ut
				+ " and time <= " + end_ut + " ORDER BY time asc";

		sdb.beginTransaction();
		try {
			Cursor c_depth = sdb.rawQuery(sqlstr, null);
			int size = c_depth.getCount();
			Log.e(TAG, "SportsList(from DB) size = "
					+ Integer.toString(size));

			if (c_depth.moveToFirst()) {
				do {
					long sportTime = c_depth.getLong(c_depth
							.getColumnIndex("time"));
					
					int stepsdata = c_depth.getInt(c_depth
							.getColumnIndex("steps"));
					int meterdata = c_depth.getInt(c_depth
							.getColumnIndex("meter"));			
					int ka_data = c_depth.getInt(c_depth
							.getColumnIndex("met"));
					int effect_minu = c_depth.getInt(c_depth
							.getColumnIndex("minute"));
					
					
					// Steps go to step, met to met, meter to distance and minute to effect time,
					// keeping only the first row per timestamp.
					if (sportTime != sporttime_pre) {
						Sport sport = new Sport();
						sport.setTime(sportTime);
						sport.setStep(stepsdata);
						sport.setMet(ka_data);
						sport.setDistance(meterdata);
						sport.setEffectTime(effect_minu);
						sport_list.add(sport);
						sporttime_pre = sportTime;
					}
				} while (c_depth.moveToNext());
			}
			if(c_depth!=null) c_depth.close();
		} finally {
			sdb.endTransaction();
		}
		res_sport.setDayTime(daytime);
		// Like the heart-rate reader, the reported stop time is two seconds past the window end.
		res_sport.setStopTime(stop_time + 2);
		res_sport.setSport_list(sport_list);
		Log.e(TAG, "运动信息条数："+res_sport.getSport_list().size());
		// Empty window: nextTime becomes the first activity timestamp after that reported stop
		// time, or 0 if there is none.
		if (res_sport.getSport_list().size() == 0) {
			long lastTime = stop_time + 2;
			String begin_time = Long.toString(lastTime);
			String sql_str = "select * from Activity_data where time > "
					+ begin_time + " ORDER BY time asc";
			sdb.beginTransaction();
			try {

				Cursor c_sports = sdb.rawQuery(sql_str, null);
				if (c_sports.getCount() == 0) {
					res_sport.setNextTime(0);
				} else {
					c_sports.moveToFirst();
					long nextTime = c_sports.getLong(c_sports
							.getColumnIndex("time"));
					res_sport.setNextTime(nextTime);
				}
				if(c_sports!=null) c_sports.close();
			} finally {
				sdb.endTransaction();
			}
		}
		return res_sport;
	}
	
	/**今日更新信息
	 * 
	 * @param begin
	 * @param end
	 * @return
	 */
	public ArrayList<Sport> getSport_today(long begin, long end){
		// Reads an inclusive [begin, end] range with the same field mapping and deduplication as
		// getSportDay, but with no day window, no preference cap and no next-time lookup.
		sport_list_today = new ArrayList<Sport>();
		long sporttime_pre = -1;
		String begin_ut = Long.toString(begin);
		String end_ut = Long.toString(end);
		Log.e(TAG, "begin_ut="+begin_ut+ "end_ut"+end_ut);
		// SQL命令発行
		String sqlstr = "select * from Activity_data where time >= " + begin_ut
				+ " and time <= " + end_ut + " ORDER BY time asc";

		sdb.beginTransaction();
		try {
			Cursor c_depth = sdb.rawQuery(sqlstr, null);
			int size = c_depth.getCount();
			Log.e(TAG, "SportsList(from DB) size = "
					+ Integer.toString(size));

			if (c_depth.moveToFirst()) {
				do {
					long sportTime = c_depth.getLong(c_depth
							.getColumnIndex("time"));

					int stepsdata = c_depth.getInt(c_depth
							.getColumnIndex("steps"));
					int meterdata = c_depth.getInt(c_depth
							.getColumnIndex("meter"));			
					int ka_data = c_depth.getInt(c_depth
							.getColumnIndex("met"));
					int effect_minu = c_depth.getInt(c_depth
							.getColumnIndex("minute"));


					if (sportTime != sporttime_pre) {
						Sport sport = new Sport();
						sport.setTime(sportTime);
						sport.setStep(stepsdata);
						sport.setMet(ka_data);
						sport.setDistance(meterdata);
						sport.setEffectTime(effect_minu);
						sport_list_today.add(sport);
						sporttime_pre = sportTime;
					}
				} while (c_depth.moveToNext());
			}
			if(c_depth!=null) c_depth.close();
		} finally {
			sdb.endTransaction();
		}
		return sport_list_today;
	}
	
	
	/**运动天/小时更新方法
	 * 
	 * @param begin
	 * @param end
	 * @return
	 */
	public ActivityHandler getActivityData(long begin, long end) {
		// Splits each activity row into four lists, steps, meters, met and minutes, that share
		// indexes and timestamps; the range includes both ends.
		long start_pre = -1;
		String begin_ut = Long.toString(begin);
		String end_ut = Long.toString(end);
		// SQL命令発行
		String sqlstr = "select * from Activity_data where time >= " + begin_ut
				+ " and time <= " + end_ut + " ORDER BY time asc";
		sdb.beginTransaction();
		try {
			Cursor c_depth = sdb.rawQuery(sqlstr, null);
			int size = c_depth.getCount();
			Log.e(TAG, "DepthDataList(from DB) size = "
					+ Integer.toString(size));
			// The lists are created only once the query has returned, so if it throws, the fields
			// keep their previous lists.
			steps_list = new ArrayList<StepsData>();
			meter_list = new ArrayList<MeterData>();
			ka_list = new ArrayList<KaLuLi>();
			min_list = new ArrayList<MinTime>();
			
			
			activity_data_handler = new ActivityHandler();
			if (c_depth.moveToFirst()) {
				do {
					long starttime = c_depth.getLong(c_depth
							.getColumnIndex("time"));
					int stepsdata = c_depth.getInt(c_depth
							.getColumnIndex("steps"));
					int meterdata = c_depth.getInt(c_depth
							.getColumnIndex("meter"));
					int ka_data = c_depth.getInt(c_depth
							.getColumnIndex("met"));
					int min_time = c_depth.getInt(c_depth
							.getColumnIndex("minute"));
					// All four lists get one entry per distinct timestamp together, so they always
					// have equal length.
					if (starttime != start_pre) {
						StepsData sdd1 = new StepsData(starttime, stepsdata);
						steps_list.add(sdd1);
						MeterData sdd2 = new MeterData(starttime, meterdata);
						meter_list.add(sdd2);
						KaLuLi sdd3 = new KaLuLi(starttime, ka_data);
						ka_list.add(sdd3);
						MinTime min = new MinTime(starttime, min_time);
						min_list.add(min);
						start_pre = starttime;
					}
				} while (c_depth.moveToNext());
			}
			if(c_depth!=null) c_depth.close();
		} finally {
			sdb.endTransaction();
		}
		activity_data_handler.setSteps_data_list(steps_list);
		activity_data_handler.setMeter_data_list(meter_list);
		activity_data_handler.setKa_data_list(ka_list);
		activity_data_handler.setMin_list(min_list);
		Log.e("步数长度值打印22",""+activity_data_handler.getSteps_data_list().size()+"   ");
		return activity_data_handler;
	}

	/**最后运动时间戳
	 * 
	 * @return
	 */
	public long getlastActivitytime(){
		// Single-row MAX aggregate over Activity_data; returns 0 only if no row is read.
		String sqlstr = "SELECT MAX(time) FROM Activity_data";
		long latestTime = 0;
		sdb.beginTransaction();
		try {
			Cursor c_hours = sdb.rawQuery(sqlstr, null);
			int size = c_hours.getCount();
			Log.d(TAG, "HoursDataList(from DB) size = "
					+ Integer.toString(size));
			
			if (c_hours.moveToFirst()) {
				do {
					latestTime =  c_hours.getLong(c_hours.getColumnIndex("MAX(time)"));
				} while (c_hours.moveToNext());
			}
			if(c_hours!=null) c_hours.close();
		} finally {
			sdb.endTransaction();
		}
		return latestTime;
	}
	
	/**
	 * @param sensor_data
	 * @param dataNum
	 * @param startTime
	 */
	public void set_Activity_Data(
			ArrayList<Lib_Activity_data.SingleActivityData> sensor_data, int dataNum,
			ArrayList<Calendar> startTime) {
		// The five arrays are indexed in step with sensor_data, and startTime must cover every
		// index.
		Long[] startTimeList = new Long[sensor_data.size()];
		int[] steps = new int[sensor_data.size()];
		int[] meter = new int[sensor_data.size()];
		int[] MET = new int[sensor_data.size()];
		int[] minute = new int[sensor_data.size()];

		for (int i = 0; i < sensor_data.size(); i++) {
			int diff = sensor_data.get(i).getDiffTime();
			// Adds the record's second offset to the caller's Calendar in place, then floors the
			// result to the minute, as in set_HR_Data.
			startTime.get(i).add(13, diff);
			int sec = startTime.get(i).get(13);
			long dtime = startTime.get(i).getTimeInMillis() / 1000;

			startTimeList[i] = dtime - sec;
			steps[i] = sensor_data.get(i).getSteps();
			meter[i] = sensor_data.get(i).getMeters();
			MET[i] = sensor_data.get(i).getMet();
			minute[i] = sensor_data.get(i).getMinute();
		}

		// 処理の開始
		sdb.beginTransaction();
		try {
			// One statement is rebound per record, and the whole batch commits only if every
			// insert succeeds.
			SQLiteStatement stmt1 = sdb.compileStatement("INSERT INTO Activity_data(time, steps,meter,met,minute) VALUES (?,?,?,?,?);");

			for (int s = 0; s < startTimeList.length; s++) {

				stmt1.bindLong(1, startTimeList[s]);
				stmt1.bindLong(2, steps[s]);
				stmt1.bindLong(3, meter[s]);
				stmt1.bindLong(4, MET[s]);
				stmt1.bindLong(5, minute[s]);
				stmt1.executeInsert();
			}

			sdb.setTransactionSuccessful();
		} finally {
			sdb.endTransaction();
		}

	}

	/**实时存储计步数据
	 * 
	 * @param start
	 * @param steps
	 * @param meter
	 * @param met
	 * @param minute
	 */
	public void Insert_Activity(long start, int steps, int meter, int met,
			int minute) {
		// Single-row activity insert; the time is stored as given, not floored to the minute.
		sdb.beginTransaction();
		try {
			SQLiteStatement stmt1 = sdb.compileStatement("INSERT INTO Activity_data(time, steps,meter,met,minute) VALUES (?,?,?,?,?);");

			stmt1.bindLong(1, start);
			stmt1.bindLong(2, steps);
			stmt1.bindLong(3, meter);
			stmt1.bindLong(4, met);
			stmt1.bindLong(5, minute);
			stmt1.executeInsert();

			sdb.setTransactionSuccessful();
		} finally {
			sdb.endTransaction();
		}

	}

	/**根据时间起始，终点时间段获得睡眠深度
	 * 
	 * @param begin
	 * @param end
	 * @return
	 */
	public ArrayList<SleepDepthData> getDepthData(long begin, long end) {
		// Sleep-depth rows over an inclusive [begin, end] range, keeping only the first row per
		// repeated timestamp.
		long start_pre = -1;
		String begin_ut = Long.toString(begin);
		String end_ut = Long.toString(end);

		// SQL命令発行
		String sqlstr = "select * from sleepdepthdata where time >= " + begin_ut
				+ " and time <= " + end_ut + " ORDER BY time asc";

		sdb.beginTransaction();

		try {
			Cursor c_depth = sdb.rawQuery(sqlstr, null);
			int size = c_depth.getCount();
			Log.d(TAG, "DepthDataList(from DB) size = "
					+ Integer.toString(size));
			// Sized to the row count; the list may be shorter after duplicates are skipped.
			sleepDepthDataList = new ArrayList<SleepDepthData>(size);
			if (c_depth.moveToFirst()) {
				do {
					long starttime = c_depth.getLong(c_depth
							.getColumnIndex("time"));
					int sleepdata = c_depth.getInt(c_depth
							.getColumnIndex("sleepdata"));
					if (starttime != start_pre) {
						SleepDepthData sdd = new SleepDepthData(starttime,
								sleepdata);
						sleepDepthDataList.add(sdd);
						start_pre = starttime;
					}
				} while (c_depth.moveToNext());
			}
			if(c_depth!=null) c_depth.close();
		} finally {
			sdb.endTransaction();
		}
		Log.d(TAG, "SleepDepthDataList size = "
				+ Integer.toString(sleepDepthDataList.size()));
		return sleepDepthDataList;
	}

	
	/**最早的睡眠时间戳
	 * 
	 */
	public long get_first_sleep_time(){
		// Oldest sleep-depth time, also used as the fallback start for the sleep-flag reader
		// below.
		long time = 0;
		String sqlstr = "SELECT MIN(time) FROM sleepdepthdata";
		sdb.beginTransaction();
		try {
			Cursor c_hours = sdb.rawQuery(sqlstr, null);
			int size = c_hours.getCount();
			Log.d(TAG, "HoursDataList(from DB) size = "
					+ Integer.toString(size));
			
			if (c_hours.moveToFirst()) {
				do {
					time =  c_hours.getLong(c_hours.getColumnIndex("MIN(time)"));
				} while (c_hours.moveToNext());
			}
			if(c_hours!=null) c_hours.close();
		} finally {
			sdb.endTransaction();
		}
		return time;
	}
	
	/**睡眠深度更新方法
	 * 
	 * @param Start_time
	 * @return
	 */
	public ResSleepDepth getSleep_day(long Start_time) {

		// A start of 0 falls back to the oldest sleep-depth row.
		if(Start_time==0){
			Start_time = get_first_sleep_time();
		}
			Calendar today = Calendar.getInstance();
			today.setTimeInMillis(Start_time * 1000);
			int year = today.get(Calendar.YEAR);
			int mon = today.get(Calendar.MONTH);
			int day = today.get(Calendar.DATE);

			// Noon of the start's local day is the point that decides which night the start
			// belongs to.
			today.set(year,mon,day,12, 0, 0);
			long criticalValue = today.getTimeInMillis() / 1000;
			
			long stop_time = 0;
			int daytime = 0;
			// A start before noon closes the window at 11:59:59 the same day, labelled with that
			// day; otherwise the window runs to 11:59:59 of the next day, labelled with the next
			// day. For example, a start at 03:00 ends the same day, while a start at 22:00 ends at
			// 11:59:59 the following day.
			if(Start_time < criticalValue){
				daytime = year * 10000 + (mon + 1 ) * 100 + day;		
				today.set(year,mon,day,11, 59, 59);
				stop_time = today.getTimeInMillis() / 1000;
			}else {
				// Adding 86400 seconds moves to the following calendar day, whose date fields then
				// set the label and the 11:59:59 end.
				today.setTimeInMillis((Start_time + 86400)*1000); 
				 year = today.get(Calendar.YEAR);
				 mon = today.get(Calendar.MONTH);
				 day = today.get(Calendar.DATE);

				daytime = year * 10000 + (mon + 1) * 100 + day;
				today.set(year, mon, day, 11, 59, 59);

				 stop_time = today.getTimeInMillis() / 1000;
			}

	
		// Caps the window at the "sleep_depth_last_time" preference; a missing key gives 0, which
		// empties the window.
		long last_sllepdepth_time = PreferencesUtils.getLong(LetterApplication.getContext(), "sleep_depth_last_time",0);
		if(last_sllepdepth_time < stop_time){
			
			stop_time = last_sllepdepth_time;
		}
		depth_list = new ArrayList<SleepDepth>();
		res_sleep_depth = new ResSleepDepth();

		String begin_ut = Long.toString(Start_time);
		String end_ut = Long.toString(stop_time);

		// SQL命令発行
		String sqlstr = "select * from sleepdepthdata where time >= " + begin_ut
				+ " and time <= " + end_ut + " ORDER BY time asc";

		sdb.beginTransaction();
		try {
			Cursor c_depth = sdb.rawQuery(sqlstr, null);
			int size = c_depth.getCount();
			Log.e(TAG, "DepthDataList(from DB) size = "
					+ Integer.toString(size));

			if (c_depth.moveToFirst()) {
				do {
					long sleepTime = c_depth.getLong(c_depth
							.getColumnIndex("time"));
					int sleep_data = c_depth.getInt(c_depth
							.getColumnIndex("sleepdata"));
					// Unlike the other readers, this loop keeps every row, including repeated
					// timestamps.
					SleepDepth sleepDepth = new SleepDepth();
					sleepDepth.setTime(sleepTime);
					sleepDepth.setSleepDepth(sleep_data);
					depth_list.add(sleepDepth);
				} while (c_depth.moveToNext());
			}
			if(c_depth!=null) c_depth.close();
		} finally {
			sdb.endTransaction();
		}
		res_sleep_depth.setDayTime(daytime);
		res_sleep_depth.setDepth_list(depth_list);
		// Reports two seconds past the window end; when the window is empty, nextTime becomes the
		// first later sleep-depth time, or 0.
		res_sleep_depth.setStopTime(stop_time + 2);
		if (res_sleep_depth.getDepth_list().size() == 0) {
			long lastTime = stop_time + 2;
			String begin_time = Long.toString(lastTime);
			String sql_str = "select * from sleepdepthdata where time > "
					+ begin_time + " ORDER BY time asc";
			sdb.beginTransaction();
			try {

				Cursor c_sleepdepth = sdb.rawQuery(sql_str, null);
				if (c_sleepdepth.getCount() == 0) {
					res_sleep_depth.setNextTime(0);
				} else {
					c_sleepdepth.moveToFirst();
					long nextTime = c_sleepdepth.getLong(c_sleepdepth
							.getColumnIndex("time"));
					res_sleep_depth.setNextTime(nextTime);
				}
				if(c_sleepdepth!=null) c_sleepdepth.close();
			} finally {
				sdb.endTransaction();
			}
		}
		return res_sleep_depth;
	}
	
	/**睡眠深度今日更新方法
	 * 
	 * @param begin
	 * @param end
	 * @return
	 */
	public ArrayList<SleepDepth> get_depth_today(long begin, long end) {
		// Plain inclusive range read of sleep depth, with no deduplication, no cap and no
		// next-time lookup.
		depth_today = new ArrayList<SleepDepth>();
		String begin_ut = Long.toString(begin);
		String end_ut = Long.toString(end);
		// SQL命令発行
		String sqlstr = "select * from sleepdepthdata where time >= " + begin_ut
				+ " and time <= " + end_ut + " ORDER BY time asc";

		sdb.beginTransaction();
		try {
			Cursor c_depth = sdb.rawQuery(sqlstr, null);
			int size = c_depth.getCount();
			Log.e(TAG, "DepthDataList(from DB) size = "
					+ Integer.toString(size));

			if (c_depth.moveToFirst()) {
				do {
					long sleepTime = c_depth.getLong(c_depth
							.getColumnIndex("time"));
					int sleep_data = c_depth.getInt(c_depth
							.getColumnIndex("sleepdata"));
					SleepDepth sleepDepth = new SleepDepth();
					sleepDepth.setTime(sleepTime);
					sleepDepth.setSleepDepth(sleep_data);
					depth_today.add(sleepDepth);
				} while (c_depth.moveToNext());
			}
			if(c_depth!=null) c_depth.close();
		} finally {
			sdb.endTransaction();
		}
		return depth_today;
	}

	/**睡眠时间段
	 * 
	 * @param Start_time
	 * @return
	 */
	public ResSleepTime get_Up_Sleep_hour(long Start_time) {
		
		// The start fallback, noon split and window come from the sleep-depth table and its
		// "sleep_depth_last_time" preference, even though the rows read below come from
		// sleephoursdata.
		if(Start_time==0){
			Start_time = get_first_sleep_time();
			
		}
			Calendar today = Calendar.getInstance();
			today.setTimeInMillis(Start_time * 1000);
			int year = today.get(Calendar.YEAR);
			int mon = today.get(Calendar.MONTH);
			int day = today.get(Calendar.DATE);

			today.set(year,mon,day,12, 0, 0);
			long criticalValue = today.getTimeInMillis() / 1000;
			
			long stop_time = 0;
			int daytime = 0;
			if(Start_time < criticalValue){
				daytime = year * 10000 + (mon + 1 ) * 100 + day;		
				today.set(year,mon,day,11, 59, 59);
				stop_time = today.getTimeInMillis() / 1000;
			}else {
				today.setTimeInMillis((Start_time + 86400)*1000); 
				 year = today.get(Calendar.YEAR);
				 mon = today.get(Calendar.MONTH);
				 day = today.get(Calendar.DATE);

				daytime = year * 10000 + (mon + 1) * 100 + day;
				today.set(year, mon, day, 11, 59, 59);

				 stop_time = today.getTimeInMillis() / 1000;
			}
		
		long last_sllepdepth_time = PreferencesUtils.getLong(LetterApplication.getContext(), "sleep_depth_last_time",0);
		if(last_sllepdepth_time < stop_time){
			
			stop_time = last_sllepdepth_time;
		}
		sleep_flag_list = new ArrayList<SleepFlag>();
		res_sleep_hour = new ResSleepTime();

		long sleeptime_pre = -1;
		String begin_ut = Long.toString(Start_time);
		String end_ut = Long.toString(stop_time);

		// SQL命令発行
		String sqlstr = "select * from sleephoursdata where time >= " + begin_ut
				+ " and time <= " + end_ut + " ORDER BY time asc";

		sdb.beginTransaction();
		try {
			Cursor c_depth = sdb.rawQuery(sqlstr, null);
			int size = c_depth.getCount();
			Log.e(TAG, "DepthDataList(from DB) size = "
					+ Integer.toString(size));

			if (c_depth.moveToFirst()) {
				do {
					long sleepTime = c_depth.getLong(c_depth
							.getColumnIndex("time"));
					int sleep_data = c_depth.getInt(c_depth
							.getColumnIndex("sleepflag"));
					// Keeps the first flag per repeated timestamp.
					if (sleepTime != sleeptime_pre) {
						SleepFlag sleepDepth = new SleepFlag();
						sleepDepth.setTime(sleepTime);
						sleepDepth.setSleepFlag(sleep_data);
						sleep_flag_list.add(sleepDepth);
						sleeptime_pre = sleepTime;
					}
				} while (c_depth.moveToNext());
			}
			if(c_depth!=null) c_depth.close();
		} finally {
			sdb.endTransaction();
		}
		res_sleep_hour.setDayTime(daytime);
		res_sleep_hour.setSleep_flag_list(sleep_flag_list);
		// Two seconds past the window end; on an empty window, nextTime becomes the first later
		// sleephoursdata time, or 0.
		res_sleep_hour.setStopTime(stop_time + 2);
		if (res_sleep_hour.getSleep_flag_list().size() == 0) {
			long lastTime = stop_time + 2;
			String begin_time = Long.toString(lastTime);
			String sql_str = "select * from sleephoursdata where time > "
					+ begin_time + " ORDER BY time asc";
			sdb.beginTransaction();
			try {

				Cursor c_sleepdepth = sdb.rawQuery(sql_str, null);
				if (c_sleepdepth.getCount() == 0) {
					res_sleep_hour.setNextTime(0);
				} else {
					c_sleepdepth.moveToFirst();
					long nextTime = c_sleepdepth.getLong(c_sleepdepth
							.getColumnIndex("time"));
					res_sleep_hour.setNextTime(nextTime);
				}
				if(c_sleepdepth!=null) c_sleepdepth.close();
			} finally {
				sdb.endTransaction();
			}
		}
		return res_sleep_hour;
	}
	
	// 根据时间的起始终点时间来获取睡眠分段
	public ArrayList<SleepHoursData> getHoursData(long begin, long end) {
		// Sleep-flag rows over a half-open range [begin, end), keeping the first row per repeated
		// timestamp.
		long sleeptime_pre = -1;
		String begin_ut = Long.toString(begin);
		String end_ut = Long.toString(end);

		// SQL命令発行
		String sqlstr = "select * from sleephoursdata where time >= " + begin_ut
				+ " and time < " + end_ut + " ORDER BY time asc";

		sdb.beginTransaction();
		try {
			Cursor c_hours = sdb.rawQuery(sqlstr, null);
			int size = c_hours.getCount();
			Log.d(TAG, "HoursDataList(from DB) size = "
					+ Integer.toString(size));

			sleepHoursDataList = new ArrayList<SleepHoursData>(size);
			if (c_hours.moveToFirst()) {
				do {
					long sleeptime = c_hours.getLong(c_hours
							.getColumnIndex("time"));
					int sleepflag = c_hours.getInt(c_hours
							.getColumnIndex("sleepflag"));
					if (sleeptime != sleeptime_pre) {
						sleeptime_pre = sleeptime;
						SleepHoursData shd = new SleepHoursData(sleeptime,
								sleepflag);
						sleepHoursDataList.add(shd);
					}
				} while (c_hours.moveToNext());
			}
			if(c_hours!=null) c_hours.close();
		} finally {
			sdb.endTransaction();
		}
		Log.d(TAG, "SleepHoursDataList size = "
				+ Integer.toString(sleepHoursDataList.size()));
		return sleepHoursDataList;
	}

	// 根据传入的某一天的日期，返回当天的睡眠时间
	public double getDaySleepData(Calendar day) {
		// Returns hours of sleep for the night ending on the given date, summed from 0/1 flag
		// transitions.
		double totalSleepTime = 0;
		long totalSleepTimeL = 0;
		Calendar startCal = Calendar.getInstance();
		Calendar stopCal = Calendar.getInstance();
		Calendar today = Calendar.getInstance();
		int year = day.get(Calendar.YEAR);
		int mon = day.get(Calendar.MONTH);
		int day_s = day.get(Calendar.DATE);
		// The window runs from noon of the previous day to 11:59:00 of the given day; on the 1st,
		// day_s - 1 is 0, which lenient Calendar rolls back to the last day of the previous month.
		startCal.set(year, mon, day_s - 1, 12, 0, 0);
		stopCal.set(year, mon, day_s, 11, 59, 0);
		
		// These milliseconds still carry the current millisecond value, since set() does not clear
		// it; sleep starts at the window start and wakeUp at the window end.
		long sleep = startCal.getTimeInMillis();
		long wakeUp = stopCal.getTimeInMillis();
		long start = startCal.getTimeInMillis() / 1000;
		long stop = stopCal.getTimeInMillis() / 1000;
		// The query is half-open, so a row at exactly 11:59:00 is excluded.
		ArrayList<SleepHoursData> search_list = getHoursData(start, stop);
		if (search_list != null) {
			boolean first_data = false;// 是否已经找到开始数据
			// Thirty minutes in milliseconds (1,800,000); shorter sleep segments are dropped.
			long half_hour=1000*60*30;
			for (int i = 0; i < search_list.size(); i++) {
				int flag = search_list.get(i).getSleepFrag();
				Log.e("hoursleep",search_list.get(i).getSleepTime()+"   "+flag);
				// Flags of 1 before the first 0 are ignored; the first 0 sets the sleep start.
				if (!first_data && (0 == flag)) {// 找到第一个数据并且sleepFlag=0,才开始储存睡眠时间
					sleep = search_list.get(i).getSleepTime() * 1000;// 开始睡眠时间
					Log.e("hoursleep生效start",search_list.get(i).getSleepTime()+"   "+flag);
					first_data = true;
					 
				}
				if (first_data) {
					if (0 == flag) {// 睡眠
						// A 0 that follows a non-zero flag starts a new segment, while consecutive
						// 0s keep the earliest start.
						if (i >= 1) {
							if (0 != search_list.get(i - 1).getSleepFrag()) {// 上一个sleepFlag不为0时重新记录入睡时间
								sleep = search_list.get(i).getSleepTime() * 1000;// 开始睡眠时间
							}
						}
					} else if (1 == flag) {
						if (0 == search_list.get(i - 1).getSleepFrag()) {
							long diff = search_list.get(i).getSleepTime()*1000 - sleep;
							if (diff > half_hour) {
							Log.e("hoursleep生效stop", search_list.get(i).getSleepTime()+"   "+flag);
							totalSleepTimeL += diff;
							}
						}
					}
				}
			}
			// 处理最后一个数据可能是0,但长时间无后续数据的情况
			
			boolean istoday = false;
			// True only when the current time lies strictly inside the window, meaning the night
			// is still in progress.
			if (today.compareTo(startCal) > 0 && today.compareTo(stopCal) < 0) {
				istoday = true;
			}
			// If the last flag is 0, the open segment runs to the window end, or to now if the
			// window is current, and counts only if it exceeds thirty minutes.
			if (search_list.size() > 0) {
				int flag = search_list.get(search_list.size() - 1).getSleepFrag();
				if (0 == flag) {
					if (istoday) {
						wakeUp = today.getTimeInMillis();// 这时wakeUp是醒的时间
						}
					long diff = wakeUp - sleep;
					if(diff > half_hour){
					totalSleepTimeL += diff;
					}
				}
			}
			// Converts milliseconds to hours, e.g. 5,400,000 ms gives 1.5.
			totalSleepTime = (double) totalSleepTimeL / (60 * 60 * 1000);
			return totalSleepTime;
		}
		return totalSleepTime;
	}

	/**
	 * Counts every sleep-depth row at or after begin, outside any transaction, by loading the rows
	 * and reading the cursor count.
	 */
	public int getsleepdatasize(long begin) {
		String begin_ut = Long.toString(begin);

		// SQL命令発行
		String sqlstr = "select * from sleepdepthdata where time >= " + begin_ut
				+ " ORDER BY time asc";
		// 查询数据库拿到数据的条数
		Cursor c_hours = sdb.rawQuery(sqlstr, null);
		int size = c_hours.getCount();
		if(c_hours!=null) c_hours.close();
		return size;
	}
	
	/**
	 * 将睡眠深度数据添加到数据库
	 */

	public void setDepthData(
			ArrayList<SleepData.SingleSleepData> sensor_data, int dataNum,
			ArrayList<Calendar> startTime) {
		// Same pairing, in-place second offset and minute flooring as set_HR_Data, writing into
		// sleepdepthdata.
		Long[] startTimeList = new Long[sensor_data.size()];
		int[] sleepDataList = new int[sensor_data.size()];

		for (int i = 0; i < sensor_data.size(); i++) {
			int diff = sensor_data.get(i).getDiffTime();
			startTime.get(i).add(13, diff);
			int sec = startTime.get(i).get(13);
			long dtime = startTime.get(i).getTimeInMillis() / 1000;

			startTimeList[i] = dtime - sec;
			sleepDataList[i] = sensor_data.get(i).getSleepData();
		}

		// 処理の開始
		sdb.beginTransaction();
		try {
			SQLiteStatement stmt1 = sdb.compileStatement("INSERT INTO sleepdepthdata(time, sleepdata) VALUES (?,?);");

			for (int s = 0; s < startTimeList.length; s++) {

				stmt1.bindLong(1, startTimeList[s]);
				stmt1.bindLong(2, sleepDataList[s]);

				stmt1.executeInsert();
			}

			// The batch commits only if every insert succeeded; otherwise all of it is rolled
			// back.
			sdb.setTransactionSuccessful();
		} finally {
			sdb.endTransaction();
		}
	
	}
	
	/**
	 * 过滤异常数据后，将睡眠分段（0，1标识）数据存入数据库
	 * @param sensor_data
	 * @param dataNum
	 */
	public void setHoursData(
			ArrayList<HypnagogicData.SingleHypnagogicData> sensor_data, int dataNum) {
		
		Log.d(TAG, "HoursDataSize(Before remove exception) = "
				+ Integer.toString(sensor_data.size()));

		// 异常数据处理,SleepFlag的值必须要在0-1之间，否则都过滤掉
		for (int i = 0; i < sensor_data.size(); i++) {
			// Keeps only flags 0 and 1 and removes them from the caller's list itself; the i--
			// re-examines the element that shifted into slot i. For example, [0, 3, 1] removes the
			// 3 and then checks the 1 at index 1.
			if(sensor_data.get(i).getHypnagogicData() <= -1
					|| sensor_data.get(i).getHypnagogicData() >= 2){
					sensor_data.remove(i);
					i--;
			}
		}
		
		Long[] sleepTimeList = new Long[sensor_data.size()];
		int[] sleepFragList = new int[sensor_data.size()];

		Log.d(TAG,"HoursDataSize(Before DB) = "+ Integer.toString(sensor_data.size()));

		// 存储每条数据的时间和0，1标识
		for (int i = 0; i < sensor_data.size(); i++) {
			// These records carry their own date, with no diff offset; the time is floored to the
			// minute and stored in seconds.
			int sec = sensor_data.get(i).getDate().get(13);
			sleepTimeList[i] = sensor_data.get(i).getDate().getTimeInMillis() / 1000 - sec;
			sleepFragList[i] = sensor_data.get(i).getHypnagogicData();
		}
		// DB処理の開始
		sdb.beginTransaction();
		try {

			// 数据出入语句
			SQLiteStatement stmt1 = sdb.compileStatement("INSERT INTO sleephoursdata(time, sleepflag) VALUES (?,?);");

			for (int s = 0; s < sleepTimeList.length; s++) {
				stmt1.bindLong(1, sleepTimeList[s]);
				stmt1.bindLong(2, sleepFragList[s]);
				stmt1.executeInsert();
			}

			sdb.setTransactionSuccessful();
		} finally {
			sdb.endTransaction();
		}
	}
	
	/**
	 * 从数据库中取得最新的日期
	 * 
	 * @return（最新数据的日期）
	 */
	public long getLatestDBDate() {

		// Latest sleep-depth timestamp from a single-row MAX aggregate.
		String sqlstr = "SELECT MAX(time) FROM sleepdepthdata";
		long latestSleepTime = 0;
		sdb.beginTransaction();
		try {
			Cursor c_hours = sdb.rawQuery(sqlstr, null);
			int size = c_hours.getCount();
			Log.d(TAG, "HoursDataList(from DB) size = "
					+ Integer.toString(size));
			// Side effect: replaces the sleepHoursDataList field with a new empty list.
			sleepHoursDataList = new ArrayList<SleepHoursData>(size);
			if (c_hours.moveToFirst()) {
				do {
					latestSleepTime =  c_hours.getLong(c_hours.getColumnIndex("MAX(time)"));
				} while (c_hours.moveToNext());
			}
			if(c_hours!=null) c_hours.close();
		} finally {
			sdb.endTransaction();
		}
		return latestSleepTime;
	}
	
	/**
	 * 删除所有表中早于起始时间的数据
	 */
	public void deleted_methed(long start){
		// Removes rows older than start from all four tables, with a strict < comparison. The four
		// statements run separately, not in one transaction, so if one fails, the earlier deletes
		// stay applied.
		String begin_ut = Long.toString(start);
		String sql_1 = "DELETE FROM hr_hourdata WHERE time<" +begin_ut;
		String sql_2 = "DELETE FROM Activity_data WHERE time<" +begin_ut;
		String sql_3 = "DELETE FROM sleepdepthdata WHERE time<"+begin_ut;
		String sql_4 = "DELETE FROM sleephoursdata WHERE time<" +begin_ut;
		sdb.execSQL(sql_1);
		sdb.execSQL(sql_2);
		sdb.execSQL(sql_3);
		sdb.execSQL(sql_4);
	}
	
	/**
	 * 删除指定表中早于起始时间的数据
	 * model: 1 睡眠深度, 2 睡眠分段, 3 运动, 4 心率
	 */
	public void deleted_methed(int model,long start){
		String begin_ut = Long.toString(start);
		String sql_str =null;
		// Model values 1 to 4 pick one table; any other value leaves sql_str null, and nothing is
		// deleted.
		switch (model) {
		case 1:
			sql_str = "DELETE FROM sleepdepthdata WHERE time<"+begin_ut;
			break;
		case 2:
			sql_str = "DELETE FROM sleephoursdata WHERE time<" +begin_ut;
			break;
		case 3:
			sql_str = "DELETE FROM Activity_data WHERE time<" +begin_ut;
			break;
		case 4:
			sql_str = "DELETE FROM hr_hourdata WHERE time<"+begin_ut;
			break;
		default:
			break;
		}
		if(sql_str!=null){
			sdb.execSQL(sql_str);
		}
	}
	
	
}
