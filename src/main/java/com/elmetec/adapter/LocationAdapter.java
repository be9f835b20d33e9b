/*
 * Shows each PoiInfo as a row with a name and an address, and turns a tap into the screen's
 * result. Rows are reused without a holder, so the two text views are found again on every bind.
 */
package com.elmetec.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.elmetec.R;

import java.util.List;

/**
 * The places found near the diary's position. Tapping one chooses it: the screen finishes with
 * RESULT_OK and the place's name, address, latitude and longitude.
 */
public class LocationAdapter extends BaseAdapter {
	private Activity ac;
	private List<PoiInfo> list;
	private LayoutInflater mInflater;

	public LocationAdapter(Activity ac, List<PoiInfo> list) {
		this.ac = ac;
		this.list = list;
		this.mInflater = LayoutInflater.from(ac);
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_lotation, parent, false);
		}
		final PoiInfo poi = list.get(position);
		((TextView) convertView.findViewById(R.id.locaiton_name)).setText(poi.name);
		((TextView) convertView.findViewById(R.id.address)).setText(poi.address);
		// The listener is replaced on every bind, so a recycled row hands back the place it shows
		// now.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("name", poi.name);
				data.putExtra("address", poi.address);
				// The coordinates go out as doubles, so the caller must read them with the same
				// keys and the same type.
				data.putExtra("latitude", poi.location.latitude);
				data.putExtra("longitude", poi.location.longitude);
				// The result must be set before finish so that it reaches the screen that started
				// this one.
				ac.setResult(Activity.RESULT_OK, data);
				ac.finish();
			}
		});
		return convertView;
	}
}
