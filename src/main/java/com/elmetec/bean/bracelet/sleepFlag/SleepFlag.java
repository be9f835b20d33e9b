/*
 * Records one sampled moment, in epoch milliseconds, with an int telling whether the wearer was
 * asleep at that moment. SleepFlagData groups these samples under one user id.
 */
package com.elmetec.bean.bracelet.sleepFlag;

import java.io.Serializable;

/**
 * 睡眠标志
 *
 */
public class SleepFlag implements Serializable {
	private static final long serialVersionUID = 1L;

	private long time;// 该条记录检测的时间点（毫秒时间戳）
	private int sleepFlag;// 此时是否是睡眠状态的值

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getSleepFlag() {
		return sleepFlag;
	}

	public void setSleepFlag(int sleepFlag) {
		this.sleepFlag = sleepFlag;
	}

	@Override
	public String toString() {
		return "SleepFlag [time=" + time + ", sleepFlag=" + sleepFlag + "]";
	}
	
	

}
