/*
 * Image thumbnails use a two-pass decode, and video thumbnails go through the platform's
 * ThumbnailUtils. Saving goes through saveToFile, and saveBitmap2file turns its IOException into
 * false.
 */
package com.elmetec.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具: thumbnails of pictures and videos, and writing bitmaps to JPEG files.
 */
public class BitmapUtil {
	/** the longer side of a picture thumbnail, in pixels */
	private static final int THUMBNAIL_SIZE = 320;

	/**
	 * The picture decoded at a reduced size, its longer side at most about 320 px; null when the
	 * file cannot be decoded.
	 */
	public static Bitmap createImageThumbnail(String filePath) {
		if (filePath == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the size and allocates no pixels. A file that is not a
		// decodable image leaves no positive size.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int longer = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		// The sample doubles while the result would still reach 320 px. A 4000 px side goes 2, 4,
		// 8 and stops there, since 4000 / 16 = 250, so it decodes at 1/8, about 500 px. A longer
		// side under 640 px decodes at full size.
		while (longer / (sample * 2) >= THUMBNAIL_SIZE) {
			sample *= 2;
		}
		// Fresh options so the second pass decodes pixels instead of only the bounds.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		try {
			return BitmapFactory.decodeFile(filePath, opts);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * A frame of the video (kind is MediaStore.Images.Thumbnails.MINI_KIND or MICRO_KIND) scaled
	 * and cropped to width x height; null when no frame can be read.
	 */
	public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		if (bitmap == null) {
			return null;
		}
		return ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/**
	 * Writes the bitmap as a JPEG, making the folders on the way; false when it cannot be written.
	 */
	public static boolean saveBitmap2file(Bitmap bmp, String filename) {
		if (bmp == null || filename == null) {
			return false;
		}
		try {
			saveToFile(bmp, filename);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Writes the bitmap as a JPEG, making the folders on the way. */
	public static void saveToFile(Bitmap bitmap, String filePath) throws IOException {
		File file = new File(filePath);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			// The result of mkdirs is not checked here. If the folders cannot be made, opening the
			// stream throws FileNotFoundException, which is an IOException.
			dir.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			// 100 is the highest JPEG quality. A false result from compress becomes an
			// IOException, so both save methods treat it as a failed write.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				throw new IOException("cannot encode " + filePath);
			}
			out.flush();
		} finally {
			// Closed in finally so the file handle is released even when encoding fails.
			out.close();
		}
	}
}
