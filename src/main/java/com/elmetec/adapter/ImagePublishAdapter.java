/*
 * Drives a grid of images picked for a post, holding up to nine and adding an add-image cell while
 * fewer than nine are present. Every call inflates a new cell, which shows its image through
 * ImageDisplayer using the thumbnail and source paths. Each delete button is tagged with its
 * position under R.id.image_position, so the shared click listener can read which cell was
 * pressed.
 */
package com.elmetec.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elmetec.R;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.ImageItem;
import com.elmetec.util.ImageDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ImagePublishAdapter extends BaseAdapter {

	private List<ImageItem> mDataList;

	private View.OnClickListener onClick;
	
	private Context mContext ;
	
	private int position1;
	
	private LetterApplication letterApplication;

	public ImagePublishAdapter(Context context, List<ImageItem> dataList,
			View.OnClickListener onClick) {
		super();
		this.mDataList = new ArrayList<ImageItem>();
		mContext = context;
		mDataList = dataList;
		this.onClick = onClick;
	}
	public void setData() {
    }  

	@Override
	public int getCount() {
		// 多返回一个
		int count = 1;
		// A null list gives 1 (just the add cell), 4 images give 5, and exactly 9 give 9 with no
		// add cell.
		if (mDataList == null) {
			count = 1;
		} else if (mDataList.size() == 9) {
			count = 9;
		} else {
			count = mDataList.size() + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// With nine images, returns the entry at the position; otherwise returns the entry at
		// position − 1 for positions 1 through size, and null for position 0 or any higher
		// position.
		return (mDataList != null && mDataList.size() == 9) 
				? mDataList.get(position)
				: (mDataList != null && position - 1 >= 0 && position <= mDataList.size())
						? mDataList.get(position - 1) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
			convertView = View.inflate(mContext, R.layout.item_publish, null);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.item_grid_image);
	  	ImageView deleteView = (ImageView) convertView.findViewById(R.id.photo_bt_del);  
        // The add cell sits just after the last image, at the position equal to the list size; it
        // gets the default icon on a gray background and no delete button.
        if (isShowAddItem(position)) {  
            imageView.setImageResource(R.drawable.icon_default);  
            imageView.setBackgroundResource(R.color.bg_gray);  
            deleteView.setVisibility(View.GONE);  
        } else {  
            ImageItem item = mDataList.get(position);  
            ImageDisplayer.getInstance(mContext).displayBmp(imageView, item.thumbnailPath,  
                item.sourcePath);  
            deleteView.setVisibility(View.VISIBLE);  
        }  
        // The position is tagged on every cell, including the add cell, whose delete button is
        // hidden.
        deleteView.setTag(R.id.image_position, position);  
        deleteView.setOnClickListener(onClick);  
        return convertView;     
	}

	/**
	 * 判断该位置是否显示添加按钮
	 */
	private boolean isShowAddItem(int position) {
		return position == (mDataList == null ? 0 : mDataList.size());
	}

}
