/*
 * Holds one batch of SleepFlag records with three values set by the code that fills it: nextTime,
 * dayTime and stopTime. The fields stay 0 or null until their setters run.
 */
package com.elmetec.bracelet.data;

import com.elmetec.bean.bracelet.sleepFlag.SleepFlag;

import java.util.ArrayList;

public class ResSleepTime {
	private long nextTime;
	private int dayTime;
	private long stopTime;
	private ArrayList<SleepFlag> sleep_flag_list;

	public long getNextTime() {
		return nextTime;
	}

	public void setNextTime(long nextTime) {
		this.nextTime = nextTime;
	}

	public int getDayTime() {
		return dayTime;
	}

	public void setDayTime(int dayTime) {
		this.dayTime = dayTime;
	}

	public long getStopTime() {
		return stopTime;
	}

	public void setStopTime(long stopTime) {
		this.stopTime = stopTime;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes to it are seen through this object.
	 */
	public ArrayList<SleepFlag> getSleep_flag_list() {
		return sleep_flag_list;
	}

	public void setSleep_flag_list(ArrayList<SleepFlag> sleep_flag_list) {
		this.sleep_flag_list = sleep_flag_list;
	}
}
