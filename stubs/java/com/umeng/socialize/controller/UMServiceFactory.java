// Stand-in for the Umeng Social SDK's com.umeng.socialize.controller.UMServiceFactory: hands out
// one share controller per descriptor and keeps the record of every share posted through them.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMServiceFactory {
	private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();
	private static final List<Share> shares = new ArrayList<Share>();

	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService service = services.get(descriptor);
		if (service == null) {
			service = new Controller(descriptor);
			services.put(descriptor, service);
		}
		return service;
	}

	/** Every share posted so far, oldest first. */
	public static synchronized List<Share> getShares() {
		return new ArrayList<Share>(shares);
	}

	private static synchronized void record(Share share) {
		shares.add(share);
	}

	/** One posted share. */
	public static class Share {
		/** The descriptor of the controller that posted it. */
		public final String descriptor;
		public final String title;
		public final String text;
		/** The shared bitmap, or null when the image was given by URL or not at all. */
		public final Bitmap image;
		/** The URL or local path of the shared image, or null. */
		public final String imageUrl;
		/** The page the share links to. */
		public final String targetUrl;

		Share(String descriptor, String title, String text, Bitmap image, String imageUrl, String targetUrl) {
			this.descriptor = descriptor;
			this.title = title;
			this.text = text;
			this.image = image;
			this.imageUrl = imageUrl;
			this.targetUrl = targetUrl;
		}

		@Override
		public String toString() {
			return "Share[" + descriptor + ", title=" + title + ", text=" + text + ", image="
					+ (image != null ? "bitmap" : imageUrl) + ", link=" + targetUrl + "]";
		}
	}

	private static class Controller implements UMSocialService {
		private final String descriptor;
		private final SocializeConfig config = new SocializeConfig();
		private final Handler main = new Handler(Looper.getMainLooper());
		private String text;
		private UMImage image;

		Controller(String descriptor) {
			this.descriptor = descriptor;
		}

		@Override
		public SocializeConfig getConfig() {
			return config;
		}

		@Override
		public void setShareContent(String text) {
			this.text = text;
		}

		@Override
		public void setShareMedia(UMImage image) {
			this.image = image;
		}

		@Override
		public void registerListener(SnsPostListener listener) {
			config.registerListener(listener);
		}

		@Override
		public void openShare(Activity activity, boolean forceShowSharePanel) {
			// The activity argument is unused here, whereas the SDK shows its share panel on it.
			record(new Share(descriptor, image != null ? image.getTitle() : null, text,
					image != null ? image.getBitmap() : null, image != null ? image.getUrl() : null,
					image != null ? image.getTargetUrl() : null));
			final List<SnsPostListener> listeners = config.getListeners();
			main.post(new Runnable() {
				@Override
				public void run() {
					for (SnsPostListener l : listeners) {
						l.onStart();
						l.onComplete(StatusCode.ST_CODE_SUCCESSED);
					}
				}
			});
		}
	}
}
