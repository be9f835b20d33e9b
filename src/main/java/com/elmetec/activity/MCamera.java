/*
 * Starts the system camera as soon as it is created, in photo or video mode taken from the state
 * extra, and turns the camera's answer into this screen's result. onActivityResult routes by
 * request code to photo or video. Each of these builds a result intent, or shows a toast and
 * returns null, and null becomes RESULT_CANCELED. The screen always finishes after one capture,
 * and finishes at once when no camera app can handle the intent.
 */
package com.elmetec.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.elmetec.application.LetterApplication;
import com.elmetec.chatutil.GetPathFromUri;
import com.elmetec.util.BitmapUtil;
import com.elmetec.util.PathUtil;

/**
 * 聊天拍照/录像. The camera is the system's: state 1 takes a photo (ACTION_IMAGE_CAPTURE), state 3
 * records a video (ACTION_VIDEO_CAPTURE). The result carries "thumb", the path of the picture the
 * camera handed back, saved as a JPEG; or "videoPath" and its length in seconds, "second". A
 * cancelled or failed capture returns no data.
 */
public class MCamera extends BaseActivity {
	private static final int TAKE_PHOTO = 1;
	private static final int TAKE_VIDEO = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LetterApplication.addActivity(this);
		if (savedInstanceState != null) {
			// the camera is already open
			return;
		}
		Bundle extras = getIntent().getExtras();
		// A missing extras bundle or a missing key falls back to 1, so any state other than 3
		// takes a photo.
		int state = extras == null ? 1 : extras.getInt("state", 1);
		Intent capture = new Intent(state == 3 ? MediaStore.ACTION_VIDEO_CAPTURE
				: MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			startActivityForResult(capture, state == 3 ? TAKE_VIDEO : TAKE_PHOTO);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Intent result = null;
		// A null data intent counts as failure in both modes, because photo reads the bitmap from
		// it and video reads its URI.
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == TAKE_PHOTO) {
				result = photo(data);
			} else if (requestCode == TAKE_VIDEO) {
				result = video(data);
			}
		}
		if (result != null) {
			setResult(RESULT_OK, result);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/** The picture the camera returns in "data", written to the image folder. */
	private Intent photo(Intent data) {
		// Without EXTRA_OUTPUT the image capture intent returns only a small bitmap under data;
		// whether saving it succeeds decides the result.
		Bitmap bitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
		String path = PathUtil.IMAGE_PATH_IN_SDCARD + PathUtil.PRIFIX_IMAGE_FILE
				+ System.currentTimeMillis() + PathUtil.SUFFIX_IMAGE_FILE;
		if (!BitmapUtil.saveBitmap2file(bitmap, path)) {
			Toast.makeText(this, "照片保存失败", Toast.LENGTH_SHORT).show();
			return null;
		}
		Intent result = new Intent();
		result.putExtra("thumb", path);
		return result;
	}

	/** The video the camera recorded, as a file path and its duration. */
	private Intent video(Intent data) {
		String path = GetPathFromUri.getPath(this, data.getData());
		if (path == null) {
			Toast.makeText(this, "找不到录制的视频", Toast.LENGTH_SHORT).show();
			return null;
		}
		Intent result = new Intent();
		result.putExtra("videoPath", path);
		// mDuration is read from GetPathFromUri right after getPath and divided by 1000 to fill
		// second.
		result.putExtra("second", GetPathFromUri.mDuration / 1000);
		return result;
	}
}
