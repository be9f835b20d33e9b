/*
 * Holds one batch of SleepDepth records with three values set by the code that fills it: nextTime,
 * dayTime and stopTime. The fields stay 0 or null until their setters run.
 */
package com.elmetec.bracelet.data;

import com.elmetec.bean.bracelet.sleepDepth.SleepDepth;

import java.util.ArrayList;

public class ResSleepDepth {
	private long nextTime;
	private int dayTime;
	private long stopTime;
	private ArrayList<SleepDepth> depth_list;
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
	 * Returns the stored list itself, not a copy.
	 */
	public ArrayList<SleepDepth> getDepth_list() {
		return depth_list;
	}
	public void setDepth_list(ArrayList<SleepDepth> depth_list) {
		this.depth_list = depth_list;
	}
}
