/*
 * Holds the filters and paging cursor of one diary page request. Every field is a primitive with a
 * zero default, so any filter the caller never sets goes out as 0. The accessors only store and
 * return values, with no range or ordering checks.
 */
package com.elmetec.bean;

import com.elmetec.web.util.IWebBeanParam;
import java.io.Serializable;

/**
 * Query parameters of a diary page (60004): maxId 0 asks for the newest page, otherwise diaries older
 * than maxId; cityId, startTime and endTime 0 mean no filter.
 */
public class DiaryListParam implements IWebBeanParam, Serializable {
	private int cityId;
	/**
	 * Nothing checks that startTime is at most endTime; a reversed range is passed on exactly as
	 * given.
	 */
	private long endTime;
	private int maxId;
	/**
	 * pageSize also defaults to 0, and no positive size is enforced here.
	 */
	private int pageSize;
	private int publishId;
	private long startTime;
	private int userId;

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getMaxId() {
		return maxId;
	}

	public void setMaxId(int maxId) {
		this.maxId = maxId;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPublishId() {
		return publishId;
	}

	public void setPublishId(int publishId) {
		this.publishId = publishId;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
