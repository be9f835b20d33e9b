/*
 * Extends the folder grid with a leading camera cell by shifting every position by one.
 */
package com.elmetec.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.elmetec.bean.ImageItem;

import java.util.List;

/**
 * All pictures in the chooser: cell 0 is the camera tile, so picture n sits in cell n + 1.
 */
public class ImageGridAdapter extends ImageGridAdapter2 {

	public ImageGridAdapter(Activity ac, List<ImageItem> list) {
		super(ac, list);
	}

	@Override
	public int getCount() {
		return super.getCount() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 returns null, the same value bind takes for the camera tile; position 3
		// returns list item 2.
		return position == 0 ? null : list.get(position - 1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bind(position == 0 ? null : list.get(position - 1), convertView, parent);
	}
}
