/*
 * Replaces emotion codes in a message with face images. On first use, init copies up to 84 codes
 * from R.array.emotion_array and finds drawables face000, face001 and so on by reflection on
 * R.drawable. getEmotionString then scans the text from left to right, and for each matched code
 * getBitmap decodes, scales and caches the face once per drawable id. All three static fields are
 * shared by every caller in the process and are only ever filled, never cleared.
 */
package com.elmetec.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.SparseArray;

import com.elmetec.R;

import java.lang.reflect.Field;

/**
 * Turns text with emotion codes back into what the sender saw: each code of R.array.emotion_array
 * (entry i) is covered by an ImageSpan of drawable face000 + i, scaled as
 * EmotionViewPagerAdapter scales it when the emotion is typed.
 */
public class EmotionUtil {
	/** the number of emotions EmotionViewPagerAdapter offers */
	private static final int EMOTION_COUNT = 84;
	private static String[] emotionStrings;
	private static int[] imageIds;
	private static final SparseArray<Bitmap> bitmaps = new SparseArray<Bitmap>();

	public static SpannableString getEmotionString(Activity activity, String text) {
		// Null text gives an empty spannable, not an exception.
		SpannableString ss = new SpannableString(text == null ? "" : text);
		if (text == null || text.length() == 0) {
			return ss;
		}
		init(activity);
		int i = 0;
		while (i < text.length()) {
			// the longest code starting here wins, so a code that begins another is not split
			int found = -1;
			for (int k = 0; k < emotionStrings.length; k++) {
				String code = emotionStrings[k];
				// Empty codes are skipped because they would give end == i and the scan would
				// never advance.
				if (code.length() > 0 && text.startsWith(code, i)
						&& (found < 0 || code.length() > emotionStrings[found].length())) {
					found = k;
				}
			}
			if (found < 0) {
				i++;
				continue;
			}
			int end = i + emotionStrings[found].length();
			Bitmap bm = getBitmap(activity, imageIds[found]);
			// A code whose drawable is missing stays plain text but is still stepped over as a
			// whole.
			if (bm != null) {
				ss.setSpan(new ImageSpan(activity, bm), i, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			i = end;
		}
		return ss;
	}

	/**
	 * imageIds is set before emotionStrings, and emotionStrings != null serves as the done flag,
	 * so every later call returns at once.
	 */
	private static synchronized void init(Context context) {
		if (emotionStrings != null) {
			return;
		}
		String[] all = context.getResources().getStringArray(R.array.emotion_array);
		int count = Math.min(EMOTION_COUNT, all.length);
		String[] strings = new String[count];
		int[] ids = new int[count];
		for (int i = 0; i < count; i++) {
			strings[i] = all[i];
			try {
				// Entry i maps to face%03d, e.g. entry 7 to face007; a missing field leaves id 0,
				// which getBitmap treats as no image.
				Field field = R.drawable.class.getDeclaredField(String.format("face%03d", i));
				ids[i] = field.getInt(null);
			} catch (Exception e) {
				ids[i] = 0;
			}
		}
		imageIds = ids;
		emotionStrings = strings;
	}

	/** The face at 67% of its decoded size; null for a missing drawable. */
	private static synchronized Bitmap getBitmap(Context context, int resId) {
		if (resId == 0) {
			return null;
		}
		Bitmap bm = bitmaps.get(resId);
		if (bm == null) {
			// The decoded original is used only to build the scaled copy; the cache is keyed by
			// the resource id.
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
			if (bitmap == null) {
				return null;
			}
			Matrix matrix = new Matrix();
			matrix.postScale(0.67f, 0.67f);
			bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
					true);
			bitmaps.put(resId, bm);
		}
		return bm;
	}
}
