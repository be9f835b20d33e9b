/*
 * Loads local pictures into ImageViews asynchronously: displayBmp picks a cache key from the paths
 * and mode, shows a cached bitmap at once, and otherwise queues work on a two-thread pool that
 * decodes through load and decode and posts the result back through show. The view's tag holds the
 * key it is waiting for, which lets a recycled list cell ignore results meant for its earlier
 * picture. Thumbnail and full-size decodes of one file use different keys, so both can sit in the
 * shared LruCache.
 */
package com.elmetec.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片显示: decodes local picture files off the main thread, at the size the view needs, and
 * sets them on the main thread. Decoded pictures are kept in a memory cache.
 */
public class ImageDisplayer {
	private static ImageDisplayer instance;
	/** the longer side of a picture shown as a thumbnail, in pixels */
	private static final int THUMB_SIZE = 256;

	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Two workers bound how many decodes run at once; further requests wait in the queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final LruCache<String, Bitmap> cache;
	/** the longer side of the screen: a full-size picture is decoded no larger than this */
	private final int fullSize;

	private ImageDisplayer(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Example: a 1080 x 1920 display gives 1920; the floor of 256 keeps the full-size target
		// never below the thumbnail size.
		fullSize = Math.max(Math.max(dm.widthPixels, dm.heightPixels), THUMB_SIZE);
		// The cache budget is an eighth of the heap limit, measured in bitmap bytes through
		// sizeOf; e.g. a 256 MB limit gives 32 MB.
		int maxBytes = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
		cache = new LruCache<String, Bitmap>(maxBytes) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public static synchronized ImageDisplayer getInstance(Context context) {
		if (instance == null) {
			instance = new ImageDisplayer(context.getApplicationContext());
		}
		return instance;
	}

	/** A grid cell: the thumbnail file, or the picture itself decoded small when there is none. */
	public void displayBmp(ImageView iv, String thumbPath, String sourcePath) {
		displayBmp(iv, thumbPath, sourcePath, true);
	}

	/**
	 * showThumb true: the small picture is enough, as in the 3-argument form. false: the picture
	 * at screen size; the thumbnail, when one is given, shows while it is decoded.
	 */
	public void displayBmp(final ImageView iv, final String thumbPath, final String sourcePath,
			final boolean showThumb) {
		if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
			// Clearing the tag also stops any pending show for this view, since key.equals(null)
			// is false.
			iv.setTag(null);
			iv.setImageDrawable(null);
			return;
		}
		// Example: sourcePath "/a.jpg" in full mode gives "full:/a.jpg"; with no source path the
		// thumbnail file's own key is used.
		final String key = TextUtils.isEmpty(sourcePath) ? thumbKey(thumbPath)
				: (showThumb ? thumbKey(sourcePath) : fullKey(sourcePath));
		iv.setTag(key);
		Bitmap cached = cache.get(key);
		if (cached != null) {
			iv.setImageBitmap(cached);
			return;
		}
		Bitmap thumb = TextUtils.isEmpty(thumbPath) ? null : cache.get(thumbKey(thumbPath));
		if (thumb != null && (showThumb || TextUtils.isEmpty(sourcePath))) {
			iv.setImageBitmap(thumb);
			return;
		}
		// In full mode a cached thumbnail is shown as a placeholder; otherwise null clears the
		// recycled cell's old picture.
		iv.setImageBitmap(thumb);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (!TextUtils.isEmpty(thumbPath)) {
					Bitmap t = load(thumbKey(thumbPath), thumbPath, THUMB_SIZE);
					if (t != null) {
						show(iv, key, t);
						// The thumbnail was posted under the main key, so the view takes it first
						// and the larger decode later replaces it.
						if (showThumb || TextUtils.isEmpty(sourcePath)) {
							return;
						}
					}
				}
				if (!TextUtils.isEmpty(sourcePath)) {
					Bitmap b = load(key, sourcePath, showThumb ? THUMB_SIZE : fullSize);
					if (b != null) {
						show(iv, key, b);
					}
				}
			}
		});
	}

	private static String thumbKey(String path) {
		return "thumb:" + path;
	}

	private static String fullKey(String path) {
		return "full:" + path;
	}

	/** Sets the bitmap on the main thread if the view still shows the same picture. */
	private void show(final ImageView iv, final String key, final Bitmap bitmap) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (key.equals(iv.getTag())) {
					iv.setImageBitmap(bitmap);
				}
			}
		});
	}

	private Bitmap load(String key, String path, int maxSide) {
		Bitmap bitmap = cache.get(key);
		if (bitmap != null) {
			return bitmap;
		}
		bitmap = decode(path, maxSide);
		if (bitmap != null) {
			cache.put(key, bitmap);
		}
		return bitmap;
	}

	/** The file decoded with the largest power-of-two reduction that keeps it above maxSide. */
	private static Bitmap decode(String path, int maxSide) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int longer = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		// Example: a 4000-pixel side with maxSide 1080 stops at sample 2 (2000 px), since 4000 / 4
		// = 1000 is below 1080.
		while (longer / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		try {
			return BitmapFactory.decodeFile(path, opts);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
