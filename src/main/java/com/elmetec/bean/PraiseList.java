/*
 * Holds one praising user's id, portrait location and name as a mutable bean. Every field is
 * stored unchecked, and an unset userId stays 0.
 */
package com.elmetec.bean;

import com.elmetec.web.util.IWebBeanParam;
import java.io.Serializable;

/**
 * One user who praised a diary.
 */
public class PraiseList implements IWebBeanParam, Serializable {
	private int userId;
	private String headPortrait;
	private String userName;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
