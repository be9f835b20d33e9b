/*
 * Adapts a list of FriendList rows for the friend chooser and recycles row views through a
 * ViewHolder tag, so each row looks up its views only once. Portraits load through the
 * application's shared imageLoader and options; a missing portrait shows the built-in default
 * image.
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
import com.elmetec.bean.FriendList;
import com.elmetec.view.RectangleImageView;

import java.util.List;

/**
 * 选择亲友: one row per friend, the head portrait and the remark (the name when there is none).
 */
public class ChooseFriendAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<FriendList> mList;

	public ChooseFriendAdapter(Context context, List<FriendList> list) {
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
		// The id is the position, so a click handler gets the same number for both.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_zuji_choose_friend, null);
			holder.friend_headPortrai = (RectangleImageView) convertView.findViewById(R.id.friend_headPortrai);
			holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FriendList friend = mList.get(position);
		// Only null falls back to the user name; an empty remark shows as an empty label.
		if (friend.getRemark() == null) {
			holder.nickname.setText(friend.getUserName());
		} else {
			holder.nickname.setText(friend.getRemark());
		}
		if (friend.getHeadPortrait() == null) {
			// The default image is set explicitly, so a recycled row never keeps another friend's
			// portrait.
			holder.friend_headPortrai.setImageResource(R.drawable.test_touxiang);
		} else {
			LetterApplication.imageLoader.displayImage(friend.getHeadPortrait(), holder.friend_headPortrai,
					LetterApplication.options);
		}
		return convertView;
	}

	class ViewHolder {
		RectangleImageView friend_headPortrai;
		TextView nickname;
	}
}
