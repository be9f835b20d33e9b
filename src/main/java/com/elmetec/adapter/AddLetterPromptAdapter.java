/*
 * Lists friends and marks those already on the letter-prompt care list by showing ll_contact2
 * instead of ll_contact. Tapping ll_contact calls getAddLetterPromptAccount. On success, the
 * friend is appended to the shared careList as a LetterUserList, the row switches panels, and run1
 * starts on a new thread to call sendStatetoServer. Because careList is mutated in place, later
 * rebinds and the caller see the added entries.
 */
package com.elmetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetec.R;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.FriendList;
import com.elmetec.bean.LetterUserList;
import com.elmetec.prompt.LetterPromptUtil;
import com.elmetec.view.RectangleImageView;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;

import java.util.List;

public class AddLetterPromptAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<FriendList> mList;
	private List<LetterUserList> careList;
	
	public AddLetterPromptAdapter(Context context, List<FriendList> list,
			List<LetterUserList> list1) {
		mContext = context;
		mList = list;
		careList = list1;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the FriendList at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_addletter_count,
					null);
			holder.friend_headPortrai = (RectangleImageView) convertView
					.findViewById(R.id.friend_headPortrai);
			holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			holder.ll_contact = (LinearLayout) convertView
					.findViewById(R.id.ll_contact);
			holder.ll_contact2 = (LinearLayout) convertView
					.findViewById(R.id.ll_contact2);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FriendList friendList = this.mList.get(position);

		// Linear scan of careList for every bound row; if several entries match, the last one
		// supplies the name and avatar.
		boolean letterIshas = false;
		LetterUserList careuser = null;
		final ViewHolder holder1= holder;
		for (int i = 0; i < careList.size(); i++) {
			if (careList.get(i).getUserId() == friendList.getUserId()) {
				letterIshas = true;
				careuser = careList.get(i);
			}
		}

		// A friend already on the care list is shown with the care entry's remark or name and
		// avatar, and the add panel is hidden.
		if (letterIshas) {
			if (careuser.getRemark() == null) {
				holder.nickname.setText(careuser.getUserName());
			} else {
				holder.nickname.setText(careuser.getRemark());
			}
			holder.ll_contact.setVisibility(View.GONE);
			holder.ll_contact2.setVisibility(View.VISIBLE);
			if (careuser.getHeadPortrait() == null) {
				holder.friend_headPortrai
						.setImageResource(R.drawable.test_touxiang);
			} else {
				LetterApplication.imageLoader.displayImage(
						careuser.getHeadPortrait(), holder.friend_headPortrai,
						LetterApplication.options);
			}
		} else {		
			// A null remark falls back to the user name, the same rule as in the care-list branch.
			if (friendList.getRemark() == null) {
				holder.nickname.setText(friendList.getUserName());
			} else {
				holder.nickname.setText(friendList.getRemark());
			}
			holder.ll_contact.setVisibility(View.VISIBLE);
			holder.ll_contact2.setVisibility(View.GONE);
			if (friendList.getHeadPortrait() == null) {
				holder.friend_headPortrai
						.setImageResource(R.drawable.test_touxiang);
			} else {
				LetterApplication.imageLoader.displayImage(
						friendList.getHeadPortrait(),
						holder.friend_headPortrai, LetterApplication.options);
			}
		}
		// The listener is attached on every bind, whichever panel is visible.
		holder.ll_contact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LetterPromptUtil util = new LetterPromptUtil();
				util.getAddLetterPromptAccount(1, Web.getgUserID(),
						friendList.getUserId(), new OnResultListener() {

							@Override
							public void onResult(boolean isSuccess,
									int errorCode, Object obj) {
								if (isSuccess) {
									LetterUserList l = new LetterUserList();
									l.setHeadPortrait(friendList.getHeadPortrait());
									l.setRemark(friendList.getRemark());
									l.setSex(friendList.getSex());
									l.setUserId(friendList.getUserId());
									l.setUserName(friendList.getUserName());
									// Appending to careList makes later rebinds of this row take
									// the already-added branch.
									careList.add(l);
									holder1.ll_contact2.setVisibility(View.VISIBLE);
									holder1.ll_contact.setVisibility(View.GONE);
									// Each successful add starts its own thread running the shared
									// run1.
									Thread t = new Thread(run1);
									t.start();
								} else {
									// A duration of 0 is Toast.LENGTH_SHORT.
									Toast.makeText(mContext, "添加失败", 0).show();
								}
							}
						});
			}
		});
		return convertView;
	}
	/**
	 * Sends the prompt state to the server; its toasts use the application context rather than the
	 * adapter's context.
	 */
	Runnable run1 = new Runnable() {
		
		@Override
		public void run() {
			LetterPromptUtil util = new LetterPromptUtil();
			util.sendStatetoServer(1, Web.getgUserID(), "", new OnResultListener() {
				
				@Override
				public void onResult(boolean isSuccess, int errorCode, Object obj) {
					if(isSuccess){
						Toast.makeText(LetterApplication.getContext(), "发送成功", Toast.LENGTH_LONG).show();
						System.out.println("发送成功");
					}else {
						Toast.makeText(LetterApplication.getContext(), "发送失败", Toast.LENGTH_LONG).show();
						System.out.println("发送失败");
					}
				}
			});			
		}
	};
	class ViewHolder { // 自定义控件集合
		RectangleImageView friend_headPortrai;// 头像
		TextView nickname;
		LinearLayout ll_contact;
		LinearLayout ll_contact2;
	}
}
