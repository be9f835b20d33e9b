/*
 * Shows the settings screen for one group chat, chosen by the "groupId" intent extra, and lets the
 * user rename the group, switch do-not-disturb, clear local history, or leave. On every resume,
 * init reloads the group record and its members from the local database and redraws the screen.
 * Each server action shows a progress dialog and runs on a new thread. Its result callback posts a
 * Message to handler: 97 and 98 for leaving, 99 for do-not-disturb, 100 for rename. handler then
 * applies the matching local database change on the thread that created it. The fields et and
 * noexecuse are shared between the click handlers, the worker runnables and handler, so each reads
 * whatever they hold at that moment.
 */
package com.elmetec.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.elmetec.R;
import com.elmetec.adapter.ChatMessagesAdapter;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.GroupInfo;
import com.elmetec.bean.MemberInfo;
import com.elmetec.chat.ChatMsgutil;
import com.elmetec.chatutil.ChatActivity;
import com.elmetec.db.DBGroupMembers;
import com.elmetec.db.DBMGroup;
import com.elmetec.db.DBMLastMessage;
import com.elmetec.db.DatabaseManager;
import com.elmetec.db.IDatabaseManager;
import com.elmetec.group.GroupUtil;
import com.elmetec.util.ActivityJump;
import com.elmetec.util.CustomProgressDialog;
import com.elmetec.util.SelectPicPopupWindow;
import com.elmetec.view.NoScrollGridView;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊天信息
 */
