/*
 * Request bean for a sport upload, with fields set without checks. setSportsList stores the
 * caller's list itself, so changes made to that list afterwards show in the bean.
 */
package com.elmetec.bean.bracelet.sport;

import com.elmetec.web.util.IWebBeanParam;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 上传运动数据: one day's sport records of a user; dayTime is yyyyMMdd.
 */
public class UploadSportsData implements IWebBeanParam, Serializable {
	private static final long serialVersionUID = 1L;

	private int dayTime;
	private ArrayList<Sport> sportsList;
	private int userId;

	public int getDayTime() {
		return dayTime;
	}

	public void setDayTime(int dayTime) {
		this.dayTime = dayTime;
	}

	public ArrayList<Sport> getSportsList() {
		return sportsList;
	}

	public void setSportsList(ArrayList<Sport> sportsList) {
		this.sportsList = sportsList;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
