/*
 * Backs a selectable friend list for choosing group-chat members. Each row shows an avatar, a
 * display name and a check box that reflects the entry's checked flag. Every check box carries its
 * row position as its tag and shares one click listener supplied by the caller, so that listener
 * can read the tag to find which entry was tapped. setData replaces the list and triggers a
 * redraw.
 */
package com.elmetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.FriendList;

import java.util.List;

public class GroupChatAdapter extends BaseAdapter {
	private Context mContext;

	private LayoutInflater mInflater;

	private List<FriendList> mList;

	private View.OnClickListener listener;

	public GroupChatAdapter(Context context, List<FriendList> list,
			View.OnClickListener listener) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mList = list;
		this.listener = listener;
	}

	@SuppressWarnings("unchecked")
	public void setData(List<FriendList> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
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
			convertView = mInflater
					.inflate(R.layout.item_choose_group_chat, null);
			holder.headPortrait = (ImageView) convertView
					.findViewById(R.id.friend_headPortrait);
			holder.check = (CheckBox) convertView.findViewById(R.id.check);
			holder.nickName = (TextView) convertView.findViewById(R.id.nickname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FriendList friendInfo = mList.get(position);
		// A null avatar URL shows a bundled placeholder image instead of going to the loader.
		if (friendInfo.getHeadPortrait()!=null) {
		LetterApplication.imageLoader.displayImage(friendInfo.getHeadPortrait(), holder.headPortrait,
				LetterApplication.options);
		}else {
			holder.headPortrait.setImageResource(R.drawable.test_touxiang);
		}
		// Only a null remark shows the user name; any remark, even an empty one, replaces the name
		// entirely.
		if (friendInfo.getRemark()==null) {
			holder.nickName.setText(friendInfo.getUserName());
		}else {
			holder.nickName.setText(friendInfo.getRemark());
		}
		// The checked state comes from the data rather than the widget, so a recycled check box is
		// reset to match the entry it now shows.
		holder.check.setChecked(friendInfo.isChecked());
		// The tag is set again on each bind because recycled views move between positions.
		holder.check.setTag(position);
		holder.check.setOnClickListener(listener);
		return convertView;
	}

	/**
	 * 联系人列表item的ViewHolder
	 */
	class ViewHolder {
		private ImageView headPortrait;
		private TextView nickName;
		private CheckBox check;
	}

}
