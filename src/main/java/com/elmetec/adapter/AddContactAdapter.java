/*
 * Binds a list of Contact entries to rows that show a nickname, a phone number and one action
 * button, with alphabetical section headers taken from a MySectionIndexer. Registered users get an
 * add-friend button, which calls FriendManagementUtil.getAddFriend and, on success, saves the
 * friend through the friend database interface and marks the row as added. Local contacts get an
 * invite button, which stores the phone number in a shared field and opens a dialog. The dialog's
 * sure and cancel buttons route back to this adapter's onClick, so showDialogPick must run before
 * onClick can act. The pinned-header callbacks use the same indexer to choose the header's state
 * and title while the list scrolls.
 */
package com.elmetec.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetec.R;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.AccountComparison;
import com.elmetec.bean.Contact;
import com.elmetec.bean.FriendList;
import com.elmetec.db.DBMFriend;
import com.elmetec.db.DatabaseManager;
import com.elmetec.db.IDatabaseManager;
import com.elmetec.friendMan.FriendManagementUtil;
import com.elmetec.util.MySectionIndexer;
import com.elmetec.util.PinYin;
import com.elmetec.view.PinnedHeaderListView;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;

import java.util.List;

public class AddContactAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter,//接口
	View.OnClickListener, AbsListView.OnScrollListener {
    /** 真实的实体集合 */
    private List<AccountComparison> mList;
    private Context mContext;
    private Dialog dialog;//邀请对话框
    private LayoutInflater mInflater;
    private MySectionIndexer mIndexer;//自定义索引数据类
    /**
     * Written by the invite click just before the dialog opens and read by the sure button, so the
     * dialog always invites the most recently tapped contact.
     */
    private String number;//邀请联系人电话号码
    /**
     * -1 means unset; while it equals the queried position, getPinnedHeaderState reports 0, and
     * every other call resets it to -1.
     */
    private int mLocationPosition = -1;
    private List<Contact> conList;
    /**
     * Receives the nickname of the row at position 0 each time that row is bound.
     */
    private String u = null;
    /**
     * Friend table interface, looked up once in the constructor; a successful add writes the new
     * friend through it.
     */
    private IDatabaseManager.IDBMFriend isFriend;

    /**
     * @param list
     *            实体集合
     * @param list1
     *            联系人集合
     * @param indexer
     *            自定义索引器
     */
    @SuppressLint("UseSparseArrays")
	public AddContactAdapter(Context context, List<AccountComparison> list, List<Contact> list1,
	    MySectionIndexer indexer) {
	mContext = context;
	mList = list;
	conList = list1;
	mIndexer = indexer;
	mInflater = LayoutInflater.from(context);
	isFriend = DatabaseManager.queryInterface(DBMFriend.class,
		IDatabaseManager.IDType.ID_FRIEND_DBM);
    }

    @Override
    public int getCount() {
	// The row count comes from conList, so the indexer's positions must follow conList's order.
	return conList.size();
    }

    @Override
    public Object getItem(int position) {
	return conList.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
	ViewHolder holder = null;
	// A recycled row already carries its ViewHolder as a tag, so findViewById only runs for newly
	// inflated rows.
	if (convertView == null) {

	    holder = new ViewHolder();
	    convertView = mInflater.inflate(R.layout.item_contact, null);
	    holder.ll_contact = (LinearLayout) convertView
		    .findViewById(R.id.ll_contact);
	    holder.friend_headPortrait = (ImageView) convertView
		    .findViewById(R.id.friend_headPortrait);
	    holder.nickniame = (TextView) convertView.findViewById(R.id.nickname);
	    holder.number = (TextView) convertView.findViewById(R.id.number);
	    holder.text = (TextView) convertView.findViewById(R.id.text);
	    holder.tv_header = (TextView) convertView.findViewById(R.id.tv_header);
	    convertView.setTag(holder);
	} else {
	    holder = (ViewHolder) convertView.getTag();
	}

	final Contact contact = conList.get(position);

	holder.nickniame.setText(contact.getNickName());
	holder.number.setText(contact.getNumber());
	// Re-assigned whenever row 0 is rebound, for example after scrolling back to the top.
	if (position == 0) {
	    u = contact.getNickName();
	}
	// Registered users get add or added states; any other contact is treated as a local
	// address-book entry that can only be invited.
	if (contact.isUser()) {
	    final LinearLayout contact1 = holder.ll_contact;
	    final TextView tt = holder.text;
	    if (contact.getUrl_headPortrait() == null) {
		holder.friend_headPortrait.setImageResource(R.drawable.test_touxiang);
	    } else {
		LetterApplication.imageLoader.displayImage(contact.getUrl_headPortrait(),
			holder.friend_headPortrait,
			LetterApplication.options);
	    }
	    // 0 shows an active add button on a coloured row; 1 shows the added state on a white
	    // background with the button disabled.
	    if(contact.getIsFriend() == 0) {	    	
		    holder.text.setText("添加");
		    holder.ll_contact.setBackgroundResource(R.color.bottom_line);
		    holder.text.setTextColor(mContext.getResources().getColor(R.color.white));
		    // The callback captures this row's layout and text view, so a successful add restyles
		    // the same widgets that were tapped.
		    holder.text.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    FriendManagementUtil util = new FriendManagementUtil();
				    util.getAddFriend(Web.getgUserID(), contact.getUserId(), new OnResultListener() {
						
						@Override
						public void onResult(boolean isSuccess, int errorCode, Object obj) {
						    // On success the row switches to the added look, the friend is stored
						    // locally, and the contact's flag becomes 1 so a later rebind takes
						    // the added branch.
						    if(isSuccess) {
						    	contact1.setBackgroundResource(R.color.white);
						    	tt.setText("已添加");
						    	tt.setTextColor(mContext.getResources().getColor(R.color.black));
						    	tt.setClickable(false);
						    	FriendList friendList = new FriendList();
								friendList.setHeadPortrait(contact.getUrl_headPortrait());
								friendList.setRemark(null);
								friendList.setUserId(contact.getUserId());
								friendList.setUserName(contact.getNickName());
								isFriend.inserFriend(friendList);
								contact.setIsFriend(1);
						    	Toast.makeText(mContext, "添加成功", Toast.LENGTH_SHORT).show();
						    } else {
						    	Toast.makeText(mContext, "添加失败", Toast.LENGTH_SHORT).show();
						    }
						}
					});
				}
			});
	    }else if(contact.getIsFriend() == 1) {
	    	holder.ll_contact.setBackgroundResource(R.color.white);
	    	holder.text.setText("已添加");
	    	holder.text.setTextColor(mContext.getResources().getColor(R.color.black));
	    	holder.text.setClickable(false);
	    }
	} else {
	    // 本地联系人
	   holder.friend_headPortrait.setImageBitmap(contact.getHeadPortrait());
	   holder.text.setText("邀请");
	   holder.text.setTextColor(mContext.getResources().getColor(R.color.white));
	   holder.ll_contact.setBackgroundResource(R.color.weizhim);
	   holder.text.setOnClickListener(new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
		    // Reads the contact again by the captured position and stores its number for the
		    // dialog's sure button.
		    Contact contact = conList.get(position);
		    number = contact.getNumber();
		    showDialogPick();
		}
	});
	}
	// The header shows only on the first row of each section; for example, if section B starts at
	// position 3, row 3 shows "B" and rows 4 and 5 hide it.
	int section = mIndexer.getSectionForPosition(position);
	if (mIndexer.getPositionForSection(section) == position) {
	    holder.tv_header.setVisibility(View.VISIBLE);
	    holder.tv_header.setText(PinYin.getAlpha(PinYin.getPinYin1(contact
		    .getNickName())));
	} else {
	    holder.tv_header.setVisibility(View.GONE);
	}
	return convertView;
    }
    
    //dialog设置
	private void showDialogPick() {
		// Both dialog buttons use this adapter as their click listener, so their handling lives in
		// onClick below.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_invite, null);
		view.findViewById(R.id.sure).setOnClickListener(this);
		view.findViewById(R.id.cancel).setOnClickListener(this);
		dialog = new Dialog(mContext, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		Display display = window.getWindowManager().getDefaultDisplay();
		window.setGravity(Gravity.CENTER_HORIZONTAL);
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		// Leaves 160 px of screen width outside the dialog; for example, a 1080 px wide display
		// gives a 920 px dialog.
		wl.width = display.getWidth() - 160;// 设置dialog的宽度为当前手机屏幕的宽度减160
		// Applies the changed width to the dialog window before it is shown.
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);// 点击Dialog外部消失
		dialog.show();
	}
	//dialog确定提交、取消操作
	@Override
	public void onClick(View v) {
	    int id = v.getId();
	    switch (id) {
		// Sends the invite for the stored number and closes the dialog at once, without waiting
		// for the server's callback.
		case R.id.sure:
			System.out.println("dianhua-----"+number);
			FriendManagementUtil fum = new FriendManagementUtil();
			fum.getInviteFriend(Web.getgUserID(), number, new OnResultListener() {
				
				@Override
				public void onResult(boolean isSuccess, int errorCode, Object obj) {
				    if(isSuccess) {
				    	Toast.makeText(mContext, "邀请成功!", Toast.LENGTH_SHORT).show();
				    	// Rebinds the rows after a successful invite.
				    	notifyDataSetChanged();
				    } else {
				    	Toast.makeText(mContext, "亲友关系已存在,请勿重复添加", Toast.LENGTH_SHORT).show();
				    }
				}
			});
			dialog.dismiss();
			break;
		case R.id.cancel:
			dialog.dismiss();
			break;		
	    	}
	}
    class ViewHolder { // 自定义控件集合
	ImageView friend_headPortrait;// 头像
	TextView nickniame;
	TextView number;
	TextView text;
	LinearLayout ll_contact;
	TextView tv_header;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /** 当ListView滚动的时候，调用PinnedHeaderListView的配置函数，使HeaderView能随着list滚动而改变位置 */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
	    int visibleItemCount, int totalItemCount) {
	// Only a PinnedHeaderListView can reposition its header, so other list types ignore scroll
	// events.
	if (view instanceof PinnedHeaderListView) {
	    ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
	}
    }

    /**
     * Returns 0 for a negative position or the remembered mLocationPosition, 2 for the last row
     * before the next section so the header can be pushed up, and 1 otherwise; for example, if the
     * next section starts at 5, position 4 gives 2.
     */
    @Override
    public int getPinnedHeaderState(int position) {

	int realPosition = position;
	if (realPosition < 0
		|| (mLocationPosition != -1 && mLocationPosition == realPosition)) {
	    return 0;
	}
	mLocationPosition = -1;
	int section = mIndexer.getSectionForPosition(realPosition);

	int nextSectionPosition = mIndexer.getPositionForSection(section + 1);
	// A result of -1 is treated as meaning there is no following section, so rows in the last
	// section get state 1.
	if (nextSectionPosition != -1
		&& realPosition == nextSectionPosition - 1) {
	    return 2;
	}
	return 1;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
	int realPosition = position;
	int section = mIndexer.getSectionForPosition(realPosition);
	if (section >= 0) {
	    // The header title is the alphabet letter of the pinyin for the nickname at the top
	    // visible position.
	    String st = PinYin.getPinYin1(conList.get(position).getNickName());
	    String title = PinYin.getAlpha(st);
	    ((TextView) header.findViewById(R.id.group_title)).setText(title);
	}
    }

}
