// Stand-in for the Umeng Social SDK's com.umeng.socialize.media.UMImage: the image of a share (a
// bitmap, or the URL or local path of a picture), with the share's title and the page it links to.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
	private final Bitmap bitmap;
	private final String url;
	private String title;
	private String targetUrl;

	public UMImage(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
		this.url = null;
	}

	/** url: a web address or a local file path. */
	public UMImage(Context context, String url) {
		this.bitmap = null;
		this.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getTargetUrl() {
		return targetUrl;
	}
}
