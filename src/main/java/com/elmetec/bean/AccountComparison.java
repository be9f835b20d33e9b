/*
 * A plain data holder with one getter and one setter per field. It is Serializable, so an instance
 * can travel in an Intent extra or a Bundle. The int fields are 0 until they are set.
 */
package com.elmetec.bean;

import com.elmetec.web.util.IWebBeanParam;
import java.io.Serializable;

/**
 * One registered account that matches an address-book number (30008 PHONES). phone is the number
 * as the client sent it, so it is compared with the contact's number by equals.
 */
public class AccountComparison implements IWebBeanParam, Serializable {
	private String headPortrait;
	private int isFriend;
	/**
	 * Compare this with the contact's number exactly as it was sent, because a reformatted number
	 * will not match by equals.
	 */
	private String phone;
	private int userId;
	private String userName;

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public int getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(int isFriend) {
		this.isFriend = isFriend;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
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
