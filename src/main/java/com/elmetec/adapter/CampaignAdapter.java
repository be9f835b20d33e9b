/*
 * Binds a list of Informations activities to rows that show a title and an image, hiding the top
 * spacer on the first row. While binding, it records the smallest activity id among the rows it
 * has rendered in maxId, which callers read through getMaxId.
 */
package com.elmetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.Informations;

import java.util.List;

public class CampaignAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private List<Informations> mList;
	/**
	 * Starts at Integer.MAX_VALUE so the first bound id always replaces it, and afterwards it only
	 * decreases; for example, binding ids 30, 25 and 28 leaves 25.
	 */
	private int maxId = Integer.MAX_VALUE;

	class ViewHolder {
		LinearLayout free;
		LinearLayout shouqing;
		ImageView kongbai;
		TextView huodong_title;
		TextView huodong_address;
		TextView huaodong_distance;
		ImageView huodong_imag;
		TextView price;
		TextView last_time;

	}

	public CampaignAdapter(Context context, List<Informations> mList) {
		super();
		this.context = context;
		this.mList = mList;
		this.mInflater = LayoutInflater.from(context);
	}

	public int getMaxId() {
		return maxId;
	}

	public void setMaxId(int maxId) {
		this.maxId = maxId;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Informations at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_huodong, null);
			holder.kongbai = (ImageView) convertView.findViewById(R.id.kongbai);
			holder.huodong_imag = (ImageView) convertView
					.findViewById(R.id.huodong_ima);
			holder.shouqing = (LinearLayout) convertView
					.findViewById(R.id.shouqing);
			holder.free = (LinearLayout) convertView.findViewById(R.id.free);
			holder.huodong_address = (TextView) convertView
					.findViewById(R.id.huodong_address);
			holder.huaodong_distance = (TextView) convertView
					.findViewById(R.id.huaodong_distance);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.huodong_title = (TextView) convertView
					.findViewById(R.id.huodong_title);
			holder.last_time = (TextView) convertView
					.findViewById(R.id.last_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The spacer image is hidden only on the first row.
		if (position == 0) {
			holder.kongbai.setVisibility(View.GONE);
		} else {
			holder.kongbai.setVisibility(View.VISIBLE);
		}
		Informations informations = this.mList.get(position);
		int campaignId = informations.getActivityId();//获取该活动的活动id(活动唯一标识)
		//记录已显示活动中最小的活动id
		if(campaignId < maxId) {
			this.setMaxId(campaignId);
		}
		holder.huodong_title.setText(informations.getTitle());
		// A null zoom URL falls back to the default drawable instead of loading an image.
		if (informations.getZoomUrl() == null) {
			holder.huodong_imag.setImageResource(R.drawable.test_touxiang);
		} else {
			LetterApplication.imageLoader.displayImage(
					informations.getZoomUrl(), holder.huodong_imag,
					LetterApplication.options);
		}
		return convertView;
	}

}
