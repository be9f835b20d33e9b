/*
 * Request bean for a sleep-flag upload, made of getters and setters only. dayTime and userId are
 * not checked. setSleepFlagList keeps the caller's list itself rather than a copy, so later
 * changes to that list show in the bean.
 */
package com.elmetec.bean.bracelet.sleepFlag;

import com.elmetec.web.util.IWebBeanParam;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 上传睡眠标志数据: one day's sleep flags of a user; dayTime is yyyyMMdd.
 */
public class UploadSleepFlagData implements IWebBeanParam, Serializable {
	private static final long serialVersionUID = 1L;

	private int dayTime;
	private ArrayList<SleepFlag> sleepFlagList;
	private int userId;

	public int getDayTime() {
		return dayTime;
	}

	public void setDayTime(int dayTime) {
		this.dayTime = dayTime;
	}

	public ArrayList<SleepFlag> getSleepFlagList() {
		return sleepFlagList;
	}

	public void setSleepFlagList(ArrayList<SleepFlag> sleepFlagList) {
		this.sleepFlagList = sleepFlagList;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
