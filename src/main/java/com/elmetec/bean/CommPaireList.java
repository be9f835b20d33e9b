/*
 * A plain Serializable holder with one getter and one setter per field and no checks of its own.
 * type and isRead are kept as the ints the table stores, not as an enum or a boolean, so callers
 * compare them with the numbers themselves.
 */
package com.elmetec.bean;

import com.elmetec.web.util.IWebBeanParam;
import java.io.Serializable;

/**
 * One comment or praise notice on a diary (type 1 = comment, 2 = praise), kept in the local news
 * table. isRead is 1 while the notice is unread.
 */
public class CommPaireList implements IWebBeanParam, Serializable {
	private int commId;
	private String content;
	/**
	 * Milliseconds in a long, like the other creation times in these beans.
	 */
	private long createTime;
	private String diaryCom;
	private int diaryId;
	private int diaryType;
	private String headPort;
	/**
	 * Test this against 1 to find unread notices; the class itself never changes the value.
	 */
	private int isRead;
	private int msgId;
	private String remarkName;
	private int type;
	private int userId;
	private String userName;

	public int getCommId() {
		return commId;
	}

	public void setCommId(int commId) {
		this.commId = commId;
	}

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

	public String getDiaryCom() {
		return diaryCom;
	}

	public void setDiaryCom(String diaryCom) {
		this.diaryCom = diaryCom;
	}

	public int getDiaryId() {
		return diaryId;
	}

	public void setDiaryId(int diaryId) {
		this.diaryId = diaryId;
	}

	public int getDiaryType() {
		return diaryType;
	}

	public void setDiaryType(int diaryType) {
		this.diaryType = diaryType;
	}

	public String getHeadPort() {
		return headPort;
	}

	public void setHeadPort(String headPort) {
		this.headPort = headPort;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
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
