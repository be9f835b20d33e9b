/*
 * Opens the system camera at once and tells it to write the full photo to a new timestamped file
 * under PathUtil.IMAGE_PATH_IN_SDCARD. The path survives recreation through onSaveInstanceState,
 * because the camera's result can reach a new instance of this screen. When the photo exists, it
 * is wrapped as a one-item ImageItem list under image_list; either way the screen then finishes.
 */
package com.elmetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.elmetec.bean.ImageItem;
import com.elmetec.util.ActivityJump;
import com.elmetec.util.PathUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏的相机: takes a photo with the camera and opens WriteDiaryActivity with it, so the
 * photo becomes a diary; without a photo it just closes.
 */
public class CameraAty extends Activity {
	private static final int TAKE_PICTURE = 1;
	/** where the camera writes the photo */
	private String fileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// recreated while the camera was open: its result is still to come
			fileName = savedInstanceState.getString("fileName");
			return;
		}
		File imageDir = new File(PathUtil.IMAGE_PATH_IN_SDCARD);
		if (!imageDir.exists()) {
			imageDir.mkdirs();
		}
		// The millisecond timestamp keeps names apart between shots: LETTER_IMAGE, then the
		// current time, then .jpg, all in the image folder.
		fileName = PathUtil.IMAGE_PATH_IN_SDCARD + "LETTER_IMAGE" + System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
		startActivityForResult(intent, TAKE_PICTURE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("fileName", fileName);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The file check also covers a camera that reports success but wrote nothing to
		// EXTRA_OUTPUT.
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK && new File(fileName).exists()) {
			ImageItem item = new ImageItem();
			item.setSourcePath(fileName);
			List<ImageItem> images = new ArrayList<ImageItem>();
			images.add(item);
			Bundle bundle = new Bundle();
			bundle.putSerializable("image_list", (Serializable) images);
			ActivityJump.jumpActivity(this, WriteDiaryActivity.class, bundle);
		}
		finish();
	}
}
