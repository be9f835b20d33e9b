/*
 * Backs a grid of a chat's member portraits followed by two extra cells, an add cell and a minus
 * cell, and drives member removal and group dissolution from that grid. The boo flag switches
 * delete mode: the minus cell toggles it, and in delete mode each portrait shows a delete badge.
 * Tapping a badge stores the member's index and user id in position1 and distId, then opens one of
 * three confirm dialogs. Confirming shows a progress dialog and starts a thread that calls the
 * group web service. On success the handler receives code 100 to remove one member or 99 to
 * dissolve the group, and updates the local database and the list.
 */
package com.elmetec.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetec.R;
import com.elmetec.activity.AddGroupMembersActivity;
import com.elmetec.activity.MainActivity;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.GroupInfo;
import com.elmetec.bean.MemberInfo;
import com.elmetec.db.DBGroupMembers;
import com.elmetec.db.DBMGroup;
import com.elmetec.db.DBMLastMessage;
import com.elmetec.db.DatabaseManager;
import com.elmetec.db.IDatabaseManager.IDBGroup;
import com.elmetec.db.IDatabaseManager.IDBGroupMembers;
import com.elmetec.db.IDatabaseManager.IDBMGroupChatMessage;
import com.elmetec.db.IDatabaseManager.IDType;
import com.elmetec.group.GroupUtil;
import com.elmetec.util.ActivityJump;
import com.elmetec.util.CustomProgressDialog;
import com.elmetec.view.CircleImageView;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;

import java.io.Serializable;
import java.util.List;

public class ChatMessagesAdapter extends BaseAdapter {
	private List<MemberInfo> memberInfo;
	private Context mContext;
	private DBMLastMessage BMLastMessage;
	private IDBGroup DBGroup;
	private IDBGroupMembers DBGroupMembers;
	private int groupId;
	private IDBMGroupChatMessage DBMGroupChatMessage;
	private boolean isGroup;
	/**
	 * Holds the most recently built confirm dialog; its buttons dismiss whatever dialog this field
	 * refers to when they are clicked.
	 */
	private Dialog dia;
	/**
	 * Delete mode flag: true while member portraits show their delete badge. The minus cell flips
	 * it and the add cell clears it.
	 */
	private boolean boo = false;
	private CustomProgressDialog progressDialog = null;
	/**
	 * Set when a delete badge is tapped and read later by the worker thread and the handler, so
	 * both must keep their values until the request finishes. distId is the member's user id and
	 * position1 is the member's list index.
	 */
	private int distId,position1;

	public ChatMessagesAdapter(Context context, List<MemberInfo> memberInfo,
			int groupId, boolean isGroup) {
		this.memberInfo = memberInfo;
		this.mContext = context;
		this.groupId = groupId;
		this.isGroup = isGroup;
		// Each database interface is looked up once here and reused by the handler when a member
		// is removed or the group is dissolved.
		this.DBMGroupChatMessage = (IDBMGroupChatMessage) DatabaseManager
				.queryInterface(IDBMGroupChatMessage.class,
						IDType.ID_GROUPCHATMESSAGE_DBM);
		this.BMLastMessage = (DBMLastMessage) DatabaseManager.queryInterface(
				DBMLastMessage.class, IDType.ID_LASTMESSAGE_DBM);
		this.DBGroup = (IDBGroup) DatabaseManager.queryInterface(
				DBMGroup.class, IDType.ID_GROUP_DBM);
		this.DBGroupMembers = (IDBGroupMembers) DatabaseManager.queryInterface(
				DBGroupMembers.class, IDType.ID_GROUP_MSG);
	}

