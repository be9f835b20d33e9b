/*
 * Pairs a type code with a file location as a mutable bean; the type stays 0 until set, the same
 * value as an image.
 */
package com.elmetec.bean;

import com.elmetec.web.util.IWebBeanParam;
import java.io.Serializable;

/**
 * One file shown on a friend's page (FriendDetail.filelist); fileType 0 is an image.
 */
public class InfoFile implements IWebBeanParam, Serializable {
	private int fileType;
	private String fileUrl;

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
}
