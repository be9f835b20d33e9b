/*
 * Bundles a user id with a list of SleepFlag samples so they travel as one serializable object.
 * The setter stores the list reference as given, the field stays null until it is set, and
 * toString prints each element through SleepFlag.toString.
 */
package com.elmetec.bean.bracelet.sleepFlag;

import com.elmetec.web.util.IWebBeanParam;

import java.io.Serializable;
import java.util.List;

/**
 * 睡眠标志数据
 *
 */
public class SleepFlagData implements IWebBeanParam, Serializable {
	private static final long serialVersionUID = 1L;

	private int userId;//用户Id
	private List<SleepFlag> sleepFlagList;//睡眠标志数据

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public List<SleepFlag> getSleepFlagList() {
		return sleepFlagList;
	}

	public void setSleepFlagList(List<SleepFlag> sleepFlagList) {
		this.sleepFlagList = sleepFlagList;
	}

	@Override
	public String toString() {
		return "SleepFlagData [userId=" + userId + ", sleepFlagList=" + sleepFlagList + "]";
	}
	
}
