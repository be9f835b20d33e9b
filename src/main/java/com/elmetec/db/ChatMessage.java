/*
 * Holds one chat message as a serializable record: type codes, sender and target ids, content,
 * media size and length, status, time, a local sequence and read state. ChatManager fills, sends
 * and stores these objects.
 */
package com.elmetec.db;

import java.io.Serializable;

public class ChatMessage implements Serializable{
 
	/** 发送方聊天类型：0 文字；1 图片；	2 语音；3 视频；4 位置；6 对讲 */
	public static final byte MSG_TYPE_TEXT = 0;
	public static final byte MSG_TYPE_IMAGE = 1;
	public static final byte MSG_TYPE_AUDIO = 2;
	public static final byte MSG_TYPE_VIDEO = 3;
	public static final byte MSG_TYPE_DUIJIANG = 6;
	public static final byte MSG_TYPE_LOCATION = 4;
	public static final byte MSG_TYPE_CLOCK = 5;
	
	/**服务器发来的系统消息*/
	public static final byte MSG_TYPE_SYSTEM = -1;//系统消息
	
	public static final byte MSG_TYPE_ADDFRIEDN = 102;//添加好友里的请求
	public static final byte MSG_TYPE_ADDGROUP = 103;//群主同意入群
	public static final byte MSG_TYPE_ADDGROUPMEMBER = 104;//群成员同意入群
	public static final byte MSG_TYPE_EXITGROUP = 105;//退群
	public static final byte MSG_TYPE_DELETEGROUPMEMBER = 106;//踢出群成员
	public static final byte MSG_TYPE_DELETEGROUP = 107;//解散群
	
	/**分享状态*/
	public static final byte MSG_TYPE_STARTSHARE = 20;//开始分享
	public static final byte MSG_TYPE_ENDSHARE = 21;//结束分享
	
	private int Id;
	/**
	 * ChatManager uses messageID as the id sent with the message, the session's message id and the
	 * savemsg result for an existing row.
	 */
	private int messageID;
	private int sourceUid;
	private int destUid;
	private int destType;//发给谁，聊天类型，好友还是群聊
	private int direcTion;//发送还是接受，1发送，2接收
	private int msgtype;
	private String content;
	private int fileSize;
	/**
	 * For images ChatManager reads 0 as upload first and 1 as already uploaded; for other types it
	 * is passed through with the send.
	 */
	private int timeLen;
	/**
	 * 0 until a send result arrives; ChatManager then sets 1 for success and 2 for failure.
	 */
	private int status;
	/**
	 * Milliseconds; ChatManager multiplies server seconds by 1000.
	 */
	private long createDate;
	/**
	 * Shared by every instance in the process and pre-incremented by the constructor.
	 */
	private static int nextSequence=-12312;
	/**
	 * Each new instance takes the next value of a shared counter (the first gives
	 * -12311); setSequence changes only this message.
	 */
	private int sequence;
	private int isread;//1:消息已经读取，2:消息尚未读取
	
	/**
	 * Java deserialization does not run this constructor for a Serializable class, so a
	 * deserialized message keeps its stored sequence and does not advance the counter.
	 */
	public ChatMessage() {
		sequence = ++nextSequence;
	}
	public int getDestType() {
		return destType;
	}
	public void setDestType(int destType) {
		this.destType = destType;
	}
	public int getMessageID() {
		return messageID;
	}
	public void setMessageID(int messageID) {
		this.messageID = messageID;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public int getSourceUid() {
		return sourceUid;
	}
	public void setSourceUid(int sourceUid) {
		this.sourceUid = sourceUid;
	}
	public int getDestUid() {
		return destUid;
	}
	public void setDestUid(int destUid) {
		this.destUid = destUid;
	}
	public int getMsgtype() {
		return msgtype;
	}
	public void setMsgtype(int msgtype) {
		this.msgtype = msgtype;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getFileSize() {
		return fileSize;
	}
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
	public int getTimeLen() {
		return timeLen;
	}
	public void setTimeLen(int timeLen) {
		this.timeLen = timeLen;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public long getCreateDate() {
		return createDate;
	}
	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}
	public int getSequence() {
		return sequence;
	}
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	public int getDirecTion() {
		return direcTion;
	}
	public void setDirecTion(int direcTion) {
		this.direcTion = direcTion;
	}
	public int getIsread() {
		return isread;
	}
	public void setIsread(int isread) {
		this.isread = isread;
	}
}
