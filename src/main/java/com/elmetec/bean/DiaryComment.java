/*
 * A plain Serializable holder with one getter and one setter per field. The commenter is described
 * by userId, userName, remark and headPortrait. The user replied to is described by dstId, dstName
 * and dstRemark, and these dst fields matter only when dstId is non-zero.
 */
package com.elmetec.bean;

import com.elmetec.web.util.IWebBeanParam;
import java.io.Serializable;

/**
 * One comment on a diary. dstId is 0 for a comment on the diary itself, otherwise the id of the user
 * replied to (dstName, dstRemark).
 */
public class DiaryComment implements IWebBeanParam, Serializable {
	private int commentId;
	private String content;
	/**
	 * Test this id, not dstName, to tell a reply from a direct comment.
	 */
	private int dstId;
	private String dstName;
	private String dstRemark;
	private String headPortrait;
	private String remark;
	private int userId;
	private String userName;

	public int getCommentId() {
		return commentId;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getDstId() {
		return dstId;
	}

	public void setDstId(int dstId) {
		this.dstId = dstId;
	}

	public String getDstName() {
		return dstName;
	}

	public void setDstName(String dstName) {
		this.dstName = dstName;
	}

	public String getDstRemark() {
		return dstRemark;
	}

	public void setDstRemark(String dstRemark) {
		this.dstRemark = dstRemark;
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
