/*
 * Holds one receiving address as a mutable bean: the owner's user id, the receiver's name and
 * phone, region numbers, street text and a postal code.
 */
package com.elmetec.bean;

import com.elmetec.web.util.IWebBeanParam;
import java.io.Serializable;

/**
 * One receiving address of the user (20005 INFOLIST); userName and phone are the receiver's.
 */
public class UserReceivingAddressInfo implements IWebBeanParam, Serializable {
	private String address;
	private int cityNo;
	private int countryNo;
	/**
	 * The only boxed field: phone is a Long, so it can be null, and unboxing a null into a long
	 * throws NullPointerException.
	 */
	private Long phone;
	private int provinceNo;
	/**
	 * receiveId and userId are independent ints, and both stay 0 until set.
	 */
	private int receiveId;
	private int userId;
	private String userName;
	/**
	 * zipCode is a String, so leading zeros survive.
	 */
	private String zipCode;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getCityNo() {
		return cityNo;
	}

	public void setCityNo(int cityNo) {
		this.cityNo = cityNo;
	}

	public int getCountryNo() {
		return countryNo;
	}

	public void setCountryNo(int countryNo) {
		this.countryNo = countryNo;
	}

	public Long getPhone() {
		return phone;
	}

	public void setPhone(Long phone) {
		this.phone = phone;
	}

	public int getProvinceNo() {
		return provinceNo;
	}

	public void setProvinceNo(int provinceNo) {
		this.provinceNo = provinceNo;
	}

	public int getReceiveId() {
		return receiveId;
	}

	public void setReceiveId(int receiveId) {
		this.receiveId = receiveId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
}
