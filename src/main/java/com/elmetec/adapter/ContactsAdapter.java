/*
 * Feeds a list of friends to a list view, inflating one contact row per entry and reusing rows
 * through a holder stored in the view's tag. Each row shows the avatar, loaded through the
 * application's shared image loader, and the user name, with the remark added in parentheses when
 * one is present. Two decorative images appear only on the first and last rows. setData swaps in a
 * new list and asks the view to redraw.
 */
package com.elmetec.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.FriendList;
import com.elmetec.view.CircleImageView;

import java.util.List;

public class ContactsAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private List<FriendList> mList;

	public ContactsAdapter(Context context, List<FriendList> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}
	
	@SuppressWarnings("unchecked")
	public void setData(List<FriendList> list){
		mList=list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view draws no rows until setData supplies data.
		return mList==null?0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the friend entry, so code that needs the data must
		// index the list it passed in.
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
			convertView = mInflater.inflate(R.layout.item_contact_list, null);
			holder.position_bg=(ImageView)convertView.findViewById(R.id.position_bg);
			holder.position_bg1=(ImageView)convertView.findViewById(R.id.position_bg1);
			holder.headPortrait = (CircleImageView)convertView.findViewById(R.id.friend_headPortrai);
			holder.nickName = (TextView) convertView.findViewById(R.id.nickname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		FriendList friendInfo = mList.get(position);
		
		// Both edge images are set on every bind, because a recycled row may have been the first
		// or last row before.
		if (position==0) {
			holder.position_bg.setVisibility(View.VISIBLE);			
		} else {
			holder.position_bg.setVisibility(View.GONE);			
		}
		
		if (position==mList.size()-1) {
			holder.position_bg1.setVisibility(View.VISIBLE);			
		} else {
			holder.position_bg1.setVisibility(View.GONE);			
		}
		
		// With name A and remark B the row shows "A(B)"; a null or empty remark shows the name
		// alone.
		if(!TextUtils.isEmpty(friendInfo.getRemark())){
			holder.nickName.setText(friendInfo.getUserName()+"("+friendInfo.getRemark()+")");
		}else{
			holder.nickName.setText(friendInfo.getUserName());
		}
		
		LetterApplication.imageLoader.displayImage(friendInfo.getHeadPortrait(), holder.headPortrait,LetterApplication.options);
		return convertView;
	}

	/**
	 * 联系人列表item的ViewHolder
	 */
	class ViewHolder {
		private ImageView position_bg;
		private ImageView position_bg1;
		private CircleImageView headPortrait;
		private TextView nickName;
	}

}
