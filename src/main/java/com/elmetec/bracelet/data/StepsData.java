/*
 * Pairs a start time with a step count. The constructor's sleepData argument is stored as the step
 * count that getstepsData returns.
 */
package com.elmetec.bracelet.data;

/**
 * 保存从xx:00到xx+1:00的步数
 * 以一小时为单位进行保存
 *
 *
 */
public class StepsData {
	
	private long startTime = 0;
	private int steps_data = 0;
	
	public StepsData(long startTime, int sleepData) {
		this.startTime = startTime;
		this.steps_data = sleepData;
	}

	public long getStartTime() {
		return startTime;
	}

	public int getstepsData() {
		return steps_data;
	}

	public void setStartTime(long data) {
		this.startTime = data;
	}

	public void setStepsData(int data) {
		this.steps_data = data;
	}
	
	
}
