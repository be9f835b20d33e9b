/*
 * Shows one head image for each PraiseList entry, and inflates a cell only when no recycled one is
 * given. Row ids are positions, and getItem returns the entry itself.
 */
package com.elmetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elmetec.R;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.PraiseList;

import java.util.List;

/**
 * 点赞的人: the head portraits of the users who praised a diary, one cell each, in list order.
 * The list is kept by reference, so a praise added to it shows after notifyDataSetChanged().
 */
public class PraiseAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<PraiseList> list;

	public PraiseAdapter(Context context, List<PraiseList> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero cells instead of failing.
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_praise, parent, false);
		}
		ImageView head = (ImageView) convertView.findViewById(R.id.praise_headportrait);
		// Every bind points the cell's ImageView at the current entry's portrait with the shared
		// cache options, so a reused cell takes the new head.
		LetterApplication.imageLoader.displayImage(list.get(position).getHeadPortrait(), head,
				LetterApplication.options);
		return convertView;
	}
}
