/*
 * Uploads four kinds of bracelet records from a local SQLite store to the server: sleep depth,
 * sleep flag, sports and heart rate. onReceive turns each known broadcast action into a message
 * code from 1 to 5 on mHandler; the handler runs the matching upload method, and code 5 runs all
 * four. Each upload reads its resume timestamp from preferences, asks DataController for the batch
 * starting there, and then either skips ahead to NextTime when the batch is empty or sends the
 * batch through BraceletUtil. On a successful send it deletes uploaded local rows, stores the
 * batch stop time as the new resume point and reposts its own message while that point is still
 * before a stored last time, so the backlog drains one batch per handler message. DataController,
 * with its database, and BraceletUtil are created lazily and shared by all four uploads.
 */
package com.elmetec.bracelet.uploaddata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elmetec.application.LetterApplication;
import com.elmetec.bean.bracelet.heartRate.UploadHeartRateData;
import com.elmetec.bean.bracelet.sleepDepth.UploadSleepDepthData;
import com.elmetec.bean.bracelet.sleepFlag.UploadSleepFlagData;
import com.elmetec.bean.bracelet.sport.UploadSportsData;
import com.elmetec.bracelet.BraceletUtil;
import com.elmetec.bracelet.data.DBController;
import com.elmetec.bracelet.data.DataController;
import com.elmetec.bracelet.data.PreferencesUtils;
import com.elmetec.bracelet.data.ResHeartRate;
import com.elmetec.bracelet.data.ResSleepDepth;
import com.elmetec.bracelet.data.ResSleepTime;
import com.elmetec.bracelet.data.ResSport;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;

import java.util.Calendar;

/**
 * 手环数据上传
 */
public class UploadData extends BroadcastReceiver
{
	//上传睡眠深浅数据
	public static String ACTION_IHOMECORE_UPLOADSLEEPDEPTHDATA = "android.intent.action.ACTION_IHOMECORE_UPLOADSLEEPDEPTHDATA";
	//上传睡眠标识数据
	public static String ACTION_IHOMECORE_UPLOADSLEEPFLAGDATA = "android.intent.action.ACTION_IHOMECORE_UPLOADSLEEPFLAGDATA";
	//上传运动数据
	public static String ACTION_IHOMECORE_UPLOADSPORTSDATA = "android.intent.action.ACTION_IHOMECORE_UPLOADSPORTSDATA";
	//上传心率数据
	public static String ACTION_IHOMECORE_UPLOADHEARTRATEDATA = "android.intent.action.ACTION_IHOMECORE_UPLOADHEARTRATEDATA";
	//上传所有数据
	public static String ACTION_IHOMECORE_UPLOADDATA = "android.intent.action.ACTION_IHOMECORE_UPLOADDATA";
		
	//dataController 综合处理
	public DataController dataController;
	//睡眠深浅数据
	private ResSleepDepth res_sleep_depth;
	//睡眠标识数据
	private ResSleepTime res_sleep_hour;
	//运动数据
	private ResSport res_sport;
	//心率数据
	private ResHeartRate res_HeartRate;
	/**
	 * Created on first use by getBraceletUtil and reused for every upload.
	 */
	private BraceletUtil braceletUtil;
	//数据库
	private SQLiteDatabase sqLiteDatabase;
	
	/**
	 * Lazily creates the shared BraceletUtil so that all four upload paths use one instance.
	 */
	private BraceletUtil getBraceletUtil()
	{
		if(braceletUtil == null)
			braceletUtil = new BraceletUtil();
		return braceletUtil;
	}
	
	/**
	 * On first use, opens "sleep.db" at version 1 and wraps it in a DataController, which is kept
	 * for later calls.
	 */
	private DataController getDataController()
	{
		if (dataController == null)
		{
			DBController helper = new DBController(LetterApplication.getContext(), "sleep.db", 1);
			try 
			{
				// If this throws SQLiteException, the exception is ignored and DataController
				// receives whatever sqLiteDatabase holds at that point.
				sqLiteDatabase = helper.getWritableDatabase();
			} 
			catch (SQLiteException e) 
			{}
			dataController = new DataController(sqLiteDatabase);
		}
		return dataController;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// Actions are compared by calling equals on the constants, so a null action matches
		// nothing and no message is sent.
		Log.i("djr", "onReceive= " + intent.getAction());
		Message msg;
		if(ACTION_IHOMECORE_UPLOADSLEEPDEPTHDATA.equals(intent.getAction()))
		{
			// Work is posted to mHandler rather than run here, so each upload and each self-repost
			// from an upload callback goes through the same handleMessage path.
			msg = mHandler.obtainMessage(1);
			msg.sendToTarget();
		}		
		else if(ACTION_IHOMECORE_UPLOADSLEEPFLAGDATA.equals(intent.getAction()))
		{
			msg = mHandler.obtainMessage(2);
			msg.sendToTarget();	
		}	
		else if(ACTION_IHOMECORE_UPLOADSPORTSDATA.equals(intent.getAction()))
		{
			msg = mHandler.obtainMessage(3);
			msg.sendToTarget();		
		}	
		else if(ACTION_IHOMECORE_UPLOADHEARTRATEDATA.equals(intent.getAction()))
		{
			msg = mHandler.obtainMessage(4);
			msg.sendToTarget();		
		}	
		else if(ACTION_IHOMECORE_UPLOADDATA.equals(intent.getAction()))
		{
			msg = mHandler.obtainMessage(5);
			msg.sendToTarget();		
		}	
	}

