/*
 * Describes one group member as a mutable bean: identity, names, portrait and sex code, plus the
 * id of the group it is filed under. Each field is stored and returned unchecked.
 */
package com.elmetec.bean;

import com.elmetec.web.util.IWebBeanParam;
import java.io.Serializable;

/**
 * One member of a chat group; groupId is set by the client.
 */
public class MemberInfo implements IWebBeanParam, Serializable {
	/**
	 * A fresh instance holds 0 here until the field is assigned, so code that sorts members into
	 * groups by this id must set it first.
	 */
	private int groupId;
	private String headPortrait;
	private String remark;
	private int sex;
	private int userId;
	private String userName;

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
