/*
 * Holds one sleep-depth value, its start time in seconds, and a Calendar for that time that is
 * built once in the constructor.
 */
package com.elmetec.bracelet.data;

import java.util.Calendar;
import java.util.Locale;

/*
 * 这是保存一个小时的数据，从xx:00:00到xx+1:00:00
 * 以一小时为一个单位进行保存
 */
public class SleepDepthData {

	private long startTime = 0;
	private int sleepData = 0;
	private Calendar startTimeDate = null;
	private Locale loc = new Locale("ja", "JP", "JP");

	public SleepDepthData(long startTime, int sleepData) {
		this.startTime = startTime;
		this.sleepData = sleepData;
		startTimeDate = this.specifyDate(startTime);
	}

	public long getStartTime() {
		return startTime;
	}

	public int getSleepData() {
		return sleepData;
	}

	public Calendar getStartTimeDate() {
		return startTimeDate;
	}

	/**
	 * Changes only the seconds; startTimeDate keeps the time given to the constructor.
	 */
	public void setStartTime(long data) {
		this.startTime = data;
	}

	public void setSleepData(int data) {
		this.sleepData = data;
	}

	public Calendar specifyDate(long startTime) {
		Calendar date = Calendar.getInstance(loc);
		// Seconds times 1,000 gives milliseconds. The ja_JP_JP locale selects the Japanese
		// imperial calendar in the default time zone.
		date.setTimeInMillis(startTime * 1000);
		return date;
	}
}
