/*
 * Pairs a start time with a min_data value. The constructor sets both fields, and after that only
 * the setters change them.
 */
package com.elmetec.bracelet.data;

public class MinTime {
	
	private long startTime = 0;
	private int min_data = 0;
	
	public MinTime(long startTime, int min_data) {
		this.startTime = startTime;
		this.min_data = min_data;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long data) {
		this.startTime = data;
	}

	public int getMin_data() {
		return min_data;
	}

	public void setMin_data(int min_data) {
		this.min_data = min_data;
	}
}
