/*
 * Binds each LetterUserList to a row with a name text and a head image, and reuses row views
 * through a ViewHolder kept in the view's tag. getCount, getItem and getView all read the shared
 * list directly, and a row's id is its position.
 */
package com.elmetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.LetterUserList;
import com.elmetec.view.RectangleImageView;

import java.util.List;

/**
 * Q信提示账号: one row per account my letter notices go to, the head portrait and the remark (the
 * name when there is none). The list is kept by reference, so a removal shows after
 * notifyDataSetChanged.
 */
public class LetterPromptAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<LetterUserList> mList;

	public LetterPromptAdapter(Context context, List<LetterUserList> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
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
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_letter_count, null);
			holder.friend_headPortrai = (RectangleImageView) convertView.findViewById(R.id.friend_headPortrai);
			holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LetterUserList user = mList.get(position);
		// Only a null remark falls back to the user name; a remark that is set is shown as it is.
		if (user.getRemark() == null) {
			holder.nickname.setText(user.getUserName());
		} else {
			holder.nickname.setText(user.getRemark());
		}
		// A null portrait shows the bundled default head without going through the image loader.
		// Otherwise the loader fetches the portrait with the shared cache options.
		if (user.getHeadPortrait() == null) {
			holder.friend_headPortrai.setImageResource(R.drawable.test_touxiang);
		} else {
			LetterApplication.imageLoader.displayImage(user.getHeadPortrait(), holder.friend_headPortrai,
					LetterApplication.options);
		}
		return convertView;
	}

	/**
	 * Kept in the row's tag so a recycled row skips the view lookups.
	 */
	class ViewHolder {
		RectangleImageView friend_headPortrai;
		TextView nickname;
	}
}
