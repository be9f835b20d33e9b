/*
 * Bundles one user's readings for a single day into a serialisable bean for upload, holding the
 * day as an int and the readings as a list of HeartRate.
 */
package com.elmetec.bean.bracelet.heartRate;

import com.elmetec.web.util.IWebBeanParam;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 上传心率数据: one day's heart rate readings of a user; dayTime is yyyyMMdd.
 */
public class UploadHeartRateData implements IWebBeanParam, Serializable {
	private static final long serialVersionUID = 1L;

	private int dayTime;
	/**
	 * Starts null, unlike the lists in FriendDetail and GroupInfo, so callers must set it before
	 * reading or iterating.
	 */
	private ArrayList<HeartRate> heartRateList;
	private int userId;

	public int getDayTime() {
		return dayTime;
	}

	public void setDayTime(int dayTime) {
		this.dayTime = dayTime;
	}

	public ArrayList<HeartRate> getHeartRateList() {
		return heartRateList;
	}

	public void setHeartRateList(ArrayList<HeartRate> heartRateList) {
		this.heartRateList = heartRateList;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
