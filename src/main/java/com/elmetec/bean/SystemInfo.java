/*
 * Carries one system notice as a mutable bean: sender and receiver ids, a notice id, a type code,
 * a timestamp and a content string.
 */
package com.elmetec.bean;

import com.elmetec.web.util.IWebBeanParam;
import java.io.Serializable;

/**
 * One system notice (80001 MSGLIST). content is plain text for type 102 and JSON text for the others;
 * createTime is in seconds.
 */
public class SystemInfo implements IWebBeanParam, Serializable {
	/**
	 * The content is kept as a raw string; callers must decide from type whether to parse it,
	 * since nothing here does.
	 */
	private String content;
	private long createTime;
	private int fromId;
	private int msgId;
	private int toId;
	private int type;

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

	public int getToId() {
		return toId;
	}

	public void setToId(int toId) {
		this.toId = toId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
