/*
 * Adapter for a page of menu items, each cell a vertical stack of a 48 dp icon over a small label,
 * all built in code. getView makes the cell once and keeps its two children in a ViewHolder tag.
 * When a cell is reused, getView only refills the two views from the map at that position. getItem
 * returns the map itself, so a click handler gets the label and drawable id from it.
 */
package com.elmetec.chatutil;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * One page of the chat's extra menu. Each map holds one entry: the item's label and the
 * drawable shown above it.
 */
public class ExMenuGridViewAdapter extends BaseAdapter {
	private Activity context;
	private List<Map<String, Integer>> list;

	public ExMenuGridViewAdapter(Activity context, List<Map<String, Integer>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
		ViewHolder holder;
		if (convertView == null) {
			float density = context.getResources().getDisplayMetrics().density;
			LinearLayout cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER);
			// dp become pixels as dp times density, rounded to the nearest pixel: 8 dp at density
			// 2 is 16 px. The same rounding gives the icon's size and the label's top margin.
			int pad = (int) (8 * density + 0.5f);
			cell.setPadding(pad, pad, pad, pad);
			cell.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			holder = new ViewHolder();
			holder.icon = new ImageView(context);
			int size = (int) (48 * density + 0.5f);
			holder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			cell.addView(holder.icon, new LinearLayout.LayoutParams(size, size));
			holder.label = new TextView(context);
			holder.label.setTextColor(Color.DKGRAY);
			// This overload of setTextSize takes sp.
			holder.label.setTextSize(13);
			holder.label.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.topMargin = (int) (4 * density + 0.5f);
			cell.addView(holder.label, lp);
			// The holder tag lets a recycled cell skip both building and looking up its children.
			cell.setTag(holder);
			convertView = cell;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Integer> item = list.get(position);
		// Each pass overwrites both views, so the cell shows the entry iterated last; with one
		// entry per map, that is the item itself. An empty map leaves a recycled cell's previous
		// label and icon in place.
		for (Map.Entry<String, Integer> entry : item.entrySet()) {
			holder.label.setText(entry.getKey());
			holder.icon.setImageResource(entry.getValue());
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView icon;
		TextView label;
	}
}
