/*
 * Models one row of the message list as a plain mutable object. Unlike most beans here it is
 * neither Serializable nor an IWebBeanParam, so Java serialisation of it fails with
 * NotSerializableException. Which of userId and groupId applies depends on sessionType, and
 * nothing here checks that pairing.
 */
package com.elmetec.bean;

/**
 * One row of the message list: a chat session (sessionType 0 = friend userId, 1 = group groupId) with
 * its last text and time.
 */
public class Letter {
	private int groupId;
	private String headPortrait;
	private String nickName;
	private int sessionType;
	private int userId;
	private String information;
	private int letterType;
	/**
	 * noyifyType is a separate int from letterType; no relation between the two is kept.
	 */
	private int noyifyType;
	/**
	 * time is a long with no unit enforced; compare it only with values in the same unit.
	 */
	private long time;

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getSessionType() {
		return sessionType;
	}

	public void setSessionType(int sessionType) {
		this.sessionType = sessionType;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getInformation() {
		return information;
	}

	public void setInformation(String information) {
		this.information = information;
	}

	public int getLetterType() {
		return letterType;
	}

	public void setLetterType(int letterType) {
		this.letterType = letterType;
	}

	public int getNoyifyType() {
		return noyifyType;
	}

	public void setNoyifyType(int noyifyType) {
		this.noyifyType = noyifyType;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
