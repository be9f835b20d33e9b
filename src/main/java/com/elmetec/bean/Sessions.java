/*
 * Describes one chat session and its latest message as a mutable bean. Which of userId and groupId
 * applies depends on sessionType, and nothing here clears or checks the other one. The message
 * fields and offlineCount are stored exactly as received, with no link enforced between them.
 */
package com.elmetec.bean;

import com.elmetec.web.util.IWebBeanParam;
import java.io.Serializable;

/**
 * One chat session (50001 SESSIONLIST): sessionType 0 = friend userId, 1 = group groupId. The msg
 * fields describe the last message (createTime in milliseconds); offlineCount counts undelivered
 * messages.
 */
public class Sessions implements IWebBeanParam, Serializable {
	private String content;
	private long createTime;
	private int groupId;
	private int msgId;
	private int msgType;
	/**
	 * A plain int with no upper bound; 0 means no pending messages as far as this object knows.
	 */
	private int offlineCount;
	private int sessionType;
	private int userId;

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

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getOfflineCount() {
		return offlineCount;
	}

	public void setOfflineCount(int offlineCount) {
		this.offlineCount = offlineCount;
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
}
