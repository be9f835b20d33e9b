/*
 * Value holder for one sport record, with getters and setters that take any value unchecked; every
 * field stays zero until its setter is called.
 */
package com.elmetec.bean.bracelet.sport;

import java.io.Serializable;

/**
 * 运动: one sport record starting at time (millisecond timestamp): steps, distance, met and
 * effective exercise time.
 */
public class Sport implements Serializable {
	/**
	 * Fixed at 1 so the serialized form stays readable across builds while the fields keep their
	 * names and types.
	 */
	private static final long serialVersionUID = 1L;

	private int effectTime;
	private int step;
	private long time;
	private int distance;
	private int met;

	public int getEffectTime() {
		return effectTime;
	}

	public void setEffectTime(int effectTime) {
		this.effectTime = effectTime;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getMet() {
		return met;
	}

	public void setMet(int met) {
		this.met = met;
	}
}
