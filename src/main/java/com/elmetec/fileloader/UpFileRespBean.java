/*
 * Reply bean filled through its setters with no checks. fileUrl and thumbUrl stay null until set,
 * so status is the value to test before using them.
 */
package com.elmetec.fileloader;

import com.elmetec.web.util.IWebBeanParam;

/**
 * The reply of a file upload: status (0 = success), the file's URL and its thumbnail's URL.
 */
public class UpFileRespBean implements IWebBeanParam {
	private String fileUrl;
	private int status;
	private String thumbUrl;

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
}