public class ChatMessagesActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

	private LinearLayout back;
	private ToggleButton disturb;
	private Button groupExit;
	private TextView left_tv;
	private TextView title_name;
	private ImageView title_img;

	// 清空聊天记录弹窗
	private SelectPicPopupWindow poupWindow;
	// 管理群信息
	private IDatabaseManager.IDBGroup DBGroup;
	// 管理群成员
	private IDatabaseManager.IDBGroupMembers DBGroupMembers;
	// 最近消息
	private DBMLastMessage BMLastMessage;
	// 群聊天消息
	private IDatabaseManager.IDBMGroupChatMessage DBMGroupChatMessage;

	private TextView number_people;

	private NoScrollGridView gridview;
	private LinearLayout group_note;
	private TextView group_name;
	private LinearLayout empty_chat;
	private NoScrollGridView toux_gridview;

	private List<MemberInfo> memberInfo;

	private ChatMessagesAdapter mAdapter;

	private Dialog dia;

	private EditText et;
	private CustomProgressDialog progressDialog = null;

	/** 消息免打扰类型 ：勿扰为1 否为0 */
	private int noexecuse;
	private int groupUserId;
	/** 群主是否是自己 true代表 是 false代表否 */
	private boolean isGroup;
	/** 群id */
	private int groupId;
	/** 群信息 */
	private GroupInfo groupInfo2;
	
	/**
	 * The lint suppression covers the two lookups of R.id.toux_gridview below, so gridview and
	 * toux_gridview hold the same grid view.
	 */
	@SuppressLint("CutPasteId")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_messages);
		LetterApplication.addActivity(this);
		toux_gridview = (NoScrollGridView) findViewById(R.id.toux_gridview);
		group_name = (TextView) findViewById(R.id.group_name);
		empty_chat = (LinearLayout) findViewById(R.id.empty_chat);

		disturb = (ToggleButton) findViewById(R.id.disturb);
		gridview = (NoScrollGridView) findViewById(R.id.toux_gridview);
		title_name = (TextView) findViewById(R.id.title_name);
		number_people = (TextView) findViewById(R.id.number_people);
		group_note = (LinearLayout) findViewById(R.id.group_note);
		groupExit = (Button) findViewById(R.id.groupExit);
		back = (LinearLayout) findViewById(R.id.back);
		title_img = (ImageView) findViewById(R.id.title_img);
		left_tv = (TextView) findViewById(R.id.left_tv);

		// Listeners are set here, before onResume calls init, so the setChecked calls in initDate
		// already reach onCheckedChanged.
		group_note.setOnClickListener(this);
		disturb.setOnCheckedChangeListener(this);
		empty_chat.setOnClickListener(this);
		groupExit.setOnClickListener(this);
		gridview.setOnItemClickListener(this);
		back.setOnClickListener(this);

		title_name.setText("聊天信息");
		left_tv.setText("群聊");
		left_tv.setVisibility(View.VISIBLE);

		// The launching intent must carry extras with "groupId"; getExtras() is dereferenced with
		// no check.
		groupId = getIntent().getExtras().getInt("groupId");

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The database interfaces and group data are fetched again on each resume, so a rename or
		// member change made elsewhere shows when the user returns.
		init();
	}


	/** 初始化数据 */
	private void init() {

		DBMGroupChatMessage = DatabaseManager.queryInterface(
				IDatabaseManager.IDBMGroupChatMessage.class,
				IDatabaseManager.IDType.ID_GROUPCHATMESSAGE_DBM);
		BMLastMessage = DatabaseManager.queryInterface(DBMLastMessage.class,
				IDatabaseManager.IDType.ID_LASTMESSAGE_DBM);
		DBGroup = DatabaseManager.queryInterface(DBMGroup.class,
				IDatabaseManager.IDType.ID_GROUP_DBM);
		DBGroupMembers = DatabaseManager.queryInterface(DBGroupMembers.class,
				IDatabaseManager.IDType.ID_GROUP_MSG);
		// groupInfo2 is used without a null check in initDate and onClick, so a group row must
		// exist for groupId.
		groupInfo2=DBGroup.queryById(groupId);
		initDate();
	}

	private void initDate() {
		group_name.setText(groupInfo2.getGroupName());
		number_people.setText("(" + groupInfo2.getUserNum() + ")");
		number_people.setVisibility(View.VISIBLE);
		// Any nonzero stored value counts as "do not disturb". Calling setChecked fires
		// onCheckedChanged only when it changes the toggle's state, and that starts a server
		// request. For example, a stored value of 1 on a fresh, unchecked toggle sends noexecuse 1
		// again.
		if (groupInfo2.getNoexecuse() == 0) {
			disturb.setChecked(false);
		} else {
			disturb.setChecked(true);
		}
		// Ownership means the group's owner id equals the logged-in user id. It sets the exit
		// label, and the isGroup value is passed on to ChatMessagesAdapter.
		if (groupInfo2.getGroupUserId() == Web.getgUserID()) {
			groupExit.setText("删除并退出");
			isGroup = true;
		}else{
			groupExit.setText("退出");
			isGroup=false;
		}
		groupUserId = groupInfo2.getGroupUserId();
		memberInfo = new ArrayList<MemberInfo>();
		// getGroupsMember fills the list it is given, so the list must be created just before the
		// call.
		DBGroupMembers.getGroupsMember(memberInfo, groupId);
		System.out.println("----+hh-" + memberInfo.size());
		mAdapter = new ChatMessagesAdapter(this, memberInfo, groupId, isGroup);
		gridview.setAdapter(mAdapter);
	}

	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:// 返回

			finish();
			break;
		case R.id.group_note:// 备注名

			showDialogPick();
			break;
		case R.id.empty_chat:// 清空聊天记录

			PopuptWindow();
			break;
		case R.id.groupExit:// 退出

			// An owner runs runnable4, which posts 97, and a member runs runnable3, which posts
			// 98. Both call getdissolvedGroup with the same arguments.
			if (groupInfo2.getGroupUserId()==Web.getgUserID()) {
				startProgressDialog();
				new Thread(runnable4).start();
			}else{
				startProgressDialog();
				new Thread(runnable3).start();
			}
			break;
		// The send and qux ids are handled here but not registered in onCreate. Clearing deletes
		// only local rows: the group's chat messages and its recent-message entry. No server call
		// is made.
		case R.id.send:// 清空

			DBMGroupChatMessage.deleteChatRecord(groupId);
			BMLastMessage.deleteGroup(groupId);
			Toast.makeText(this, "清空成功", Toast.LENGTH_SHORT).show();

			closePopupWindow();
			break;
		case R.id.qux:// 取消 关闭

			closePopupWindow();
			break;

		default:
			break;
		}
	}

	/** 清空聊天记录 */
	private void PopuptWindow() {
		// The popup receives this activity as its last argument, and setOnDismissListener below
		// routes its dismissal to onDismiss.
		poupWindow = new SelectPicPopupWindow(this, 7,
				this);
		poupWindow.showAtLocation(
				(View) this.findViewById(R.id.group_note),
				Gravity.BOTTOM, 0, 0);
		// Dims the whole activity window to 60% opacity while the popup shows. Both onDismiss and
		// closePopupWindow set it back to 1.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.6f;
		getWindow().setAttributes(lp);

		poupWindow.setOnDismissListener(this);

	}

	/** 备注名 */
	private void showDialogPick() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_layout,
				null);
		TextView tv = (TextView)view.findViewById(R.id.title);
		// et is kept in a field because runnable reads its text on the worker thread and handler
		// case 100 reads it again after the dialog closes.
		et = (EditText) view.findViewById(R.id.message);
		view.findViewById(R.id.negativeButton).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						dia.dismiss();
					}
				});
		view.findViewById(R.id.positiveButton).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// The limit counts chars: 10 characters pass, 11 are rejected, and an
						// empty name passes.
						if (et.getText().toString().length() > 10) {
							Toast.makeText(ChatMessagesActivity.this,
									"群名称不能大于10个字", Toast.LENGTH_SHORT).show();
						} else {
							startProgressDialog();
							new Thread(runnable).start();
							dia.dismiss();
						}
					}
				});
		tv.setText("备注名");
		dia = new Dialog(this, R.style.transparentFrameWindowStyle);
		dia.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dia.getWindow();
		Display display = window.getWindowManager()
				.getDefaultDisplay();
		window.setGravity(Gravity.CENTER_HORIZONTAL);
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		// The height comes from the display width in pixels. For example, a 720-pixel-wide display
		// gives a height of 640.
		wl.height = display.getWidth() - 80;
		dia.onWindowAttributesChanged(wl);
		dia.setCanceledOnTouchOutside(true);
		dia.show();
	}
	/**
	 * Sends the new name to the server. Both branches cast obj to String and show it as the toast
	 * text, and only success posts 100 so the local record and label change.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			new GroupUtil().updateGroupName(Web.getgUserID(), groupId, et
					.getText().toString(), new OnResultListener() {

				@Override
				public void onResult(boolean isSuccess, int errorCode, Object obj) {
					stopProgressDialog();
					if (isSuccess) {
						String ms = (String) obj;
						Toast.makeText(ChatMessagesActivity.this, ms,
								Toast.LENGTH_SHORT).show();
						Message msg = new Message();
						msg.what = 100;
						handler.sendMessage(msg);
					} else {
						String ms = (String) obj;
						Toast.makeText(ChatMessagesActivity.this, ms,
								Toast.LENGTH_SHORT).show();
					}
				}
			});

		}
	};

	/**
	 * Maps the toggle to the value runnable2 sends: checked gives 1, unchecked gives 0.
	 */
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		System.out.println(arg1 + "------");
		if (arg1) {
			noexecuse = 1;
		} else {
			noexecuse = 0;
		}
		startProgressDialog();
		new Thread(runnable2).start();
	}

	Runnable runnable2 = new Runnable() {
		@Override
		public void run() {
			System.out.println("---" + noexecuse);
			new ChatMsgutil().setMsgDisturb(Web.getgUserID(), 1, groupId,
					noexecuse, new OnResultListener() {

						@Override
						public void onResult(boolean isSuccess, int errorCode, Object obj) {
							// On failure the dialog is closed but nothing is posted, so the local
							// record keeps its old value while the toggle shows the new one.
							stopProgressDialog();
							if (isSuccess) {

								Message msg = new Message();
								msg.what = 99;
								handler.sendMessage(msg);

							}
						}
					});
		}
	};
	Runnable runnable3 = new Runnable() {
		@Override
		public void run() {
			new GroupUtil().getdissolvedGroup(groupId, Web.getgUserID(),
					new OnResultListener() {

						@Override
						public void onResult(boolean isSuccess, int errorCode, Object obj) {

							// On success the progress dialog stays up until handler has finished
							// the local cleanup.
							if (isSuccess) {

								Message msg = new Message();
								msg.what = 98;
								handler.sendMessage(msg);

							} else {
								stopProgressDialog();
							}
						}
					});
		}
	};
	Runnable runnable4 = new Runnable() {
		@Override
		public void run() {
			new GroupUtil().getdissolvedGroup(groupId, Web.getgUserID(),
					new OnResultListener() {

						@Override
						public void onResult(boolean isSuccess, int errorCode, Object obj) {

							if (isSuccess) {

								Message msg = new Message();
								msg.what = 97;
								handler.sendMessage(msg);

							} else {
								stopProgressDialog();
							}
						}
					});
		}
	};
	/**
	 * Created on the main thread during construction, so messages posted from the worker callbacks
	 * are handled there and may touch views and finish activities.
	 */
	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			// super.dispatchMessage runs first, so any callback or handleMessage logic runs before
			// the switch below.
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 97:// 群主退出

				// Removes every local trace of the group: chat records, the recent-message entry,
				// the group row and the member rows. Only then does it move to MainActivity and
				// finish the chat and group-list screens through their static references, when
				// those are set.
				DBMGroupChatMessage.deleteChatRecord(groupId);
				BMLastMessage.deleteGroup(groupId);
				DBGroup.deleteGroup(groupId);
				DBGroupMembers.deleteGroup(groupId);
				stopProgressDialog();
				Toast.makeText(ChatMessagesActivity.this, "退出成功",
						Toast.LENGTH_SHORT).show();
				ActivityJump
						.jumpActivity(ChatMessagesActivity.this,
								MainActivity.class);
				if (ChatActivity.chatactivity != null) {
					ChatActivity.chatactivity.finish();
				}
				if (GroupListActivity.grouplistactivity != null) {
					GroupListActivity.grouplistactivity.finish();
				}
				finish();

				break;
			case 98:// 非群主退出

				// Same cleanup and navigation as case 97.
				DBMGroupChatMessage.deleteChatRecord(groupId);
				BMLastMessage.deleteGroup(groupId);
				DBGroup.deleteGroup(groupId);
				DBGroupMembers.deleteGroup(groupId);
				stopProgressDialog();
				Toast.makeText(ChatMessagesActivity.this, "退出成功",
						Toast.LENGTH_SHORT).show();

				ActivityJump.jumpActivity(ChatMessagesActivity.this,
						MainActivity.class);
				if (ChatActivity.chatactivity != null) {
					ChatActivity.chatactivity.finish();
				}
				if (GroupListActivity.grouplistactivity != null) {
					GroupListActivity.grouplistactivity.finish();
				}
				finish();
				break;
			case 99:// 消息免打扰

				// Stores the toggled value locally only after the server has accepted it.
				DBGroup.messageDisturb(groupId, noexecuse);
				break;
			case 100:// 修改群名称

				// Reads the text from the dismissed dialog's EditText, which still holds what the
				// user typed.
				DBGroup.modifyGroupName(groupId, et.getText().toString());
				group_name.setText(et.getText().toString());
				break;
			default:
				break;
			}

		}

	};

	/**
	 * Taps on member cells are received but do nothing here.
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	
	private void startProgressDialog(){
		// The dialog is created lazily. stopProgressDialog nulls it, so every start after a stop
		// builds a new one.
		if(progressDialog == null){
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}

	private void stopProgressDialog(){
		if(progressDialog != null){
			progressDialog.dismiss();
			progressDialog=null;
		}
	}

	@Override
	public void onDismiss() {
		// Runs for any dismissal of the popup, including one made by closePopupWindow, so
		// restoring the alpha twice is harmless.
		poupWindow = null;
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 1f;
		getWindow().setAttributes(params);

	}

	/** 关闭弹出窗口 */
	private void closePopupWindow() {
		System.out.println("-----------------------------调用了");
		// Only acts while the popup is showing, so a second call, or a call after an outside-touch
		// dismissal, does nothing.
		if (poupWindow != null && poupWindow.isShowing()) {
			poupWindow.dismiss();
			poupWindow = null;
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.alpha = 1f;
			getWindow().setAttributes(params);
		}
	}


}
