/*
 * Captures an activity's window into a bitmap and saves bitmaps as JPEG files that also appear in
 * the gallery. saveImageToGallery writes the file first through BitmapUtil and only then registers
 * it with MediaStore in addToGallery, whose failures are logged and not passed on, so the returned
 * path depends only on the file write.
 */
package com.elmetec.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 截屏与保存图片
 */
public class ScreenShot {
	private static final String TAG = "ScreenShot";

	/**
	 * The activity's window as it is drawn now (the decor view, status bar area included); null
	 * before the window has been laid out.
	 */
	public static Bitmap myShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		int width = view.getWidth();
		int height = view.getHeight();
		if (width <= 0 || height <= 0) {
			return null;
		}
		// ARGB_8888 takes 4 bytes a pixel, so a 1080 x 1920 window needs about 8 MB.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * Writes the bitmap as a JPEG into the app's external pictures folder (its files folder when
	 * there is no external storage), adds a copy to the gallery through MediaStore, and returns
	 * the file's path; null when the file cannot be written. Runs on any thread.
	 */
	public static String saveImageToGallery(Activity activity, Bitmap bmp) {
		File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = new File(activity.getFilesDir(), Environment.DIRECTORY_PICTURES);
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The millisecond clock gives each save its own name.
		String fileName = "IMG_" + System.currentTimeMillis() + ".jpg";
		File file = new File(dir, fileName);
		try {
			BitmapUtil.saveToFile(bmp, file.getAbsolutePath());
		} catch (IOException e) {
			Log.e(TAG, "cannot save " + file, e);
			return null;
		}
		addToGallery(activity, bmp, file, fileName);
		return file.getAbsolutePath();
	}

	/** 通知图库: a failure here leaves the saved file as it is. */
	private static void addToGallery(Activity activity, Bitmap bmp, File file, String fileName) {
		ContentResolver resolver = activity.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// DATE_ADDED is in seconds, hence the division by 1000.
		values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
		try {
			if (Build.VERSION.SDK_INT >= 29) {
				// the app's own folder is not scanned, so the gallery gets its own copy
				values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
				Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				if (uri != null) {
					OutputStream out = resolver.openOutputStream(uri);
					if (out != null) {
						try {
							// The gallery copy is compressed again from the bitmap at the highest
							// JPEG quality rather than copied from the saved file.
							bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
						} finally {
							out.close();
						}
					}
				}
			} else {
				// Below API 29 the row points at the file already written, so no second copy is
				// made.
				values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
				resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
		} catch (Exception e) {
			Log.w(TAG, "not added to the gallery: " + file, e);
		}
	}
}