	/**
	 * Created without an explicit Looper, so it is bound to the looper of the thread that
	 * constructs this receiver, and every upload runs on that thread.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			Log.i("djr", "handleMessage" + msg.what);
			// Codes 1 to 4 select one record type; the upload methods repost these same codes to
			// continue with the next batch.
			switch (msg.what) 
			{
				case 1:
					uploadSleepDepthData();
					break;
				case 2:
					uploadSleepFlagData();
					break;
				case 3:
					uploadSportsData();
					break;
				case 4:
					uploadHeartRateData();
					break;
				// Each of the four calls returns after handing its batch to BraceletUtil, so the
				// types are sent one after another without waiting for earlier results.
				case 5:
					uploadSleepDepthData();
					uploadSleepFlagData();
					uploadSportsData();
					uploadHeartRateData();
					break;
				default:
					break;
			}
		};
	};
	
	/**
	 * 上传睡眠深浅数据
	 */
	public synchronized void uploadSleepDepthData()
	{
		//已上传睡眠深浅，上传成功的起始位置
		long Start_time = PreferencesUtils.getLong(LetterApplication.getContext(),"STARTSLEEPDEPTHTIME", 0);
		//获取睡眠深浅数据
		res_sleep_depth = getDataController().getSleep_day(Start_time);
		//当前分页的睡眠深浅数据中数据最后的时间点
		final long startSleepDepthTime = res_sleep_depth.getStopTime();
		// The stop time is captured as a final local so that the result callback advances the
		// resume point to the end of this particular batch.
		Log.i("djr", "startSleepDepthTime=" + startSleepDepthTime);
		// For an empty batch, a nonzero NextTime moves the resume point forward and reposts
		// message 1 to try from there; a NextTime of 0 ends the chain.
		if(res_sleep_depth.getDepth_list().size() == 0)
		{
			Log.i("djr", "getDepth_list==0");
			long NextTime = res_sleep_depth.getNextTime();
			//下一段睡眠深浅数据的起始时间点
			if (NextTime != 0)
			{
				Log.i("djr", "NextTime=" + NextTime);
				PreferencesUtils.putLong(LetterApplication.getContext(),"STARTSLEEPDEPTHTIME", NextTime);			
				Message msg = mHandler.obtainMessage(1);
				msg.sendToTarget();
			}
		}
		else
		{
			//上传睡眠深浅数据
			UploadSleepDepthData uploadSleepDeptData = new UploadSleepDepthData();
			// The payload carries the current user id, the batch's day and its depth list.
			uploadSleepDeptData.setUserId(Web.getgUserID());
			uploadSleepDeptData.setDayTime(res_sleep_depth.getDayTime());
			uploadSleepDeptData.setSleepDepthList(res_sleep_depth.getDepth_list());
			getBraceletUtil().uploadSleepDepthData(uploadSleepDeptData, new OnResultListener() {
				
				@Override
				public void onResult(boolean isSuccess, int errorCode, Object obj) {
					// Local depth rows are deleted only up to the earlier of the stop time and
					// yesterday 11:59:59. The resume point moves to the stop time, and message 1
					// reposts while that time is below sleep_depth_last_time. Example: a stop time
					// of 1000 against a last time of 5000 reposts, while 5000 against 5000 stops.
					// On failure the resume point stays, so the next broadcast sends the same
					// batch again.
					if(isSuccess)
					{
						//删除本地昨日已上传睡眠深浅数据
						getDataController().deleted_methed(1, Math.min(startSleepDepthTime, getYesterdayNoon()));
						Log.i("djr", "uploadSleepDepthData Success");
						PreferencesUtils.putLong(LetterApplication.getContext(),"STARTSLEEPDEPTHTIME", startSleepDepthTime);
						long sleep_depth_last_time = PreferencesUtils.getLong(LetterApplication.getContext(), "sleep_depth_last_time",0);
						if(startSleepDepthTime < sleep_depth_last_time)
						{
							Message msg = mHandler.obtainMessage(1);
							msg.sendToTarget();
						}
					}
				}
			});
			
		}
	}
	
