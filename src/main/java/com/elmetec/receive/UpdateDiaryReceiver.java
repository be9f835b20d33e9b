/*
 * On any broadcast, schedules a one-time task on this receiver's Timer for one minute later. The
 * task asks DiaryUtil to update diaries using Web's max diary id and user id. On success it stores
 * the returned count in LetterApplication.
 */
package com.elmetec.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elmetec.application.LetterApplication;
import com.elmetec.diary.DiaryUtil;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class UpdateDiaryReceiver extends BroadcastReceiver {

	/**
	 * Each schedule call adds a task to this timer. Timer runs its tasks on its own background
	 * thread, not the main thread.
	 */
	private Timer time = new Timer();

	@Override
	public void onReceive(Context context, Intent intent) {
		setTimerTask();

	}

	/**
	 * 设置定时任务
	 */
	private void setTimerTask() {
		// The code '0' picks the one-minute offset in getLongTime.
		long longTime = getLongTime('0');
		time.schedule(new TimerTask() {
			@Override
			public void run() {
				new DiaryUtil().UpdateDiary(Web.getMax_diaryId(),
						Web.getgUserID(), new OnResultListener() {

							@Override
							public void onResult(boolean resultState,
                                                 int code, Object resultSet) {
								if (resultState) {
									// On success resultSet is the diary count as a String.
									int diary_count = Integer.parseInt((String) resultSet);
									LetterApplication
											.setDiary_count(diary_count);
								}

							}
						});
			}
		}, new Date(longTime));
	}

	/**
	 * Returns now plus an offset chosen by code. '0' is one minute, '1' two hours, '2' three
	 * hours, '3' six hours, '4' twelve hours, '5' one day, '6' seven days and '7' thirty days. Any
	 * other character leaves the current time.
	 */
	private long getLongTime(char dateType) {
		Calendar c = Calendar.getInstance();
		switch (dateType) {
		case '0':
			// The default Calendar is lenient, so an out-of-range field rolls over. At 10:59,
			// minute 60 becomes 11:00.
			int minute = c.get(Calendar.MINUTE) + 1;
			c.set(Calendar.MINUTE, minute);
			break;
		case '1':
			int hour1 = c.get(Calendar.HOUR_OF_DAY) + 2;
			c.set(Calendar.HOUR_OF_DAY, hour1);
			break;
		case '2':
			int hour2 = c.get(Calendar.HOUR_OF_DAY) + 3;
			c.set(Calendar.HOUR_OF_DAY, hour2);
			break;
		case '3':
			int hour3 = c.get(Calendar.HOUR_OF_DAY) + 6;
			c.set(Calendar.HOUR_OF_DAY, hour3);
			break;
		case '4':
			int hour4 = c.get(Calendar.HOUR_OF_DAY) + 12;
			c.set(Calendar.HOUR_OF_DAY, hour4);
			break;
		case '5':
			int date1 = c.get(Calendar.DATE) + 1;
			c.set(Calendar.DATE, date1);
			break;
		case '6':
			int date2 = c.get(Calendar.DATE) + 7;
			c.set(Calendar.DATE, date2);
			break;
		case '7':
			int date3 = c.get(Calendar.DATE) + 30;
			c.set(Calendar.DATE, date3);
			break;
		}
		return c.getTimeInMillis();
	}
}
