/*
 * Adapter for one grid page. getCount adds one cell past the list, and getItem returns null for
 * that extra cell. getView draws either the face from the map's "image" entry or, at the last
 * position, the system delete icon. Cells are plain ImageViews of fixed height, reused through
 * convertView.
 */
package com.elmetec.chatutil;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;
import java.util.Map;

/**
 * One page of emotion icons (each map's "image" is the face drawable), followed by one more cell,
 * the backspace key that EmotionViewPagerAdapter handles at position list.size().
 */
public class EmotionGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;

	public EmotionGridViewAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			float density = context.getResources().getDisplayMetrics().density;
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// dp are rounded to the nearest pixel by adding 0.5 before the cast; e.g. the 44 dp
			// height at density 1.5 is 66 px.
			int pad = (int) (6 * density + 0.5f);
			imageView.setPadding(pad, pad, pad, pad);
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, (int) (44 * density + 0.5f)));
		} else {
			imageView = (ImageView) convertView;
		}
		if (position < list.size()) {
			Object image = list.get(position).get("image");
			// A missing or non-Integer "image" gives 0, which clears the picture instead of
			// leaving a reused cell's old face.
			int resId = image instanceof Integer ? (Integer) image : 0;
			if (resId != 0) {
				imageView.setImageResource(resId);
			} else {
				imageView.setImageDrawable(null);
			}
			// Cleared because a reused view may have been the delete cell and still carry its
			// description.
			imageView.setContentDescription(null);
		} else {
			imageView.setImageResource(android.R.drawable.ic_input_delete);
			imageView.setContentDescription("删除");
		}
		return imageView;
	}
}
