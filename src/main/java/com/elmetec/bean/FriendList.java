/*
 * Holds one row of a friend list as a mutable bean. Beside the fields that describe the friend, it
 * carries a checked flag that starts false and is only stored and returned here.
 */
package com.elmetec.bean;

import com.elmetec.web.util.IWebBeanParam;
import java.io.Serializable;

/**
 * One friend (30001 FRIENDLIST). remark is my note name for the friend (null = none); checked is
 * only a client-side selection flag.
 */
public class FriendList implements IWebBeanParam, Serializable {
	private String headPortrait;
	private String remark;
	private int sex;
	private int userId;
	private String userName;
	/**
	 * As a plain non-transient field, the flag is serialised with the rest of the object; a new
	 * instance always starts unchecked.
	 */
	private boolean checked;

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

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
