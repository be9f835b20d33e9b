/*
 * Summarises one day's heart rate as three int values and a day timestamp, in a mutable bean with
 * a fixed serialVersionUID.
 */
package com.elmetec.bean.bracelet.heartRate;

import com.elmetec.web.util.IWebBeanParam;
import java.io.Serializable;

/**
 * 一天的心率概览: the day (dates, epoch seconds) with its resting, highest and lowest heart rate.
 */
public class DayHeartRatePreview implements IWebBeanParam, Serializable {
	/**
	 * Fixed at 1, so serialised copies stay readable after compatible field changes; changing this
	 * value makes earlier copies fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private long dates;
	private int maxHR;
	private int minHR;
	private int restingHeartRate;

	public long getDates() {
		return dates;
	}

	public void setDates(long dates) {
		this.dates = dates;
	}

	public int getMaxHR() {
		return maxHR;
	}

	public void setMaxHR(int maxHR) {
		this.maxHR = maxHR;
	}

	public int getMinHR() {
		return minHR;
	}

	public void setMinHR(int minHR) {
		this.minHR = minHR;
	}

	public int getRestingHeartRate() {
		return restingHeartRate;
	}

	public void setRestingHeartRate(int restingHeartRate) {
		this.restingHeartRate = restingHeartRate;
	}
}
