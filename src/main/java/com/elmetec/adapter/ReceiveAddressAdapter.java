/*
 * Binds each UserReceivingAddressInfo to a four-field row through a ViewHolder kept in the tag. On
 * every bind, the shared PublicDataBaseManager turns the address's province, city and area numbers
 * into names. name() turns every missing piece into empty text.
 */
package com.elmetec.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.bean.UserReceivingAddressInfo;
import com.elmetec.db.PublicDataBaseManager;

import java.util.List;

/**
 * 收货地址列表: one row an address, with the receiver, the phone, the region names from the local
 * region database before the street address, and the postcode.
 */
public class ReceiveAddressAdapter extends BaseAdapter {
	private List<UserReceivingAddressInfo> mList;
	private LayoutInflater mInflater;
	private PublicDataBaseManager manager;

	public ReceiveAddressAdapter(Activity activity, List<UserReceivingAddressInfo> list) {
		mList = list;
		mInflater = LayoutInflater.from(activity);
		manager = PublicDataBaseManager.getInstance(activity);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_receive_address, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.postcode = (TextView) convertView.findViewById(R.id.postcode);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserReceivingAddressInfo info = mList.get(position);
		holder.name.setText(info.getUserName());
		// The phone is checked first because String.valueOf on a null object gives the text
		// "null".
		holder.phone.setText(info.getPhone() == null ? "" : String.valueOf(info.getPhone()));
		// The parts are joined with no separator, and a missing part adds nothing. For example,
		// province P, no city name, area A and street S give "PAS", not "PnullAS".
		holder.address.setText(name(manager.getProvinceName(info.getProvinceNo()))
				+ name(manager.getCityName(info.getCityNo()))
				+ name(manager.getAreaName(info.getCountryNo()))
				+ name(info.getAddress()));
		holder.postcode.setText(name(info.getZipCode()));
		return convertView;
	}

	private static String name(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Kept in the row's tag so a recycled row skips the four view lookups.
	 */
	class ViewHolder {
		TextView name, phone, address, postcode;
	}
}
