/*
 * Holds one list entry's id, title and image location as a mutable bean. Nothing is validated: an
 * unset activityId stays 0 and unset strings stay null.
 */
package com.elmetec.bean;

import com.elmetec.web.util.IWebBeanParam;
import java.io.Serializable;

/**
 * One campaign (activity) of the activity list; zoomUrl is its image.
 */
public class Informations implements IWebBeanParam, Serializable {
	private int activityId;
	private String title;
	private String zoomUrl;

	public int getActivityId() {
		return activityId;
	}

	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getZoomUrl() {
		return zoomUrl;
	}

	public void setZoomUrl(String zoomUrl) {
		this.zoomUrl = zoomUrl;
	}
}
