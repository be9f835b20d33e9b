/*
 * Carries one attached file of a diary as a plain mutable bean: a type code, a location string and
 * a length, each stored and read through its own accessor pair with no checks.
 */
package com.elmetec.bean;

import com.elmetec.web.util.IWebBeanParam;
import java.io.Serializable;

/**
 * One file of a diary: fileType 0 = image, 2 = voice; timeLen is the voice length.
 */
public class DiaryFile implements IWebBeanParam, Serializable {
	/**
	 * An unset type stays 0, which cannot be told apart from an explicitly set type 0.
	 */
	private int fileType;
	private String fileUrl;
	private int timeLen;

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

	public int getTimeLen() {
		return timeLen;
	}

	public void setTimeLen(int timeLen) {
		this.timeLen = timeLen;
	}
}
