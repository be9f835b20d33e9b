/*
 * Shows the profile of one contact, chosen by the "dstId" intent extra, and lets the user call
 * them, open a chat, browse their posted pictures, set a remark name or delete them. Each onResume
 * shows a progress dialog and starts a thread running runnable, whose successful result reaches
 * MyHandler as message 100; the handler stores the phone number and fills the views through
 * initData. Renaming and deleting work the same way: a confirm dialog starts runnable2 or
 * runnable3 on a new thread, and on success MyHandler updates or removes the local database rows.
 * friendDetail stays null until the first fetch succeeds, so the click paths that read it check
 * for null first.
 */
package com.elmetec.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetec.R;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.FriendDetail;
import com.elmetec.bean.FriendList;
import com.elmetec.bean.InfoFile;
import com.elmetec.chatutil.ChatActivity;
import com.elmetec.db.DBMChatMessage;
import com.elmetec.db.DBMFriend;
import com.elmetec.db.DBMLastMessage;
import com.elmetec.db.DatabaseManager;
import com.elmetec.db.IDatabaseManager;
import com.elmetec.db.PublicDataBaseManager;
import com.elmetec.friendMan.FriendManagementUtil;
import com.elmetec.util.ActivityJump;
import com.elmetec.util.CustomProgressDialog;
import com.elmetec.util.SelectPicPopupWindow;
import com.elmetec.view.CircleImageView;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;

/**
 * @Description 个人详情
 */
