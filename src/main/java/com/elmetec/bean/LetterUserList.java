/*
 * Holds one account's id, names, portrait and sex code as a mutable bean. remark and userName are
 * separate strings kept as given, and either stays null when unset.
 */
package com.elmetec.bean;

import com.elmetec.web.util.IWebBeanParam;
import java.io.Serializable;

/**
 * One account that receives my letter notices (70005 USERLIST).
 */
public class LetterUserList implements IWebBeanParam, Serializable {
	private String headPortrait;
	private String remark;
	private int userId;
	private String userName;
	/**
	 * sex is a bare int code; no allowed range is checked here.
	 */
	private int sex;

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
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

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
}
