/*
 * Describes one chat group with its id, name, owner id, member list, a disturb setting and a
 * member count. The fields are independent: userNum is not derived from members, and nothing keeps
 * the two in step.
 */
package com.elmetec.bean;

import com.elmetec.web.util.IWebBeanParam;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One chat group. groupUserId is the owner, noexecuse 1 means do not disturb; a null groupName is
 * built from the member names.
 */
public class GroupInfo implements IWebBeanParam, Serializable {
	private int groupId;
	private String groupName;
	private int groupUserId;
	/**
	 * Starts empty so a fresh group iterates safely; the getter hands back the live list, and the
	 * setter accepts any list, null included.
	 */
	private List<MemberInfo> members = new ArrayList<MemberInfo>();
	private int noexecuse;
	private int userNum;

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getGroupUserId() {
		return groupUserId;
	}

	public void setGroupUserId(int groupUserId) {
		this.groupUserId = groupUserId;
	}

	public List<MemberInfo> getMembers() {
		return members;
	}

	public void setMembers(List<MemberInfo> members) {
		this.members = members;
	}

	public int getNoexecuse() {
		return noexecuse;
	}

	public void setNoexecuse(int noexecuse) {
		this.noexecuse = noexecuse;
	}

	public int getUserNum() {
		return userNum;
	}

	public void setUserNum(int userNum) {
		this.userNum = userNum;
	}
}
