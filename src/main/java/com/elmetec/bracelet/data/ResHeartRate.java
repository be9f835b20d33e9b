/*
 * Holds one batch of HeartRate records with three values set by the code that fills it: nextTime,
 * dayTime and stopTime. The fields stay 0 or null until their setters run.
 */
package com.elmetec.bracelet.data;

import com.elmetec.bean.bracelet.heartRate.HeartRate;

import java.util.ArrayList;

public class ResHeartRate {
	private long nextTime;
	private int dayTime;
	private long stopTime;
	private ArrayList<HeartRate> heartRate_list;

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
	public ArrayList<HeartRate> getHeartRate_list() {
		return heartRate_list;
	}

	public void setHeartRate_list(ArrayList<HeartRate> heartRate_list) {
		this.heartRate_list = heartRate_list;
	}
}