	/**
	 * 上传睡眠标识数据
	 */
	public synchronized void uploadSleepFlagData()
	{
		// The sleep flag upload keeps its own resume key, STARTSLEEPFLAGTIME, separate from the
		// depth key.
		long Start_time = PreferencesUtils.getLong(LetterApplication.getContext(),"STARTSLEEPFLAGTIME", 0);
		res_sleep_hour = getDataController().get_Up_Sleep_hour(Start_time);
		final long startSleepFlagTime = res_sleep_hour.getStopTime();
		// An empty flag batch jumps to NextTime and reposts message 2; a NextTime of 0 stops here.
		if(res_sleep_hour.getSleep_flag_list().size() == 0)
		{
			Log.i("djr", "getSleep_flag_list=0");
			long NextTime = res_sleep_hour.getNextTime();
			if (NextTime != 0)
			{
				PreferencesUtils.putLong(LetterApplication.getContext(),"STARTSLEEPFLAGTIME", NextTime);			
				Message msg = mHandler.obtainMessage(2);
				msg.sendToTarget();
			}
		}
		else
		{
			//上传睡眠标识数据
			UploadSleepFlagData uploadSleepFlagData = new UploadSleepFlagData();
			uploadSleepFlagData.setUserId(Web.getgUserID());
			uploadSleepFlagData.setDayTime(res_sleep_hour.getDayTime());
			uploadSleepFlagData.setSleepFlagList(res_sleep_hour.getSleep_flag_list());
			getBraceletUtil().uploadSleepFlagData(uploadSleepFlagData, new OnResultListener() {
				
				@Override
				public void onResult(boolean isSuccess, int errorCode, Object obj) {
					// On success, flag rows are deleted up to the earlier of the stop time and
					// yesterday noon, the resume point advances, and message 2 repeats while the
					// stop time is before the sleep_depth_last_time key that the depth upload also
					// reads.
					if(isSuccess)
					{
						//删除昨日已上传睡眠标识数据
						getDataController().deleted_methed(2, Math.min(startSleepFlagTime, getYesterdayNoon()));
						Log.i("djr", "uploadSleepFlagData Success");
						PreferencesUtils.putLong(LetterApplication.getContext(),"STARTSLEEPFLAGTIME", startSleepFlagTime);
						long sleep_depth_last_time = PreferencesUtils.getLong(LetterApplication.getContext(), "sleep_depth_last_time",0);
						if(startSleepFlagTime < sleep_depth_last_time)
						{
							Message msg = mHandler.obtainMessage(2);
							msg.sendToTarget();
						}
					}
				}
			});	
		}
	}
	
	/**
	 * 上传运动数据
	 */
	public synchronized void uploadSportsData()
	{
		long Start_time = PreferencesUtils.getLong(LetterApplication.getContext(),"STARTSPORTSTIME", 0);
		res_sport = new ResSport();
		// The DataController result replaces the ResSport created on the line above, so that
		// object is never read.
		res_sport = getDataController().getSportDay(Start_time);
		Log.i("djr",res_sport.toString());
		Log.e("djr", "运动信息条数：" + res_sport.getSport_list().size());
		// Stop time of this sports batch; it becomes the resume point once the server accepts the
		// batch.
		final long startSportsTime = res_sport.getStopTime();
		// An empty sports batch moves the resume point to a nonzero NextTime and reposts message
		// 3.
		if(res_sport.getSport_list().size() == 0)
		{
			Log.i("djr", "getSport_list==0");
			long NextTime = res_sport.getNextTime();
			if (NextTime != 0) 
			{
				PreferencesUtils.putLong(LetterApplication.getContext(),"STARTSPORTSTIME", NextTime);
				Message msg = mHandler.obtainMessage(3);
				msg.sendToTarget();
			}
		}
		else
		{
			//上传运动数据
			UploadSportsData uploadSportsData = new UploadSportsData();
			uploadSportsData.setUserId(Web.getgUserID());
			uploadSportsData.setDayTime(res_sport.getDayTime());
			uploadSportsData.setSportsList(res_sport.getSport_list());
			getBraceletUtil().uploadSportsData(uploadSportsData, new OnResultListener() {
				
				@Override
				public void onResult(boolean isSuccess, int errorCode, Object obj) {
					// After a successful sports upload, local rows are deleted up to the earlier
					// of the stop time and yesterday 23:59:59, and message 3 repeats while the
					// stop time is before activity_last_time.
					if(isSuccess)
					{
						//删除昨日已上传运动数据
						getDataController().deleted_methed(3, Math.min(startSportsTime, getYesterday()));
						Log.i("djr", "uploadSportsData Success");
						PreferencesUtils.putLong(LetterApplication.getContext(),"STARTSPORTSTIME", startSportsTime);
						long activity_last_time = PreferencesUtils.getLong(LetterApplication.getContext(), "activity_last_time",0);
						if(startSportsTime < activity_last_time)
						{
							Message msg = mHandler.obtainMessage(3);
							msg.sendToTarget();
						}
					}
				}
			});
		}
	}
	
