/*
 * Gathers one friend's profile for display: identity and contact strings, region numbers, a sex
 * code, two permission codes in opposite directions and a list of files. Every field is stored and
 * returned as given, and the file list is the only field with a non-default starting value.
 */
package com.elmetec.bean;

import com.elmetec.web.util.IWebBeanParam;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A friend's details (30004). access is my permission setting for the friend, otheraccess the
 * friend's setting for me; filelist holds the friend's latest diary files.
 */
public class FriendDetail implements IWebBeanParam, Serializable {
	private int access;
	private int cityNo;
	/**
	 * Starts as an empty list so a reader can iterate without a null check, though setFilelist can
	 * replace it with null; the getter returns the live list, so changes made through it alter
	 * this object.
	 */
	private List<InfoFile> filelist = new ArrayList<InfoFile>();
	private String headPortrait;
	private int otheraccess;
	/**
	 * Phone is a String here, unlike the numeric phone fields of User and
	 * UserReceivingAddressInfo.
	 */
	private String phone;
	private int provinceNo;
	private String remark;
	private int sex;
	private int userId;
	private String userName;

	public int getAccess() {
		return access;
	}

	public void setAccess(int access) {
		this.access = access;
	}

	public int getCityNo() {
		return cityNo;
	}

	public void setCityNo(int cityNo) {
		this.cityNo = cityNo;
	}

	public List<InfoFile> getFilelist() {
		return filelist;
	}

	public void setFilelist(List<InfoFile> filelist) {
		this.filelist = filelist;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public int getOtheraccess() {
		return otheraccess;
	}

	public void setOtheraccess(int otheraccess) {
		this.otheraccess = otheraccess;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getProvinceNo() {
		return provinceNo;
	}

	public void setProvinceNo(int provinceNo) {
		this.provinceNo = provinceNo;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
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
}
