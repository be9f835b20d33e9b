/*
 * A plain Serializable holder with one getter and one setter per field, so a message can be passed
 * in an Intent or a Bundle.
 */
package com.elmetec.bean;

import com.elmetec.web.util.IWebBeanParam;
import java.io.Serializable;

/**
 * One stored chat message from the server (50003 CHATLIST); createTime is in milliseconds.
 */
public class ChatMsg implements IWebBeanParam, Serializable {
	private String content;
	/**
	 * A long of milliseconds, so it can go straight into Calendar.setTimeInMillis, as
	 * LetterAdapter.time does with session times.
	 */
	private long createTime;
	private int fromId;
	private int msgId;
	private int msgType;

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

	public int getFromId() {
		return fromId;
	}

	public void setFromId(int fromId) {
		this.fromId = fromId;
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
}
