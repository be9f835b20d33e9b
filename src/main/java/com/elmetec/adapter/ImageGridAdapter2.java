/*
 * Binds ImageItem entries to grid cells, and subclasses reuse bind for their own position mapping.
 * Pictures are drawn through the shared ImageDisplayer, which is given both the thumbnail path and
 * the source path.
 */
package com.elmetec.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elmetec.R;
import com.elmetec.bean.ImageItem;
import com.elmetec.util.ImageDisplayer;

import java.util.List;

/**
 * The pictures of one album folder in the chooser, picture n in cell n. A selected picture
 * (ImageItem.isSelected) carries a check mark.
 */
public class ImageGridAdapter2 extends BaseAdapter {
	protected Activity ac;
	protected List<ImageItem> list;
	private LayoutInflater mInflater;

	public ImageGridAdapter2(Activity ac, List<ImageItem> list) {
		this.ac = ac;
		this.list = list;
		this.mInflater = LayoutInflater.from(ac);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bind(list.get(position), convertView, parent);
	}

	/** A cell for the picture, or the camera tile for null. */
	protected View bind(ImageItem item, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent without attaching, so the cell takes its layout params
			// from the grid.
			convertView = mInflater.inflate(R.layout.item_image_list, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		View selected = convertView.findViewById(R.id.imageview_ok);
		if (item == null) {
			image.setImageResource(R.drawable.icon_xiangji);
			// The check mark is set on every bind, and hidden for the camera tile, because a
			// recycled cell may have shown a selected picture.
			selected.setVisibility(View.GONE);
		} else {
			ImageDisplayer.getInstance(ac).displayBmp(image, item.thumbnailPath, item.sourcePath);
			selected.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
		}
		return convertView;
	}
}
