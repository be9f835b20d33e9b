// Stand-in for com.zxing.activity.CaptureActivity, the scanning screen of the zxing demo code the
// app carried. The camera is a device: the picture that stands in for its frame is the file named
// by the Intent extra "frame", else capture.png in the app's cache folder. The screen decodes it
// with zxing core and returns the text as extra "result" with RESULT_OK, or finishes with
// RESULT_CANCELED when there is no picture or no code in it.
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView view = new TextView(this);
		view.setText("扫描中…");
		setContentView(view);

		String path = getIntent().getStringExtra("frame");
		if (path == null) {
			path = new File(getCacheDir(), "capture.png").getPath();
		}
		String text = decode(path);
		if (text == null) {
			setResult(RESULT_CANCELED);
		} else {
			Intent data = new Intent();
			data.putExtra("result", text);
			setResult(RESULT_OK, data);
		}
		finish();
	}

	private static String decode(String path) {
		if (!new File(path).isFile()) {
			return null;
		}
		Bitmap frame = BitmapFactory.decodeFile(path);
		if (frame == null) {
			return null;
		}
		int width = frame.getWidth();
		int height = frame.getHeight();
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		try {
			return new MultiFormatReader().decode(bitmap, hints).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}
}
