/*
 * Lists groups for selection. Each row shows the group name, its stored member count and a collage
 * of up to four member portraits, arranged according to the member count. getView binds rows from
 * mList and leaves the last bound group in the info field. update and download fetch portraits of
 * info's members one after another into mBmps, using the shared position counter, and hand the
 * collected bitmaps to the listener once position reaches count.
 */
package com.elmetec.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.GroupInfo;
import com.elmetec.fileloader.OnDownLoadaResuleListener;
import com.elmetec.fileloader.SimpleOnFileDownLoaderListener;
import com.elmetec.imagemanager.IImageFileManager;
import com.elmetec.imagemanager.ImageFileManager;
import com.elmetec.util.PathUtil;
import com.elmetec.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ChooseGroupAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<GroupInfo> mList;
	private Context context;
	private IImageFileManager man;
	/**
	 * Number of portraits the download chain collects before reporting; download compares the
	 * running position against it.
	 */
	private int count;
	private ArrayList<Bitmap> mBmps = new ArrayList<Bitmap>();
	private Bitmap bmp = null;
	/**
	 * Overwritten by every getView call, so it refers to the most recently bound row rather than
	 * any particular group.
	 */
	private GroupInfo info;
	/**
	 * Index of the next member in the download chain, shared by recursive and callback-driven
	 * calls; separate from getView's position parameter.
	 */
	private int position = 0;
	private OnDownLoadaResuleListener listener;

	public ChooseGroupAdapter(Context context, List<GroupInfo> list) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		mList = list;
		man = ImageFileManager.getInstance();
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
		// 自定义视图
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			// 获取item_group_detail布局文件的视图
			convertView = mInflater.inflate(R.layout.item_group_detail, null);
			holder.head1 = (CircleImageView) convertView
					.findViewById(R.id.head1);
			holder.head2 = (CircleImageView) convertView
					.findViewById(R.id.head2);
			holder.head3 = (CircleImageView) convertView
					.findViewById(R.id.head3);
			holder.head4 = (CircleImageView) convertView
					.findViewById(R.id.head4);
			holder.group_name = (TextView) convertView
					.findViewById(R.id.group_name);
			holder.group_number = (TextView) convertView
					.findViewById(R.id.group_number);

			// 设置控件集到convertView
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置数据
		info = mList.get(position);
		// Collage layout by member count: two members fill head1 and head4; three fill head1,
		// head3 and head4 with head2 removed from layout; four or more fill all four slots from
		// the first four members; zero or one show the placeholder in every slot.
		if (info.getMembers().size() > 1) {
			if (info.getMembers().size() == 2) {
				LetterApplication.imageLoader.displayImage(info.getMembers().get(0).getHeadPortrait(), holder.head1,
						LetterApplication.options);
				LetterApplication.imageLoader.displayImage(info.getMembers().get(1).getHeadPortrait(), holder.head4,
						LetterApplication.options);
				// Recycled rows may still hold images from a larger group, so the unused slots are
				// cleared.
				holder.head2.setImageDrawable(null);
				holder.head3.setImageDrawable(null);
				holder.head2.setVisibility(View.VISIBLE);
			}else 		if (info.getMembers().size() == 3) {
				LetterApplication.imageLoader.displayImage(info.getMembers().get(0).getHeadPortrait(), holder.head1,
						LetterApplication.options);
				LetterApplication.imageLoader.displayImage(info.getMembers().get(1).getHeadPortrait(), holder.head3,
						LetterApplication.options);
				LetterApplication.imageLoader.displayImage(info.getMembers().get(2).getHeadPortrait(), holder.head4,
						LetterApplication.options);
				// GONE rather than INVISIBLE, so head2 takes no space in the three-member layout;
				// the other branches make it VISIBLE again for recycled rows.
				holder.head2.setVisibility(View.GONE);
			} else if (info.getMembers().size() == 4) {
				LetterApplication.imageLoader.displayImage(info.getMembers().get(0).getHeadPortrait(), holder.head1,
						LetterApplication.options);
				LetterApplication.imageLoader.displayImage(info.getMembers().get(1).getHeadPortrait(), holder.head2,
						LetterApplication.options);
				LetterApplication.imageLoader.displayImage(info.getMembers().get(2).getHeadPortrait(), holder.head3,
						LetterApplication.options);
				LetterApplication.imageLoader.displayImage(info.getMembers().get(3).getHeadPortrait(), holder.head4,
						LetterApplication.options);
				holder.head2.setVisibility(View.VISIBLE);
			} else {
				LetterApplication.imageLoader.displayImage(info.getMembers().get(0).getHeadPortrait(), holder.head1,
						LetterApplication.options);
				LetterApplication.imageLoader.displayImage(info.getMembers().get(1).getHeadPortrait(), holder.head2,
						LetterApplication.options);
				LetterApplication.imageLoader.displayImage(info.getMembers().get(2).getHeadPortrait(), holder.head3,
						LetterApplication.options);
				LetterApplication.imageLoader.displayImage(info.getMembers().get(3).getHeadPortrait(), holder.head4,
						LetterApplication.options);
				holder.head2.setVisibility(View.VISIBLE);
			}
		} else {
			holder.head1.setImageResource(R.drawable.test_touxiang);
			holder.head2.setImageResource(R.drawable.test_touxiang);
			holder.head3.setImageResource(R.drawable.test_touxiang);
			holder.head4.setImageResource(R.drawable.test_touxiang);
			holder.head2.setVisibility(View.VISIBLE);
		}
		holder.group_name.setText(info.getGroupName());
		// Shows the stored user count, not the size of the members list, for example "(5人)".
		holder.group_number.setText("(" + info.getUserNum() + "人" + ")");
		// 返回视图
		return convertView;
	}

	/**
	 * Starts a fresh chain: resets the counter, clears earlier bitmaps and begins with the first
	 * member of info.
	 */
	private void update(OnDownLoadaResuleListener listener) {
		this.listener = listener;
		position = 0;
		mBmps.clear();
		download(info.getMembers().get(position).getHeadPortrait());

	}

	/**
	 * Each call advances position before loading, so after member k is handled position equals
	 * k+1. Example with count 3: members 0, 1 and 2 are loaded, and after the third, position is 3
	 * and matches count, so the listener receives all three bitmaps. A null portrait uses the
	 * placeholder drawable at once; otherwise the next step waits for the download callback, which
	 * keeps the bitmaps in member order.
	 */
	private void download(String headportrait) {
		position++;
		if (headportrait == null) {
			bmp = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.test_touxiang);
			mBmps.add(bmp);
			if (position == count) {
				listener.onDownloadResult(true, mBmps);
			} else {
				download(info.getMembers().get(position).getHeadPortrait());
			}
		} else {
			man.download(headportrait,
					PathUtil.FRIENDS_VIDEO_PATH_IN_SDCARD,
					new SimpleOnFileDownLoaderListener() {
						@Override
						public void onDownloadSuccess(String localSavePath) {
							bmp = BitmapFactory.decodeFile(localSavePath);
							mBmps.add(bmp);
							if (position == count) {
								listener.onDownloadResult(true, mBmps);
							} else {
								download(info.getMembers().get(position)
										.getHeadPortrait());
							}

						}
					});
		}
	}

	// ViewHolder内部类
	class ViewHolder {
		private CircleImageView head1;
		private CircleImageView head2;
		private CircleImageView head3;
		private CircleImageView head4;
		private TextView group_name;
		private TextView group_number;
	}

}
