/*
 * Loads Drawables from URLs, starting one background thread per request, and caches each result in
 * a per-instance map keyed by URL. loadImage returns a cached, non-null Drawable at once.
 * Otherwise it returns null and later delivers the image, possibly null, through ImageCallback
 * with the original position. Callers must handle both paths.
 */
package com.elmetec.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageTask {

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, int position);
	}

	private Map<String, Drawable> imageMap = new HashMap<String, Drawable>();

	public Drawable loadImage(final int position, final String imageUrl,
			final ImageCallback callback) {
		if (imageMap.containsKey(imageUrl)) {
			Drawable drawable = imageMap.get(imageUrl);
			if (drawable != null) {
				return drawable;
			}
		}
		// The no-argument Handler binds to the calling thread's Looper. So loadImage must run on a
		// thread that has one, and imageLoaded is invoked on that thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				callback.imageLoaded((Drawable) message.obj, position);
			}
		};
		new Thread() {
			public void run() {
				super.run();
				Drawable drawable = loadImageByUrl(imageUrl);
				imageMap.put(imageUrl, drawable);
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			};
		}.start();
		return null;
	}

	public static Drawable loadImageByUrl(String imageUrl) {
		InputStream inputStream = null;
		try {
			URL url = null;
			try {
				url = new URL(imageUrl);
				inputStream = (InputStream) url.getContent();
				Drawable drawable = Drawable.createFromStream(inputStream, "src");
				return drawable;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
