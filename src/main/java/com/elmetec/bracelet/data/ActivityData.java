/*
 * Holds one activity record: a start time in seconds, with step, meter and ka counts, plus a
 * Calendar for that start time that is built once in the constructor.
 */
package com.elmetec.bracelet.data;

import java.util.Calendar;
import java.util.Locale;

public class ActivityData {
	
	private long startTime=0;
	private int steps=0;
	private int meter=0;
	private int ka=0;
	private Calendar startTimeDate = null;
	/**
	 * A ja_JP_JP locale makes Calendar.getInstance return the Japanese imperial calendar, so YEAR
	 * read from startTimeDate is an era-based year.
	 */
	private Locale loc = new Locale("ja", "JP", "JP");
	
	public ActivityData(long startTime,int steps,int meter,int ka){
		this.startTime= startTime;
		this.steps=steps;
		this.meter=meter;
		this.ka=ka;
		startTimeDate = this.specifyDate(startTime);
	}
	
	public int getSteps() {
		return steps;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public int getMeter() {
		return meter;
	}

	public void setMeter(int meter) {
		this.meter = meter;
	}

	public int getKa() {
		return ka;
	}

	public void setKa(int ka) {
		this.ka = ka;
	}

	public long getStartTime() {
		return startTime;
	}

	public Calendar getStartTimeDate() {
		return startTimeDate;
	}
	
	/**
	 * Changes only the seconds value; startTimeDate keeps the time given to the constructor.
	 */
	public void setStartTime(long data) {
		this.startTime = data;
	}

	public Calendar specifyDate(long startTime) {
		Calendar date = Calendar.getInstance(loc);
		// Seconds to milliseconds: a startTime of 1,000 becomes 1,000,000 ms.
		date.setTimeInMillis(startTime * 1000);
		return date;
	}
}
