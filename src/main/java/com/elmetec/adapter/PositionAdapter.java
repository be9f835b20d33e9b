/*
 * Lists PoiInfo search results from the Baidu map SDK in position_item rows that show the place's
 * name and address. Tapping a row's send text puts the place's latitude, longitude and address
 * into an Intent. That Intent becomes the result of the hosting PositionActivity, with code -1,
 * and the activity then finishes. For this reason, the context given to the constructor has to be
 * a PositionActivity.
 */
package com.elmetec.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.elmetec.R;
import com.elmetec.activity.PositionActivity;

import java.util.List;

public class PositionAdapter extends BaseAdapter{
	private List<PoiInfo> list;
	private Context context;
	public PositionAdapter(Context context,List<PoiInfo> list){
		this.context = context;
		this.list = list;
	} 
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the PoiInfo at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold hold;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.position_item, null);
			hold = new ViewHold();
			hold.name = (TextView)convertView.findViewById(R.id.name);
			hold.address = (TextView)convertView.findViewById(R.id.address);
			hold.send = (TextView)convertView.findViewById(R.id.send);
			convertView.setTag(hold);
		}else{
			hold = (ViewHold)convertView.getTag();
		}
		hold.name.setText(list.get(position).name);
		hold.address.setText(list.get(position).address);
		// A new listener is set on every bind and captures this row's position, replacing the one
		// left from a recycled view.
		hold.send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bun = new Bundle();
				bun.putDouble("lat", list.get(position).location.latitude);
				bun.putDouble("lng", list.get(position).location.longitude);
				bun.putString("address", list.get(position).address);
				intent.putExtras(bun);
				((PositionActivity)context).setResult(-1, intent);
				((PositionActivity)context).finish();
			}
		});
		return convertView;
	}
	class ViewHold{
		TextView name,address,send;
	}
}