public class UserSmsActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Its height, added to the status bar height, sets how far down the popup menu opens in
	 * uploadImage.
	 */
	private RelativeLayout header_top;
	private ImageView return_bt, picture1, picture2, picture3, picture4,
			titleImg_right;
	private CircleImageView head_portrait;
	private Button smsSend, callPhone;
	private LinearLayout family_picture;
	/**
	 * Empty until message 100 copies the fetched phone number here; the call button does nothing
	 * while it is empty.
	 */
	private String mobile;
	private TextView left_header, user_name, province, city, title;
	/**
	 * Taken from the "dstId" intent extra, with 0 if absent, and used as the key for every request
	 * and every local database change on this screen.
	 */
	private int dstId;
	/**
	 * Shared by both confirm dialogs, so each button listener dismisses whichever dialog was
	 * created most recently.
	 */
	private Dialog dia;
	/**
	 * Created only by showDialogPick; runnable2 reads it on its worker thread and again inside its
	 * result callback.
	 */
	private EditText et;
	/**
	 * These three interfaces are looked up in onCreate and written only from MyHandler after a
	 * successful rename or delete.
	 */
	private IDatabaseManager.IDBMFriend DBMFriend;
	private IDatabaseManager.IDBMChatMessage DBMChatmessage;
	private IDatabaseManager.IDBMLastMessage DBMLastmessage;
	private PublicDataBaseManager pubManager;
	SelectPicPopupWindow menuWindow;
	/**
	 * Local friend record; when it is null, onCreate hides the right title image and the send
	 * button.
	 */
	private FriendList friend;
	private FriendDetail friendDetail;
	/**
	 * The signed-in user's id, read once in onCreate and sent along with dstId in every request.
	 */
	private int userId;
	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
	 * start after a stop builds a new dialog.
	 */
	private CustomProgressDialog progressDialog = null;

	/**
	 * Started on a new thread from every onResume, so the profile is fetched again each time the
	 * screen returns to the foreground.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			new FriendManagementUtil().getFriendDetail(userId, dstId,
					new OnResultListener() {

						@Override
						public void onResult(boolean isSuccess, int errorId,
								Object obj) {
							if (isSuccess) {
								stopProgressDialog();
								friendDetail = (com.elmetec.bean.FriendDetail) obj;
								System.out.println("-----friendDetail.getAccess()"
										+friendDetail.getAccess());
								// keep only files of type 0
								for (int i = 0; i < friendDetail.getFilelist()
										.size(); i++) {
									if (((InfoFile) friendDetail.getFilelist().get(i))
											.getFileType() != 0) {
										friendDetail.getFilelist().remove(i);
										// Removal shifts the next element into index i, so
										// decrementing makes the loop check that element instead
										// of skipping it.
										i--;
									}
								}
								// The bundle stays empty; the handler reads the friendDetail field
								// set just above instead.
								Message msg = new Message();
								msg.what = 100;
								Bundle bundle = new Bundle();
								msg.setData(bundle);
								MyHandler.sendMessage(msg);
							} else {
								stopProgressDialog();
								String msg = (String) obj;
								Toast.makeText(UserSmsActivity.this, msg,
										Toast.LENGTH_LONG).show();
							}
						}
					});
		}
	};
	/**
	 * UPDATENOTE (1), DELETE (2) and the literal 100 used by runnable are the message codes
	 * MyHandler switches on, so they must stay distinct.
	 */
	private final int UPDATENOTE = 1;

	/**
	 * Sends the remark typed into et; started only from the confirm button in showDialogPick,
	 * after the length check passes.
	 */
	Runnable runnable2 = new Runnable() {

		@Override
		public void run() {
			new FriendManagementUtil().getFriendRemarks(userId, dstId, et
					.getText().toString(), new OnResultListener() {

				@Override
				public void onResult(boolean isSuccess, int errorId, Object obj) {
					if (isSuccess) {
						stopProgressDialog();
						Message msg = new Message();
						msg.what = UPDATENOTE;
						Bundle data = new Bundle();
						// The note is read from et again here, so the handler shows and stores
						// whatever the field holds when the request completes.
						data.putString("note", et.getText().toString());
						msg.setData(data);
						MyHandler.sendMessage(msg);
					} else {
						stopProgressDialog();
						String msg = (String) obj;
						Toast.makeText(UserSmsActivity.this, msg,
								Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	};

	private final int DELETE = 2;

	/**
	 * Started only from the confirm button of the delete dialog built by showDialogPick2.
	 */
	Runnable runnable3 = new Runnable() {

		@Override
		public void run() {
			new FriendManagementUtil().getDeleteFriend(userId, dstId,
					new OnResultListener() {

						@Override
						public void onResult(boolean isSuccess, int errorId,
								Object obj) {
							if (isSuccess) {
								stopProgressDialog();
								String mes = (String) obj;
								MyHandler.sendEmptyMessage(DELETE);
							} else {
								stopProgressDialog();
								String msg = (String) obj;
								Toast.makeText(UserSmsActivity.this, msg,
										Toast.LENGTH_LONG).show();
							}
						}
					});
		}
	};

	/**
	 * Created while the activity is constructed, so its messages are handled on that thread's
	 * looper, where the view updates in each case run.
	 */
	private Handler MyHandler = new Handler() {

		public void dispatchMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case UPDATENOTE:
				String note = bundle.getString("note");
				user_name.setText(note);
				left_header.setText(note);
				// Keeps the locally stored friend record in step with the remark the server
				// accepted.
				DBMFriend.updateRemark(dstId, note);
				break;
			case DELETE:
				// Removes the friend row, their chat messages and their last-message entry, in
				// that order, before closing the screen.
				DBMFriend.deleteFriend(dstId);
				DBMChatmessage.delete(dstId);
				DBMLastmessage.delete(dstId);
				finish();
				break;
				case 100:
					mobile = friendDetail.getPhone();
					initData(friendDetail);
					break;
			}

			// Passes the message on to handleMessage, which this handler does not override.
			super.dispatchMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_sms1);
		LetterApplication.addActivity(this);
		// Each lookup pairs an implementation class with its IDType, and the result is kept for
		// the life of the activity.
		DBMFriend = DatabaseManager
				.queryInterface(DBMFriend.class,
						IDatabaseManager.IDType.ID_FRIEND_DBM);
		DBMChatmessage = DatabaseManager
				.queryInterface(DBMChatMessage.class,
						IDatabaseManager.IDType.ID_CHATMESSAGE_DBM);
		DBMLastmessage = DatabaseManager
				.queryInterface(DBMLastMessage.class,
						IDatabaseManager.IDType.ID_LASTMESSAGE_DBM);
		pubManager = PublicDataBaseManager.getInstance(this);

		titleImg_right = (ImageView) findViewById(R.id.titleImg_right);
		header_top = (RelativeLayout) findViewById(R.id.header_top);
		return_bt = (ImageView) findViewById(R.id.return_bt);
		smsSend = (Button) findViewById(R.id.sms_send);
		callPhone = (Button) findViewById(R.id.call_phone);
		left_header = (TextView) findViewById(R.id.left_header);
		user_name = (TextView) findViewById(R.id.user_name);
		head_portrait = (CircleImageView) findViewById(R.id.head_portrait);
		picture1 = (ImageView) findViewById(R.id.picture1);
		picture2 = (ImageView) findViewById(R.id.picture2);
		picture3 = (ImageView) findViewById(R.id.picture3);
		picture4 = (ImageView) findViewById(R.id.picture4);
		province = (TextView) findViewById(R.id.province1);
		city = (TextView) findViewById(R.id.city);
		title = (TextView) findViewById(R.id.title);
		title.setText("个人详情");

		family_picture = (LinearLayout) findViewById(R.id.family_picture);

		smsSend.setOnClickListener(this);
		callPhone.setOnClickListener(this);
		titleImg_right.setOnClickListener(this);
		return_bt.setOnClickListener(this);
		family_picture.setOnClickListener(this);
		dstId = getIntent().getIntExtra("dstId", 0);
		userId = Web.getgUserID();
		// A null result means this contact has no local friend row, which decides the visibility
		// set just below.
		friend = DBMFriend.queryById(dstId);
		if (friend == null) {
			titleImg_right.setVisibility(View.GONE);
			smsSend.setVisibility(View.GONE);
		} else {
			titleImg_right.setVisibility(View.VISIBLE);
			smsSend.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The dialog stays up until runnable's callback calls stopProgressDialog, on success or
		// failure.
		startProgressDialog();
		new Thread(runnable).start();
	}

	/**
	 * A non-empty remark takes priority over the user name for both the header and the name field.
	 */
	private void initData(FriendDetail friendDetail) {
		if (!TextUtils.isEmpty(friendDetail.getRemark())) {
			left_header.setText(friendDetail.getRemark());
			user_name.setText(friendDetail.getRemark());
		} else {
			left_header.setText(friendDetail.getUserName());
			user_name.setText(friendDetail.getUserName());
		}
		// Province and city arrive as numbers and are turned into names through pubManager.
		province.setText(pubManager.getProvinceName(friendDetail
				.getProvinceNo()));
		city.setText(pubManager.getCityName(friendDetail.getCityNo()));
		// Only null selects the bundled default image; any other value, an empty string included,
		// goes to the image loader.
		if (friendDetail.getHeadPortrait() == null) {
			head_portrait
					.setImageResource(R.drawable.test_touxiang);
		} else {
			LetterApplication.imageLoader.displayImage(
					friendDetail.getHeadPortrait(), head_portrait,
					LetterApplication.options);
		}
		System.out.println(friendDetail.getFilelist().size()+"duoshao");
		int type = 0;
		// These access values hide all pictures; otherwise type is the file count capped at 4.
		if (friendDetail.getAccess() == 2 || friendDetail.getOtheraccess() == 1 
				|| friendDetail.getAccess() == 3||friendDetail.getOtheraccess()==3) {
			type = 0;
		} else {
			// For example, six type-0 files give type 4, so only the first four are shown; zero
			// files give type 0 and hide all four.
			if (friendDetail.getFilelist().size()>4) {
				type = 4;
			} else {
				type = friendDetail.getFilelist().size();
			}
			
		}
		// Every case sets all four visibilities, so pictures from an earlier fetch cannot stay on
		// screen after a later one.
		switch (type) {
		case 0:
			picture1.setVisibility(View.INVISIBLE);
			picture2.setVisibility(View.INVISIBLE);
			picture3.setVisibility(View.INVISIBLE);
			picture4.setVisibility(View.INVISIBLE);
			break;
		case 1:
			LetterApplication.imageLoader
					.displayImage(((InfoFile) friendDetail.getFilelist().get(0))
							.getFileUrl(), picture1,
							LetterApplication.options);
			picture1.setVisibility(View.VISIBLE);
			picture2.setVisibility(View.INVISIBLE);
			picture3.setVisibility(View.INVISIBLE);
			picture4.setVisibility(View.INVISIBLE);

			break;
		case 2:
			LetterApplication.imageLoader
					.displayImage(((InfoFile) friendDetail.getFilelist().get(0))
							.getFileUrl(), picture1,
							LetterApplication.options);
			LetterApplication.imageLoader
					.displayImage(((InfoFile) friendDetail.getFilelist().get(1))
							.getFileUrl(), picture2,
							LetterApplication.options);
			picture1.setVisibility(View.VISIBLE);
			picture2.setVisibility(View.VISIBLE);
			picture3.setVisibility(View.INVISIBLE);
			picture4.setVisibility(View.INVISIBLE);
			break;
		case 3:
			LetterApplication.imageLoader
					.displayImage(((InfoFile) friendDetail.getFilelist().get(0))
							.getFileUrl(), picture1,
							LetterApplication.options);
			LetterApplication.imageLoader
					.displayImage(((InfoFile) friendDetail.getFilelist().get(1))
							.getFileUrl(), picture2,
							LetterApplication.options);
			LetterApplication.imageLoader
					.displayImage(((InfoFile) friendDetail.getFilelist().get(2))
							.getFileUrl(), picture3,
							LetterApplication.options);
			picture1.setVisibility(View.VISIBLE);
			picture2.setVisibility(View.VISIBLE);
			picture3.setVisibility(View.VISIBLE);
			picture4.setVisibility(View.INVISIBLE);
			break;
		case 4:
			System.out.println("jinlai"+((InfoFile) friendDetail.getFilelist().get(0))
					.getFileUrl());
			LetterApplication.imageLoader
					.displayImage(((InfoFile) friendDetail.getFilelist().get(0))
							.getFileUrl(), picture1,
							LetterApplication.options);
			LetterApplication.imageLoader
					.displayImage(((InfoFile) friendDetail.getFilelist().get(1))
							.getFileUrl(), picture2,
							LetterApplication.options);
			LetterApplication.imageLoader
					.displayImage(((InfoFile) friendDetail.getFilelist().get(2))
							.getFileUrl(), picture3,
							LetterApplication.options);
			LetterApplication.imageLoader
					.displayImage(((InfoFile) friendDetail.getFilelist().get(3))
							.getFileUrl(), picture4,
							LetterApplication.options);
			picture1.setVisibility(View.VISIBLE);
			picture2.setVisibility(View.VISIBLE);
			picture3.setVisibility(View.VISIBLE);
			picture4.setVisibility(View.VISIBLE);
			break;
		}

	}

	/**
	 * Opens the SelectPicPopupWindow menu, with this activity passed as its listener, under the
	 * right title image.
	 */
	public void uploadImage() {
		// 实例化SelectPicPopupWindow
		menuWindow = new SelectPicPopupWindow(this, 1, this);
		// For example, a 96-pixel header under a 48-pixel status bar places the popup 144 pixels
		// from the top and 40 from the right edge.
		menuWindow.showAtLocation(
				(View) this.findViewById(R.id.titleImg_right), Gravity.TOP | Gravity.RIGHT,
				40, header_top.getHeight() + getStatusBarHeight());
	}

	/**
	 * Reads the top of the window's visible display frame, which is the space the status bar takes
	 * above the window.
	 */
	public int getStatusBarHeight() {
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		return rect.top;
	}

	@Override
	public void onClick(View arg0) {
		// Any click, including one on a popup item, first closes the popup menu if it was ever
		// created.
		if (menuWindow != null) {
			menuWindow.dismiss();
		}
		switch (arg0.getId()) {
		case R.id.call_phone:
			if (TextUtils.isEmpty(mobile)) {
				break;
			}
			// ACTION_CALL dials directly and needs the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + mobile));
			startActivity(intent);
			break;
		case R.id.return_bt:
			finish();
			break;
		case R.id.titleImg_right:
			uploadImage();
			break;
		case R.id.sms_send:
			if (friendDetail == null) {
				break;
			}
			Intent inten = new Intent(UserSmsActivity.this,
					ChatActivity.class);
			Bundle bundle = new Bundle();
			// These keys are what the chat screen receives; chatType 0 is sent for this one-to-one
			// chat.
			bundle.putInt("destId", friendDetail.getUserId());
			bundle.putInt("chatType", 0);
			bundle.putString("destName", friendDetail.getUserName());
			bundle.putString("destHead", friendDetail.getHeadPortrait());
			inten.putExtras(bundle);
			startActivity(inten);

			break;
		case R.id.family_picture:
			Bundle bun = new Bundle();
			bun.putInt("PublishId", dstId);
			// Before the first fetch succeeds, no head portrait is passed.
			bun.putString("Pubheadportrait", friendDetail == null ? null
					: friendDetail.getHeadPortrait());
			bun.putString("PublishName", user_name.getText().toString());
			ActivityJump.jumpActivity(UserSmsActivity.this,
					DetailsDiaryActivity.class, bun);

			break;
		}
		// A second switch for ids that onCreate does not register; clicks on them can only come
		// through the listener handed to SelectPicPopupWindow.
		switch (arg0.getId()) {
		case R.id.set_note_text:
			showDialogPick();
			break;
		case R.id.text_permissions:
			if (friendDetail == null) {
				break;
			}
			Bundle bundle2 = new Bundle();
			bundle2.putInt("distID", friendDetail.getUserId());
			// The current access value is passed on, and the detail is fetched again in onResume
			// when that screen returns.
			bundle2.putInt("access", friendDetail.getAccess());
			ActivityJump.jumpActivity(UserSmsActivity.this,
					SetPermissionsActivity.class, bundle2);
			break;
		case R.id.text_delete:
			if (friendDetail == null) {
				break;
			}
			showDialogPick2();
			break;
		}
	}

	/**
	 * Builds the delete confirmation; the confirm button starts runnable3 with a progress dialog
	 * and closes this dialog.
	 */
	private void showDialogPick2() {
		View view = LayoutInflater.from(UserSmsActivity.this).inflate(
				R.layout.delete, null);
		TextView tv = (TextView) view.findViewById(R.id.title);
		TextView text = (TextView) view.findViewById(R.id.text_pu);
		view.findViewById(R.id.negativeButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dia.dismiss();
					}
				});
		view.findViewById(R.id.positiveButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startProgressDialog();
						new Thread(runnable3).start();
						dia.dismiss();
					}
				});
		// The caller checks friendDetail for null before opening this dialog, so the user name is
		// available.
		text.setText("删除联系人" + friendDetail.getUserName() + ",将会同时清空与该联系人的聊天记录");
		tv.setText("删除联系人");
		dia = new Dialog(UserSmsActivity.this,
				R.style.transparentFrameWindowStyle);
		dia.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dia.getWindow();
		// 设置显示动画
		// 设置显示位置
		Display display = window.getWindowManager().getDefaultDisplay();
		window.setGravity(Gravity.CENTER_HORIZONTAL);
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		// For example, a 720-pixel-wide display gives a 560-pixel-wide dialog.
		wl.width = display.getWidth() - 160;
		dia.onWindowAttributesChanged(wl);
		dia.setCanceledOnTouchOutside(true);
		dia.show();
	}

	/**
	 * Builds the remark dialog and points et at its input field, which runnable2 then reads.
	 */
	private void showDialogPick() {
		View view = LayoutInflater.from(UserSmsActivity.this).inflate(
				R.layout.dialog_layout, null);
		TextView tv = (TextView) view.findViewById(R.id.title);
		et = (EditText) view.findViewById(R.id.message);
		view.findViewById(R.id.negativeButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dia.dismiss();
					}
				});
		view.findViewById(R.id.positiveButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// More than 10 characters shows a toast and keeps the dialog open; exactly
						// 10 is accepted.
						if (et.getText().toString().length() > 10) {
							Toast.makeText(UserSmsActivity.this,
									"备注称不能大于10个字", Toast.LENGTH_SHORT)
									.show();
						} else {
							startProgressDialog();
							new Thread(runnable2).start();
							dia.dismiss();
						}

					}
				});
		tv.setText("备注名");
		dia = new Dialog(UserSmsActivity.this,
				R.style.transparentFrameWindowStyle);
		dia.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dia.getWindow();
		// 设置显示动画
		// 设置显示位置
		Display display = window.getWindowManager().getDefaultDisplay();
		window.setGravity(Gravity.CENTER_HORIZONTAL);
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		// For example, a 720-pixel-wide display sets the dialog's height to 640.
		wl.height = display.getWidth() - 80;
		dia.onWindowAttributesChanged(wl);
		dia.setCanceledOnTouchOutside(true);
		dia.show();
	}

	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}

	/**
	 * Safe to call when no dialog is showing; the null check makes it a no-op then.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
