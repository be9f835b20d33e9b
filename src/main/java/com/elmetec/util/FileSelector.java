/*
 * Launches the camera to write a photo into a fresh temp file. It also reads a photo's EXIF
 * rotation and rotates a Bitmap by it. progress chains these steps: downsample by file size,
 * rotate, then save to another temp file, recycling both bitmaps afterwards. The capture path sits
 * in a static field and is also returned to the caller.
 */
package com.elmetec.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class FileSelector implements PreferenceManager.OnActivityResultListener {
	/**
	 * Request codes for startActivityForResult; startPhotoCapture uses REQUEST_CODE_TAKEPHOTO.
	 */
	public static final int REQUEST_CODE_TAKEPHOTO = 1;
	public static final int REQUEST_CODE_GALLERY = 2;
	public static final int REQUEST_CODE_MAKEVIDEO = 3;
	public static final int REQUEST_CODE_SELECTVIDEO = 4;
	public static final int REQUEST_SENDCARD = 5;
	public static final int VIDEO_DURATION = 15;
	public static final int REQUEST_GROUP = 6;
	public static final int REQUEST_POSITION = 7;
	/**
	 * Static, so every instance and caller share one pending capture path. A second capture
	 * replaces the first.
	 */
	private static String path = null;
	String filePath = null;

	public static String startPhotoCapture(Activity act) {
		path = PathUtil.userTempFile();
		// If PathUtil gives no temp file, no camera intent is started and null is returned.
		if (path != null) {
			// With EXTRA_OUTPUT set, the camera writes the full image to path rather than
			// returning a small thumbnail in the result Intent.
			Intent goTakePhotoIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);

			// 将拍照结果保存至path对应的文件中
			goTakePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(path)));
			goTakePhotoIntent.putExtra("crop", "true");// 发送裁剪信号
			goTakePhotoIntent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			act.startActivityForResult(goTakePhotoIntent, REQUEST_CODE_TAKEPHOTO);
			return path;
		}
		return null;
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
		} else if (requestCode == REQUEST_CODE_TAKEPHOTO) {
		} else if (requestCode == REQUEST_CODE_GALLERY) {
			if (data != null) {
				data.getData();
			}
		}
		return false;
	}

	private void progress(String tempBitmapStr) {
		int degree = readPictureDegree(tempBitmapStr);
		long filesize = new File(tempBitmapStr).length();
		Log.w(getClass().getSimpleName(), "filesize:" + filesize);
		int samplesize = 1;
		// The sample size is the file's bytes divided by 300 KiB, truncated. Example: a
		// 1,000,000-byte file gives 3, which the decoder rounds down to 2, halving width and
		// height.
		if (filesize > 300 * 1024)
			samplesize = (int) (filesize / (300 * 1024));
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inSampleSize = samplesize;
		Bitmap cbitmap = null;
		// An OutOfMemoryError while decoding or rotating is caught and logged. The bitmap stays
		// null, so the later steps are skipped.
		try {
			cbitmap = BitmapFactory.decodeFile(tempBitmapStr, bounds);
		} catch (OutOfMemoryError e) {
			Log.e(getClass().getSimpleName(), e.getMessage() + "");
		}
		Bitmap newbitmap = null;
		if (cbitmap != null) {
			try {
				newbitmap = rotaingImageView(degree, cbitmap);
			} catch (OutOfMemoryError e) {
				Log.e(getClass().getSimpleName(), e.getMessage() + "");
			}
		}
		if (newbitmap != null) {
			try {
				tempBitmapStr = PathUtil.userTempFile();
				BitmapUtil.saveToFile(newbitmap, tempBitmapStr);

			} catch (IOException e) {
				e.printStackTrace();
				filePath = tempBitmapStr;
			}
		} else {
			// Without a rotated bitmap, filePath keeps the original file.
			filePath = tempBitmapStr;
		}
		// Both bitmaps are recycled once the file holds the result. The isRecycled checks cover
		// the case where createBitmap returned the source bitmap itself.
		if (cbitmap != null && !cbitmap.isRecycled()) {
			cbitmap.recycle();
		}
		if (newbitmap != null && !newbitmap.isRecycled()) {
			newbitmap.recycle();
		}
	}

	/**
	 * 读取照片旋转角度
	 * 
	 * @param path
	 *            照片路径
	 * @return 角度
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// A missing orientation tag counts as normal. Any value other than the three
			// rotations, including flips, gives 0.
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 旋转图片
	 * 
	 * @param angle
	 * @param bitmap
	 * @return Bitmap
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// createBitmap with this matrix recomputes the bounds, so a 90 or 270 degree turn swaps
		// width and height.
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}
}