	/**
	 * 上传心率数据
	 */
	public synchronized void uploadHeartRateData()
	{
		// Heart-rate uploads resume from STARTHEARTRATETIME, which is 0 until the first batch or
		// skip has stored a value.
		long Start_time = PreferencesUtils.getLong(LetterApplication.getContext(),"STARTHEARTRATETIME", 0);
		res_HeartRate = getDataController().getHrUpdata(Start_time);
		final long startHeartRateTime = res_HeartRate.getStopTime();
		// An empty heart-rate batch skips to a nonzero NextTime and reposts message 4.
		if(res_HeartRate.getHeartRate_list().size() == 0)
		{
			Log.i("djr", "getHeartRate_list==0");
			long NextTime = res_HeartRate.getNextTime();
			if (NextTime != 0)
			{
				PreferencesUtils.putLong(LetterApplication.getContext(),"STARTHEARTRATETIME", NextTime);
				Message msg = mHandler.obtainMessage(4);
				msg.sendToTarget();
			}
		}
		else
		{
			//上传心率数据
			UploadHeartRateData uploadHeartRateData = new UploadHeartRateData();
			uploadHeartRateData.setUserId(Web.getgUserID());
			uploadHeartRateData.setDayTime(res_HeartRate.getDayTime());
			uploadHeartRateData.setHeartRateList(res_HeartRate.getHeartRate_list());
			getBraceletUtil().uploadHeartRateData(uploadHeartRateData, new OnResultListener() {
				
				@Override
				public void onResult(boolean isSuccess, int errorCode, Object obj) {
					// Heart-rate rows are deleted up to the earlier of the stop time and yesterday
					// 23:59:59, and message 4 repeats while the stop time is before hr_last_time.
					if(isSuccess)
					{
						getDataController().deleted_methed(4, Math.min(startHeartRateTime, getYesterday()));
						Log.i("djr", "uploadHeartRateData Success");
						PreferencesUtils.putLong(LetterApplication.getContext(),"STARTHEARTRATETIME", startHeartRateTime);
						long hr_last_time = PreferencesUtils.getLong(LetterApplication.getContext(), "hr_last_time",0);
						if(startHeartRateTime < hr_last_time)
						{
							Message msg = mHandler.obtainMessage(4);
							msg.sendToTarget();
						}
					}
				}
			});
		}
	}
	/**
	 * 获取昨日 23:59:59 的时间戳（秒）
	 */		
    private long getYesterday()
    {
		Calendar today = Calendar.getInstance();
		int year = today.get(Calendar.YEAR);
		int mon = today.get(Calendar.MONTH);
		int day = today.get(Calendar.DAY_OF_MONTH);
		// Calendar is lenient by default, so day - 1 on the 1st rolls back into the previous
		// month; a call at 02:00 on 1 March gives 28 or 29 February at 23:59:59 local time.
		// Milliseconds keep their current value, but dividing by 1000 drops them.
		today.set(year, mon, day - 1, 23, 59, 59);
		long beforeDayTime = today.getTimeInMillis() / 1000;
    	return beforeDayTime;
    } 
	/**
	 * 获取昨日 11:59:59 的时间戳（秒）
	 */		
    private long getYesterdayNoon()
    {
		Calendar today = Calendar.getInstance();
		int year = today.get(Calendar.YEAR);
		int mon = today.get(Calendar.MONTH);
		int day = today.get(Calendar.DAY_OF_MONTH);
		// The set(year, month, date, hour, minute, second) form sets HOUR_OF_DAY, so 11 means
		// 11:59:59 in the morning, one second before noon of the previous local day.
		today.set(year, mon, day - 1, 11, 59, 59);
		long beforeDayTime = today.getTimeInMillis() / 1000;
    	return beforeDayTime;
    } 
}
