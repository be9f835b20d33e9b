/*
 * Supplies a grid of group member avatars followed by two fixed action cells, one showing an add
 * icon and one a remove icon. The count is always the member count plus two, with a null list
 * treated as zero members. getView picks each cell's content by comparing its position with that
 * member count.
 */
package com.elmetec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elmetec.R;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.MemberInfo;

import java.util.List;

/**
 * 群组详情情形时gridview的适配器
 *
 */
public class GroupDetailAdapter extends BaseAdapter {
	private List<MemberInfo> memberInfo;//群成员的集合

	private Context mContext;

	/**
	 * 构造方法，初始化数据
	 */
	public GroupDetailAdapter(Context mContext,List<MemberInfo> memberInfo) {
		this.memberInfo=memberInfo;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// A null list still yields the two action cells, so the grid is never empty.
		return memberInfo==null?2:memberInfo.size()+2;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.user_portrait, null);
			holder.imageIv = (ImageView) convertView.findViewById(R.id.user_toux);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With 3 members, positions 0–2 are avatars, 3 is the add icon and 4 the remove icon; with
		// no members only the two icons appear.
		int size = memberInfo == null ? 0 : memberInfo.size();
		//判断item要显示的图片
		if(position==size){
			holder.imageIv.setImageResource(R.drawable.tianjia2);
		}else if(position==size+1){
			holder.imageIv.setImageResource(R.drawable.shanjian2);
		}else{
			//头像处理
			LetterApplication.imageLoader.displayImage(memberInfo.get(position).getHeadPortrait(), holder.imageIv, LetterApplication.options);
		}
		return convertView;
	}

	/**
	 * 判断该位置是否为添加按钮所在项
	 */
	private boolean isShowAddItem(int position) {
		return position == (memberInfo == null ? 0 : memberInfo.size());
	}

	class ViewHolder {
		ImageView imageIv;
	}

}
