/*
 * Pages 84 emoticon images across a ViewPager, twenty per page, each page a GridView whose taps
 * edit the given EditText. The constructor resolves drawable ids from face000 onward by reflection
 * into imageIds and emotionList, and loads the matching text codes from the emotion_array
 * resource, so index i in both arrays names the same emoticon. Tapping an emoticon inserts its
 * text code at the cursor, with the scaled image drawn over it as an ImageSpan. Tapping the slot
 * after the last emoticon deletes backwards, removing a whole code when one ends at the cursor.
 */
package com.elmetec.chatutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.elmetec.R;
import com.elmetec.view.page.IconPagerAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmotionViewPagerAdapter extends PagerAdapter implements
		IconPagerAdapter {
	private List<Map<String, Object>> emotionList;
	private Context context;
	private EditText editText;
	private int imageIds[];
	private String emotionStrings[];
	/**
	 * Fixes the array sizes and the page split: ceil(84/20) gives 5 pages, and the last page holds
	 * 84-80=4 emoticons.
	 */
	private static final int EMOTION_COUNT = 84;
	private int pagerItemCount;
	/**
	 * Shared between instantiateItem and the click listeners, so each listener recomputes it for
	 * its own page before use rather than relying on the last page built.
	 */
	private int gridItemCount = 20;

	public EmotionViewPagerAdapter(Context context, EditText editText) {
		this.context = context;
		this.editText = editText;
		this.emotionList = new ArrayList<Map<String, Object>>();
		this.imageIds = new int[EMOTION_COUNT];
		emotionStrings = context.getResources().getStringArray(R.array.emotion_array);
		initEmotionList();
		pagerItemCount = (int) Math.ceil(EMOTION_COUNT / 20d);
	}

	private void initEmotionList() {
		for (int i = 0; i < EMOTION_COUNT; i++) {
			try {
				// Names are zero-padded to three digits, so i=7 looks up face007 and i=42 looks up
				// face042.
				if (i < 10) {
					Field field = R.drawable.class.getDeclaredField("face00" + i);
					int resouceId = Integer.parseInt(field.get(null).toString());
					this.imageIds[i] = resouceId;
				} else if (i < 100) {
					Field field = R.drawable.class.getDeclaredField("face0" + i);
					int resouceId = Integer.parseInt(field.get(null).toString());
					this.imageIds[i] = resouceId;
				} else {
					Field field = R.drawable.class.getDeclaredField("face" + i);
					int resouceId = Integer.parseInt(field.get(null).toString());
					this.imageIds[i] = resouceId;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", imageIds[i]);
			emotionList.add(listItem);
		}
	}

	@Override
	public int getCount() {
		return pagerItemCount;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == (View) arg1;
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		System.out.println("-----------position:" + position);
		
		if((position+1)*20>EMOTION_COUNT){
			gridItemCount = EMOTION_COUNT-position*20;
		}else{
			gridItemCount =20;
		}
		
		for (int i = 0; i < gridItemCount; i++) {
			list.add(emotionList.get(position * 20 + i));
		}
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.item_emotion_viewpager, null);
		GridView gridview = (GridView) convertView.findViewById(R.id.gvEmotion);
		EmotionGridViewAdapter adapter = new EmotionGridViewAdapter(context,
				list);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int p,
					long id) {
				
				if((position+1)*20>EMOTION_COUNT){
					gridItemCount = EMOTION_COUNT-position*20;
				}else{
					gridItemCount =20;
				}
				
				// the item after the last emotion acts as backspace
				if (p == gridItemCount) {
					// Backspace acts only when the cursor is past the start, and the length
					// removed comes from getLastSubstringLength, so a whole emoticon code is
					// deleted at once.
					String str = editText.getText().toString();
					if (str != null && str.length() > 0) {
						int selectionIndex = editText.getSelectionStart();
						if (selectionIndex > 0) {
							int lastSubstringLen = getLastSubstringLength(str,
									selectionIndex);
							Editable et = editText.getText();
							et.delete(selectionIndex - lastSubstringLen,
									selectionIndex);
							editText.invalidate();
						}
					}
				} else {
					// Maps the grid slot back to the global index, e.g. slot 3 on page 2 is
					// emoticon 43, which selects both its image and its text code.
					int emotionPosition = p + position * 20;
					Bitmap bitmap = BitmapFactory.decodeResource(
							context.getResources(), imageIds[emotionPosition]);
					Matrix matrix = new Matrix();
					// The decoded image is shrunk to 67 percent on each side before it is wrapped
					// in the span.
					matrix.postScale(0.67f, 0.67f);
					Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					ImageSpan imageSpan = new ImageSpan(context, bm);
					SpannableString spannableString = new SpannableString(
							emotionStrings[emotionPosition]);
					// The span covers the whole code text, so the field shows the image while
					// getText still holds the code string.
					spannableString.setSpan(imageSpan, 0,
							spannableString.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (editText != null) {
						int index = editText.getSelectionStart();// 获得光标位置
						Editable editable = editText.getText();
						// 将表情显示到输入框
						editable.insert(index, spannableString);
					}
				}
			}
		});
		((ViewPager) container).addView(convertView, 0);
		// The inflated page view is itself the key object, which is why isViewFromObject compares
		// by identity and destroyItem removes it directly.
		return convertView;
	}

	@Override
	public int getIconResId(int index) {
		// Every page uses the same indicator icon.
		return R.drawable.perm_group_spot;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View)object);
	}

	/**
	 * Returns how many characters to delete before index: the length of an emoticon code that the
	 * text up to index ends with, and otherwise 1; null gives -1 and empty text gives 0, though
	 * the caller only passes non-empty text.
	 */
	private int getLastSubstringLength(String str, int index) {
		if (str == null)
			return -1;
		else if (str.equals(""))
			return 0;
		else {
			// The first matching code in array order wins, so when one code is a suffix of
			// another, their order in emotion_array decides which is deleted.
			for (String strItem : emotionStrings) {
				if (str.substring(0, index).endsWith(strItem))
					return strItem.length();
			}
			return 1;
		}
	}
}
