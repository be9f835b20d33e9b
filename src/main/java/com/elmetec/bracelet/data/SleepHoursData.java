/*
 * Holds one sleep flag, its time in seconds, and a Calendar for that time that is built once when
 * the object is constructed.
 */
package com.elmetec.bracelet.data;

import java.util.Calendar;
import java.util.Locale;

/*
 * 保存从xx:00到xx:00的睡醒数据
 * 一个小时为单位进行保存
 * 
 */
public class SleepHoursData {


	private long sleepTime = 0;
	private int sleepFlag = 0;
	private Calendar sleepTimeDate = null;
	private Locale loc = new Locale("ja", "JP", "JP");

	public SleepHoursData(long starttime, int sleepData) {
		this.sleepTime = starttime;
		this.sleepFlag = sleepData;
		sleepTimeDate = this.specifyDate(starttime);
	}

	public long getSleepTime() {
		return sleepTime;
	}

	/**
	 * Returns sleepFlag, the field that setSleepData also writes and that the constructor fills
	 * from its sleepData argument.
	 */
	public int getSleepFrag() {
		return sleepFlag;
	}

	public Calendar getSleepTimeDate() {
		return sleepTimeDate;
	}

	/**
	 * Does not recompute sleepTimeDate.
	 */
	public void setSleepTime(long data) {
		this.sleepTime = data;
	}

	public void setSleepData(int data) {
		this.sleepFlag = data;
	}

	public Calendar specifyDate(long startTime) {
		Calendar date = Calendar.getInstance(loc);
		// Seconds to milliseconds. The ja_JP_JP locale gives the Japanese imperial calendar.
		date.setTimeInMillis(startTime * 1000);
		return date;
	}
}
