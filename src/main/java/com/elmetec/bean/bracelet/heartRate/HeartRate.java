/*
 * Pairs one reading with its timestamp. The no-argument constructor leaves both at 0, and the
 * two-argument constructor takes the time first and then the rate, the reverse of the field order.
 */
package com.elmetec.bean.bracelet.heartRate;

import java.io.Serializable;

/**
 * 心率: one heart rate reading and the time it was taken (millisecond timestamp).
 */
public class HeartRate implements Serializable {
	private static final long serialVersionUID = 1L;

	private int heartRate;
	private long time;

	public HeartRate() {
	}

	public HeartRate(long time, int heartRate) {
		this.time = time;
		this.heartRate = heartRate;
	}

	public int getHeartRate() {
		return heartRate;
	}

	public void setHeartRate(int heartRate) {
		this.heartRate = heartRate;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
