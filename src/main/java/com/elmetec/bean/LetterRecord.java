/*
 * Carries one letter notice as a mutable bean: sender identity, a content string, a type code and
 * a creation time, all stored exactly as received. The fields are independent, and nothing here
 * validates or derives any of them.
 */
package com.elmetec.bean;

import com.elmetec.web.util.IWebBeanParam;
import java.io.Serializable;

/**
 * One letter notice (70001 LETTERLIST). mobile is the sender's phone as a numeric string, type the
 * notify type and createTime is in milliseconds.
 */
public class LetterRecord implements IWebBeanParam, Serializable {
	private String content;
	/**
	 * A long, so millisecond values beyond the int range fit; it stays 0 when never set.
	 */
	private long createTime;
	private String headPortrait;
	private int letterId;
	/**
	 * Kept as a String rather than a number, so leading zeros survive and no numeric parsing
	 * happens here.
	 */
	private String mobile;
	private int type;
	private int userId;
	private String userName;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public int getLetterId() {
		return letterId;
	}

	public void setLetterId(int letterId) {
		this.letterId = letterId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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
