/*
 * Describes one map marker as a mutable bean: a place name, a picture location, a coordinate pair
 * and a picture count, all stored unchecked through plain accessors.
 */
package com.elmetec.bean;

import com.elmetec.web.util.IWebBeanParam;
import java.io.Serializable;

/**
 * One footprint on the map (60005): a place in degrees, its picture and the number of pictures there.
 */
public class FootPrintList implements IWebBeanParam, Serializable {
	private String cityName;
	private String fileUrl;
	/**
	 * Latitude and longitude are doubles with no range check; unset values stay 0.0, which is a
	 * real coordinate rather than a missing marker.
	 */
	private double latitude;
	private double longitude;
	private int picnum;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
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

	public int getPicnum() {
		return picnum;
	}

	public void setPicnum(int picnum) {
		this.picnum = picnum;
	}
}
