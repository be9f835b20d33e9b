/*
 * Pairs a record's start time, in epoch milliseconds, with the sleep-depth value measured for it.
 * DaySportDetail carries a list of these, and fastjson fills them from a reply by property name.
 */
package com.elmetec.bean.bracelet.sleepDepth;

import java.io.Serializable;

/**
 * 睡眠深度
 *
 */
public class SleepDepth implements Serializable {
	private static final long serialVersionUID = 1L;

	private long time;// 该条记录的开始时间（毫秒时间戳）
	private int sleepDepth;// 睡眠深度检测得到的值

	
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getSleepDepth() {
		return sleepDepth;
	}

	public void setSleepDepth(int sleepDepth) {
		this.sleepDepth = sleepDepth;
	}

	@Override
	public String toString() {
		return "SleepDepth [time=" + time + ", sleepDepth=" + sleepDepth + "]";
	}
}
