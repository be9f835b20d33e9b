/*
 * Holds one batch of Sport records with three values set by the code that fills it: nextTime,
 * dayTime and stopTime. The fields stay 0 or null until their setters run.
 */
package com.elmetec.bracelet.data;

import com.elmetec.bean.bracelet.sport.Sport;

import java.util.ArrayList;

public class ResSport {
	private long nextTime;
	private int dayTime;
	private long stopTime;
	private ArrayList<Sport> sport_list;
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
	public ArrayList<Sport> getSport_list() {
		return sport_list;
	}
	public void setSport_list(ArrayList<Sport> sport_list) {
		this.sport_list = sport_list;
	}
	/**
	 * Leaves nextTime out of the text. The list prints through its own toString, one entry for
	 * each Sport.
	 */
	@Override
	public String toString() {
		return "ResSport [dayTime=" + dayTime + ", stopTime=" + stopTime
				+ ", sport_list=" + sport_list + "]";
	}
}
