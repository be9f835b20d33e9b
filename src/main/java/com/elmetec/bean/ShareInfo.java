/*
 * Holds the four parts of a share, fixed at construction. With no setters, an instance cannot
 * change after it is built, and the constructor accepts null for any argument.
 */
package com.elmetec.bean;

/**
 * What a share shows: a title, a text, an image (a URL or a local file path; may be null) and the
 * page the share links to.
 */
public class ShareInfo {
	private String title;
	private String content;
	private String imageUrl;
	private String targetUrl;

	public ShareInfo(String title, String content, String imageUrl, String targetUrl) {
		this.title = title;
		this.content = content;
		this.imageUrl = imageUrl;
		this.targetUrl = targetUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getTargetUrl() {
		return targetUrl;
	}
}
