/*
 * A plain Serializable holder for the publish request, with one getter and one setter per field.
 * fileList holds files that are already uploaded, so the uploads must finish before this is sent.
 */
package com.elmetec.bean;

import com.elmetec.web.util.IWebBeanParam;
import java.io.Serializable;
import java.util.List;

/**
 * A diary to publish (60003): its text, place and the already uploaded files.
 */
public class DiaryDetail implements IWebBeanParam, Serializable {
	private String address;
	private int cityId;
	private String content;
	/**
	 * Null until it is set; no default list is created.
	 */
	private List<DiaryFile> fileList;
	/**
	 * Doubles, the same type as the latitude and longitude extras that a chosen place returns.
	 */
	private double latitude;
	private double longitude;
	private int userId;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<DiaryFile> getFileList() {
		return fileList;
	}

	public void setFileList(List<DiaryFile> fileList) {
		this.fileList = fileList;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