	// 额外两格：添加和删除按钮
	@Override
	public int getCount() {
		// Example: three members give five cells, with indexes 0 to 2 for portraits, 3 for the add
		// cell and 4 for the minus cell.
		if (memberInfo == null) {
			return 2;
		} else {
			return memberInfo.size() + 2;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a member, so callers receive the index, not a
		// MemberInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled cells keep their holder in the view tag, and each bind sets the click listeners
		// again, replacing the previous ones.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.user_portrait, null);
			holder.imageIv = (CircleImageView) convertView
					.findViewById(R.id.user_toux);
			holder.shanchu = (ImageView) convertView.findViewById(R.id.shanchu);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches map the same positions to the same cells. They differ only in what the add
		// cell does and whether member badges are visible.
		if (boo) {
			if (position == memberInfo.size()) {
				holder.imageIv.setImageResource(R.drawable.jia);
				holder.shanchu.setVisibility(View.GONE);
				// In delete mode the add cell does not open the add screen; it only leaves delete
				// mode and redraws the grid.
				holder.imageIv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						boo = false;
						notifyDataSetChanged();
					}
				});
			} else if (position == memberInfo.size() + 1) {
				holder.imageIv.setImageResource(R.drawable.jian);
				holder.shanchu.setVisibility(View.GONE);
				// The minus cell image is shown only for a group chat and hidden otherwise.
				if (isGroup) {
					holder.imageIv.setVisibility(View.VISIBLE);
				} else {
					holder.imageIv.setVisibility(View.GONE);
				}
				onClick(holder, position);
			} else {
				// Loads the portrait URL through the shared application image loader, using its
				// shared options.
				LetterApplication.imageLoader.displayImage(memberInfo.get(position).getHeadPortrait(),
						holder.imageIv, LetterApplication.options);
				holder.shanchu.setVisibility(View.VISIBLE);
				onClick2(holder, position);
			}
		} else {
			if (position == memberInfo.size()) {
				holder.imageIv.setImageResource(R.drawable.jia);
				holder.shanchu.setVisibility(View.GONE);
				holder.imageIv.setOnClickListener(new OnClickListener() {
@Override
public void onClick(View v) {
	System.out.println("---memberInfo2"+String.valueOf(memberInfo));
	Bundle bundle = new Bundle();
	// Passes the current member list and group id so the add screen knows who is already in the
	// group; the cast relies on the list instance being Serializable.
	bundle.putSerializable("memberInfo",(Serializable) memberInfo);
	bundle.putInt("groupId",groupId);
	// mContext is cast to Activity for the jump, so the adapter must be built with an Activity
	// context.
	ActivityJump.jumpActivity((Activity) mContext, AddGroupMembersActivity.class,bundle);
}
				});
			} else if (position == memberInfo.size() + 1) {
				holder.imageIv.setImageResource(R.drawable.jian);
				holder.shanchu.setVisibility(View.GONE);
				if (isGroup) {
					holder.imageIv.setVisibility(View.VISIBLE);
				} else {
					holder.imageIv.setVisibility(View.GONE);
				}
				onClick(holder, position);
			} else {
				LetterApplication.imageLoader.displayImage(memberInfo.get(position).getHeadPortrait(),
						holder.imageIv, LetterApplication.options);
				holder.shanchu.setVisibility(View.GONE);
				onClick2(holder, position);
			}
		}

		return convertView;
	}

	/**
	 * The badge click picks the dialog. Removing yourself, or removing anyone while fewer than
	 * three members remain, dissolves the whole group; otherwise only that member is removed.
	 * Example: with two members, tapping the other member's badge leads to dissolution; with three
	 * members it leads to removal.
	 */
	private void onClick2(ViewHolder holder, final int position) {
		holder.shanchu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				position1 = position;
				distId = memberInfo.get(position).getUserId();
				 if(distId == Web.getgUserID()){
					 showDialogPick1();
				 }else{
					 if(memberInfo.size()<3){
						 showDialogPick2();
					 }else{
						 showDialogPick3(); 
					 }	 
				 }
			}
		});
	}

	/**
	 * The minus-cell click toggles delete mode, and notifyDataSetChanged rebinds every cell so the
	 * badges appear or disappear.
	 */
	private void onClick(ViewHolder holder, int position) {
		holder.imageIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("dianji");
				boo = !boo;
				notifyDataSetChanged();
			}
		});

	}
	class ViewHolder {
		private CircleImageView imageIv;
		private ImageView shanchu;
	}
	
	
	/**
	 * Confirm dialog for dissolving the group when fewer than three members remain; confirming
	 * runs runnable2.
	 */
	private void showDialogPick2() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.delete,null);
		TextView tv = (TextView) view.findViewById(R.id.title);
		TextView text = (TextView) view.findViewById(R.id.text_pu);
		view.findViewById(R.id.negativeButton).setOnClickListener(
new OnClickListener() {
	@Override
	public void onClick(View v) {
		dia.dismiss();
	}
});
		view.findViewById(R.id.positiveButton).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						startProgressDialog();
						// The request runs off the UI thread. The confirm dialog closes at once,
						// while the progress dialog stays up until the handler or the failure path
						// stops it.
						new Thread(runnable2).start();
						dia.dismiss();
					}
				});
		text.setText("群成员不足3人时删除成员将会解释群");
		tv.setText("删除");
		dia = new Dialog(mContext, R.style.transparentFrameWindowStyle);
		dia.setContentView(view, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = dia.getWindow();
		Display display = window.getWindowManager().getDefaultDisplay();
		window.setGravity(Gravity.CENTER_HORIZONTAL);
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		// The dialog width is the display width minus 160 pixels, centered horizontally.
		wl.width = display.getWidth() - 160;
		dia.onWindowAttributesChanged(wl);
		dia.setCanceledOnTouchOutside(true);
		dia.show();
	}
	
	/**
	 * Confirm dialog for removing only the selected member; confirming runs runnable.
	 */
	private void showDialogPick3() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.delete,null);
		TextView tv = (TextView) view.findViewById(R.id.title);
		TextView text = (TextView) view.findViewById(R.id.text_pu);
		view.findViewById(R.id.negativeButton).setOnClickListener(
new OnClickListener() {
	@Override
	public void onClick(View v) {
		dia.dismiss();
	}
});
		view.findViewById(R.id.positiveButton).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						startProgressDialog();
						new Thread(runnable).start();
						dia.dismiss();
					}
				});
		text.setText("是否删除该成员");
		tv.setText("删除");
		dia = new Dialog(mContext, R.style.transparentFrameWindowStyle);
		dia.setContentView(view, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = dia.getWindow();
		Display display = window.getWindowManager().getDefaultDisplay();
		window.setGravity(Gravity.CENTER_HORIZONTAL);
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = display.getWidth() - 160;
		dia.onWindowAttributesChanged(wl);
		dia.setCanceledOnTouchOutside(true);
		dia.show();
	}
	
	/**
	 * Confirm dialog shown when the selected member is the current user. Confirming dissolves the
	 * group through runnable2, the same as showDialogPick2.
	 */
	private void showDialogPick1() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.delete,null);
		TextView tv = (TextView) view.findViewById(R.id.title);
		TextView text = (TextView) view.findViewById(R.id.text_pu);
		view.findViewById(R.id.negativeButton).setOnClickListener(
new OnClickListener() {
	@Override
	public void onClick(View v) {
		dia.dismiss();
	}
});
		view.findViewById(R.id.positiveButton).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						startProgressDialog();
						new Thread(runnable2).start();
						dia.dismiss();
					}
				});
		text.setText("删除自己将会解释整个群");
		tv.setText("删除");
		dia = new Dialog(mContext, R.style.transparentFrameWindowStyle);
		dia.setContentView(view, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = dia.getWindow();
		Display display = window.getWindowManager().getDefaultDisplay();
		window.setGravity(Gravity.CENTER_HORIZONTAL);
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = display.getWidth() - 160;
		dia.onWindowAttributesChanged(wl);
		dia.setCanceledOnTouchOutside(true);
		dia.show();
	}
	
	 
	 /**
	  * Asks the server to remove distId from the group on behalf of the current user. Success is
	  * forwarded to the handler as code 100; failure stops the progress dialog and toasts the
	  * returned object, which is cast to String.
	  */
	 Runnable runnable = new Runnable(){
		   @Override
		   public void run() {
			   GroupUtil groupUtil = new GroupUtil();
			   groupUtil.getDeleteGroupUser(groupId, String.valueOf(distId), Web.getgUserID(), new OnResultListener() {
				
				@Override
				public void onResult(boolean isSuccess, int errorCode, Object obj) {
					if (isSuccess) {
						Message msg = new Message();
						msg.what = 100;
						handler.sendMessage(msg);
					}else{
						stopProgressDialog();
						String msg = (String) obj;
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}
				}
			});
		   }
		  };
		  
		  /**
		   * Asks the server to dissolve the group on behalf of the current user. Success posts
		   * code 99 to the handler; failure only stops the progress dialog and shows no message.
		   */
		  Runnable runnable2 = new Runnable(){
			   @Override
			   public void run() {
				   GroupUtil groupUtil = new GroupUtil();
				   groupUtil.getdissolvedGroup(groupId, Web.getgUserID(), new OnResultListener() {
					
					@Override
					public void onResult(boolean isSuccess, int errorCode, Object obj) {
						if (isSuccess) {
							Message msg = new Message();
							msg.what = 99;
							handler.sendMessage(msg);
						}else{
							stopProgressDialog();
						}
					}
					
				});
			   }
			  };
	
	 /**
	  * Created without an explicit Looper, so it is bound to the thread that constructs the
	  * adapter. The local database and list changes in dispatchMessage therefore run on that
	  * thread, not on the worker thread.
	  */
	 private Handler handler = new Handler(){
			public void dispatchMessage(android.os.Message msg) {
				switch (msg.what) {
				// 解散群
				case 99:
					   // Removes the group's chat records, last-message entry, group row and
					   // member rows, then returns to MainActivity and finishes the current
					   // Activity.
					   DBMGroupChatMessage.deleteChatRecord(groupId);
					   BMLastMessage.deleteGroup(groupId);
					   DBGroup.deleteGroup(groupId);
					   DBGroupMembers.deleteGroup(groupId);
					   stopProgressDialog();
					   Toast.makeText(mContext, "群被解散了", 0).show();
					   ActivityJump.jumpActivity((Activity) mContext, MainActivity.class);
					   ((Activity)mContext).finish();
					
					break;
					// 删除群成员
				case 100:
					   // Deletes the member row, then stores a member count one less than the
					   // stored value, for example 5 becomes 4.
					   DBGroupMembers.deleteGroupMembers(groupId, distId);
					   GroupInfo groupInfo = DBGroup.queryById(groupId);
					   int inf = groupInfo.getUserNum();
					   int num = inf-1;
					   DBGroup.modifyGroupNumber(groupId,num);
					   // position1 indexes the list as it was when the badge was tapped. Removing
					   // that entry and redrawing keeps the grid in step with the database.
					   memberInfo.remove(position1);
					   stopProgressDialog();
					   notifyDataSetChanged();
					break;
				}
			}};
	
	/**
	 * Reuses the existing progress dialog if there is one; otherwise creates one.
	 */
	private void startProgressDialog() {
		if (progressDialog == null){
			progressDialog = CustomProgressDialog.createDialog(mContext);				
		}			 
		progressDialog.show();
	}

	/**
	 * Nulls the field after dismissing so the next start builds a fresh dialog; does nothing when
	 * no dialog exists.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
