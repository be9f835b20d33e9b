/*
 * Bundles one user's sleep depth readings for a single day into a serialisable bean for upload;
 * the SleepDepth elements are only held, never inspected.
 */
package com.elmetec.bean.bracelet.sleepDepth;

import com.elmetec.web.util.IWebBeanParam;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 上传睡眠深度数据: one day's sleep depth readings of a user; dayTime is yyyyMMdd.
 */
public class UploadSleepDepthData implements IWebBeanParam, Serializable {
	private static final long serialVersionUID = 1L;

	private int dayTime;
	/**
	 * Starts null, so callers must set it before reading or iterating; the setter stores the
	 * caller's list itself, so later changes to that list show here.
	 */
	private ArrayList<SleepDepth> sleepDepthList;
	private int userId;

	public int getDayTime() {
		return dayTime;
	}

	public void setDayTime(int dayTime) {
		this.dayTime = dayTime;
	}

	public ArrayList<SleepDepth> getSleepDepthList() {
		return sleepDepthList;
	}

	public void setSleepDepthList(ArrayList<SleepDepth> sleepDepthList) {
		this.sleepDepthList = sleepDepthList;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
