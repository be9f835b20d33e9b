/*
 * Holds one care notification: its type, sender and receiver ids, text, time, sender name, head
 * image, phone number, message id and read state, all set and read through plain accessors.
 */
package com.elmetec.bean;

public class LeeterCare {
	private int notifyType;//消息类型，亲情关爱
	private int fromId;//内部标志
	private int toId;//内部标志
	private String msg;
	private long time;
	private String srcName;

	private String srcHead;//头像
	/**
	 * The phone number is kept as a long, so any leading zeros are lost when it is stored.
	 */
	private long srcPhone;//电话号码
	private int msgId;//消息标志
	private int isRead;//为0未读，为1已读
	/**
	 * Returns the raw int, which callers compare with 0 or 1 as the field comment describes.
	 */
	public int getIsRead() {
		return isRead;
	}
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
	public String getSrcName() {
		return srcName;
	}
	public void setSrcName(String srcName) {
		this.srcName = srcName;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getMsg() {
		return msg;
	}
	/**
	 * The parameter is named content, but it writes msg, which getMsg returns.
	 */
	public void setMsg(String content) {
		this.msg = content;
	}
	public int getFromId() {
		return fromId;
	}
	public void setFromId(int fromId) {
		this.fromId = fromId;
	}
	public int getToId() {
		return toId;
	}
	public void setToId(int toId) {
		this.toId = toId;
	}
	public int getNotifyType() {
		return notifyType;
	}
	public void setNotifyType(int notifyType) {
		this.notifyType = notifyType;
	}
	public String getSrcHead() {
		return srcHead;
	}
	public void setSrcHead(String srcHead) {
		this.srcHead = srcHead;
	}
	public long getSrcPhone() {
		return srcPhone;
	}
	public void setSrcPhone(long srcPhone) {
		this.srcPhone = srcPhone;
	}
	public int getMsgId() {
		return msgId;
	}
	
	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}
	
}
