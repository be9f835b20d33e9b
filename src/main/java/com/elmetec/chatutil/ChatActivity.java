/*
 * Runs a one-to-one or group chat screen for the target whose id, type and name come from the
 * launching intent's extras. It loads the latest page of stored messages for that chat type and
 * lets the user send text, voice, photo, video and location messages. Each message goes through
 * the shared chat manager, whose callback sets the message's status, saves it and refreshes the
 * list. Voice input is driven by touch events on the voice button: a press schedules recording
 * through mHandler and starts a one-second countdown task, and a release or the 60-second limit
 * stops it. The recorder's stop callback then posts a message that either deletes the file or
 * sends it. Location-sharing state lives in static Common flags that several callbacks read to
 * update the share banner, and onResume rebuilds the screen on every return.
 */
package com.elmetec.chatutil;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.rensabex.ndk.JNI;
import com.elmetec.R;
import com.elmetec.activity.ChatMessagesActivity;
import com.elmetec.activity.ChooseGroupChatActivity;
import com.elmetec.activity.ImageChooseActivity;
import com.elmetec.activity.ImageZoomActivity;
import com.elmetec.activity.MCamera;
import com.elmetec.activity.SendPictureActivity;
import com.elmetec.activity.ShareLocationActivity;
import com.elmetec.bean.ImageItem;
import com.elmetec.chatutil.VoiceChatHelp.OnVoiceRecorderStopListener;
import com.elmetec.db.ChatManager;
import com.elmetec.db.ChatMessage;
import com.elmetec.db.DBMChatMessage;
import com.elmetec.db.DBMGroupChatMessage;
import com.elmetec.db.DatabaseManager;
import com.elmetec.db.IChatManager;
import com.elmetec.db.IChatManager.OnReceivedChatMsgListener;
import com.elmetec.db.IChatManager.OnSendChatMessageListener;
import com.elmetec.db.IChatManager.OnUpdateShareListener;
import com.elmetec.db.IDatabaseManager.IDBMChatMessage;
import com.elmetec.db.IDatabaseManager.IDBMGroupChatMessage;
import com.elmetec.db.IDatabaseManager.IDBMLastMessage;
import com.elmetec.db.IDatabaseManager.IDType;
import com.elmetec.downloadUtil.DownloadMgr;
import com.elmetec.util.ActivityJump;
import com.elmetec.util.Common;
import com.elmetec.util.FileOperation;
import com.elmetec.util.SelectPicPopupWindow;
import com.elmetec.view.CustomEmotionTab;
import com.elmetec.view.ScrollViewExtend;
import com.elmetec.view.XScrollListView;
import com.elmetec.view.XScrollListView.IXListViewListener;
import com.elmetec.view.page.IconPageIndicator;
import com.elmetec.web.util.Web;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One instance serves as the click handler, the menu event target, the incoming-message and
 * share-update listener, the pull-to-refresh listener and the voice-button touch listener, so all
 * of these share the fields below.
 */
@SuppressLint("ResourceAsColor")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ChatActivity extends Activity implements OnClickListener,
		OnViewTriggerEventListener, OnReceivedChatMsgListener,
		OnUpdateShareListener, IXListViewListener, OnTouchListener {

	/**
	 * Delay in milliseconds used for the start and stop record messages and for each volume poll.
	 */
	private static final int POLL_INTERVAL = 300;

	/**
	 * Evaluated once when the class loads. Voice files are named PRIFIX_AUDIO_FILE + current
	 * millis + SUFFIX_AUDIO_FILE inside this directory.
	 */
	public static final String HEALTHY_AUDIO_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/letter/audio";
	/**
	 * Set to the resumed instance in initDate so other classes can reach the open chat.
	 */
	public static ChatActivity chatactivity;
	public static final String SUFFIX_AUDIO_FILE = ".amr";
	// 录音语音文件前缀
	public static final String PRIFIX_AUDIO_FILE = "LETTER_AUDIO_";
	/**
	 * These three are looked up in initDate. chatType decides whether the one-to-one or the group
	 * message store is read.
	 */
	private IDBMChatMessage DBMChatMessage;
	private IDBMLastMessage DBMLastMessage;
	private IDBMGroupChatMessage DBMGroupCharMessage;
	private EditText etChatMsg;
	private IChatManager chatmanager;
	private LinearLayout llExMenu;
	private ViewPager vpExMenu;
	private IconPageIndicator ipiExMenu;
	private CustomEmotionTab cmtEmotion;
	private LinearLayout llVoicePopup; // 语音录制的layout
	private ImageView ivVoiceHint; // 语音录制时的语音提示

	private ImageView btChatMenu1; // 菜单按钮
	private ImageView btChatMode1; // 语音按钮
	private ImageView shipingduijian1;
	private ImageView tupian1;
	private ImageView paizhao1;
	private ExVoicePagerAdapter voiceAdapter;
	private ExVideoPagerAdapter videoAdapter;
	private ExMenuViewPagerAdapter menuAdapter;
	private EmotionViewPagerAdapter emotionAdapter;
	private LinearLayout btChatMenu; // 菜单按钮
	private LinearLayout btChatMode; // 语音按钮
	private LinearLayout shipingduijiang;
	private LinearLayout tupian;
	private LinearLayout paizhao;
	private ImageView ivEmotionMenu; // 表情按钮
	private TextView daojishi, prompt;
	private ImageView ivVolume;
	private LinearLayout send;
	private XScrollListView lvChatContent;
	private TextView sharetext;
	private LinearLayout sharetitle;
	/**
	 * Set by the text watcher; the send case in onClick does nothing while it is false.
	 */
	private boolean hasInput;
	private ChatMessageAdapter msgAdapter;
	/**
	 * Shared with msgAdapter and changed in place by sendMsg, onReceivedChatMsg and onRefresh, so
	 * each change needs notifyDataSetChanged to show.
	 */
	private List<ChatMessage> msgList = new ArrayList<ChatMessage>();
	private VoiceChatHelp voiceHelp;
	/**
	 * Both are written by the voice button touch handler. The start and stop record messages read
	 * them later, which is how a short press or a slide-out changes what the handler does.
	 */
	private boolean isVoiceAvilable, isCancel = false;
	// 录入语音的开始时间、结束时间及时长
	private long voiceStartTime, voiceStopTime, voiceDuration;
	private String voiceFilePath;
	private InputMethodManager imm;
	/**
	 * chatType 0 is a one-to-one chat and 1 is a group chat. destId is the friend or group id.
	 */
	private int destId, chatType;

	/**
	 * Copied into the timeLen of photo messages; it is 1 only while the photo passed in the "path"
	 * extra is being sent.
	 */
	private int sendPhoneType = 0;
	private String path;
	private LinearLayout header_top;
	private String destName;
	private LinearLayout right_bt;
	private ImageView right_iv;

	// 通过Handler开始或停止录音
	private static final int HANDLE_MSG_START_VOICE_RECORD = 0;
	private static final int HANDLE_MSG_STOP_VOICE_RECORD = 1;
	/**
	 * Both recorder steps and the send callbacks pass through this handler, so their view updates
	 * run on the thread that created the activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 开始录制音频
			case HANDLE_MSG_START_VOICE_RECORD:
				// handleVoiceStart sets the flag and posts this message 300 ms later. An ACTION_UP
				// within 300 ms clears the flag first, so a quick tap never starts the recorder.
				if (isVoiceAvilable) {
					voiceFilePath = buildVoiceFilePath();
					if (voiceFilePath != null) {
						startRecord(voiceFilePath);
					}
				}
				break;
			// 停止录制音频
			case HANDLE_MSG_STOP_VOICE_RECORD:
				// A cancelled recording, or one whose length falls outside 1 ms to 60 s, has its
				// file deleted. Integer division lets 60999 ms pass as 60 and rejects 61000 ms.
				if (isCancel) {
					new File(voiceFilePath).delete();
				} else if (voiceDuration <= 0 || voiceDuration / 1000 > 60) {
					Toast.makeText(ChatActivity.this, "语音时间不符合", 0).show();
					new File(voiceFilePath).delete();
				} else {
					ChatMessage chatMsg = new ChatMessage();
					chatMsg.setContent(voiceFilePath);
					chatMsg.setMsgtype(2);
					// Rounds down to whole seconds with a floor of 1, so 800 ms gives 1 and 2500
					// ms gives 2.
					chatMsg.setTimeLen((int) (voiceDuration / 1000 >= 1 ? (voiceDuration / 1000)
							: 1));
					sendMsg(chatMsg, false);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The intent must carry an extras bundle; the "path" extra defaults to empty when absent.
		super.onCreate(savedInstanceState);
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_chat);
		path = this.getIntent().getExtras().getString("path", "");
		chatType = this.getIntent().getExtras().getInt("chatType");
		destId = this.getIntent().getExtras().getInt("destId");
		// When this chat's target is the recorded sharer, the other side is marked as sharing.
		if (destId == Common.shareId) {
			Common.isOtherShare = true;
		} else
			Common.isOtherShare = false;
		destName = this.getIntent().getExtras().getString("destName");

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from the picker or camera reloads the messages and
		// rebuilds the views.
		initDate();
	}

	/**
	 * 初始化
	 */
	private void initDate() {
		// 注册消息监听
		chatmanager = ChatManager.getInstance();
		// Registers this instance for incoming messages and share-state updates, and records it as
		// the current chat.
		chatmanager.setOnReceivedChatMsgListener(this);
		chatmanager.setOnUpdateShareListener(this);
		chatactivity = this;

		DBMChatMessage = DatabaseManager.queryInterface(DBMChatMessage.class,
				IDType.ID_CHATMESSAGE_DBM);
		DBMGroupCharMessage = DatabaseManager.queryInterface(
				DBMGroupChatMessage.class, IDType.ID_GROUPCHATMESSAGE_DBM);
		DBMLastMessage = DatabaseManager.queryInterface(IDBMLastMessage.class,
				IDType.ID_LASTMESSAGE_DBM);
		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Used to turn the dp heights of the extra panel into pixels.
		density = getResources().getDisplayMetrics().density;

		voiceHelp = VoiceChatHelp.getInstance();
		// When the recorder stops, the stop message is handled POLL_INTERVAL later, after
		// voiceDuration and isCancel have been set by the touch handler or the countdown.
		voiceHelp
				.setOnVoiceRecorderStopListener(new OnVoiceRecorderStopListener() {
					@Override
					public void onVoiceRecorderStop() {
						// 停止录制音频,并且通知信息
						mHandler.sendEmptyMessageDelayed(
								HANDLE_MSG_STOP_VOICE_RECORD, POLL_INTERVAL);
					}
				});

		// 初始化视图
		initView();
		// A photo passed in the "path" extra is sent once with sendPhoneType 1. Clearing path
		// afterwards keeps a later onResume from sending it again.
		if (!TextUtils.isEmpty(path)) {
			sendPhoneType = 1;
			handlePhotoIntent(path); path = null; sendPhoneType = 0;
		} else
			sendPhoneType = 0;

	}

	@SuppressLint({ "NewApi", "ResourceAsColor" })
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initView() {
		// 菜单按钮
		btChatMenu = (LinearLayout) findViewById(R.id.btChatMenu);
		btChatMenu1 = (ImageView) findViewById(R.id.btChatMenu1);
		btChatMode1 = (ImageView) findViewById(R.id.btChatMode1);
		shipingduijiang = (LinearLayout) findViewById(R.id.shipingduijian);
		shipingduijiang.setOnClickListener(this);
		shipingduijian1 = (ImageView) findViewById(R.id.shipingduijian1);
		tupian1 = (ImageView) findViewById(R.id.tupian1);
		paizhao1 = (ImageView) findViewById(R.id.paizhao1);
		btChatMenu.setOnClickListener(this);
		etChatMsg = (EditText) findViewById(R.id.etChatMessage);
		etChatMsg.setOnClickListener(this);
		send = (LinearLayout) findViewById(R.id.send);
		send.setClickable(false);
		send.setOnClickListener(this);
		tupian = (LinearLayout) findViewById(R.id.tupian);
		tupian.setOnClickListener(this);
		paizhao = (LinearLayout) findViewById(R.id.paizhao);
		paizhao.setOnClickListener(this);

		etChatMsg.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// From 1 to 512 characters the send button is enabled and hasInput is true. Over
				// 512 the button stays clickable with a toast, and hasInput keeps its previous
				// value. Empty text disables the button and clears hasInput.
				if (s != null && s.length() > 0 && s.length() <= 512) {
					send.setClickable(true);
					send.setBackgroundColor(getResources().getColor(R.color.send_bg));
					hasInput = true;

				} else {
					if (s.length() > 512) {
						send.setClickable(true);
						Toast.makeText(ChatActivity.this, "聊天字符不能超过512字符",
								Toast.LENGTH_SHORT).show();
					} else {
						send.setClickable(false);
						hasInput = false;
						send.setBackgroundColor(getResources().getColor(R.color.dark_gray));
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		etChatMsg.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Forces the keyboard, resets every toolbar icon to its unselected image, and
				// hides the extra panel only if the keyboard request was accepted. Returning false
				// leaves the EditText to handle the touch itself.
				boolean result = imm.showSoftInput(v,
						InputMethodManager.SHOW_FORCED);
				btChatMenu1.setBackground(getResources().getDrawable(
						R.drawable.icon_tianjia));
				btChatMode1.setBackground(getResources().getDrawable(
						R.drawable.icon_yuyin));
				shipingduijian1.setBackground(getResources().getDrawable(
						R.drawable.icon_shipin));
				tupian1.setBackground(getResources().getDrawable(
						R.drawable.icon_tu));
				paizhao1.setBackground(getResources().getDrawable(
						R.drawable.icon_xiangji));

				if (result) {
					llExMenu.setVisibility(View.GONE);
				}
				return false;
			}
		});
		// 语音录制的layout
		llVoicePopup = (LinearLayout) findViewById(R.id.layout_popup_voice);
		ivVoiceHint = (ImageView) findViewById(R.id.ivVoiceHint);
		daojishi = (TextView) findViewById(R.id.daojishi);
		right_iv = (ImageView) findViewById(R.id.right_iv);
		right_bt = (LinearLayout) findViewById(R.id.right_bt);
		header_top = (LinearLayout) findViewById(R.id.top_lan);

		// 菜单;语音;视频
		menuAdapter = new ExMenuViewPagerAdapter(this, this.chatType);

		voiceAdapter = new ExVoicePagerAdapter(this, this);
		ScrollViewExtend scrollviewextend = (ScrollViewExtend) findViewById(R.id.scrollviewextend);
		Button btnPress_activity = (Button) findViewById(R.id.btnPress_activity);
		videoAdapter = new ExVideoPagerAdapter(this, scrollviewextend,
				btnPress_activity);
		// 语音按钮
		btChatMode = (LinearLayout) findViewById(R.id.btChatMode);
		btChatMode.setOnClickListener(this);

		// 表情按钮
		ivEmotionMenu = (ImageView) findViewById(R.id.ivEmotionMenu);
		ivEmotionMenu.setOnClickListener(this);
		emotionAdapter = new EmotionViewPagerAdapter(this, etChatMsg);

		// 附加菜单(控制器)
		llExMenu = (LinearLayout) findViewById(R.id.layout_chat_menu_controller);

		// 附加菜单(选项卡)
		vpExMenu = (ViewPager) findViewById(R.id.vpExMenu);

		// 附加菜单(选项卡滑动指示标记)
		ipiExMenu = (IconPageIndicator) findViewById(R.id.ipiExMenu);
		// The emotion adapter is installed first, so the indicator starts on the emotion pages.
		vpExMenu.setAdapter(emotionAdapter);
		ipiExMenu.setViewPager(vpExMenu, 0);

		// 表情选项卡
		cmtEmotion = (CustomEmotionTab) findViewById(R.id.cmtEmotion);

		// 获取提示
		prompt = (TextView) findViewById(R.id.prompt);
		TextView title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(destName);
		// 群人数
		TextView number_people = (TextView) findViewById(R.id.number_people);

		sharetitle = (LinearLayout) findViewById(R.id.sharetitle);
		// Sends a share request with arguments (destId, 0, 0), marks the user as sharing, and
		// picks the banner text from the two share flags. It then opens the share screen with
		// request code 0; its outcome returns as result code 100 or 110.
		sharetitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 请求共享.....
				JNI.sendShareLocationRequest(destId, 0, 0);
				Common.isMyShare = true;
				if (Common.isMyShare && !Common.isOtherShare) {
					sharetext.setText("我正在共享位置");
				} else if (!Common.isMyShare && Common.isOtherShare) {
					sharetext.setText(destName + "正在共享位置");
				} else if (Common.isMyShare && Common.isOtherShare) {
					sharetext.setText("两人正在共享位置");
				}
				Intent in = new Intent(ChatActivity.this,
						ShareLocationActivity.class);
				Bundle bun = new Bundle();
				bun.putInt("toid", destId);
				in.putExtras(bun);
				startActivityForResult(in, 0);

			}
		});

		sharetext = (TextView) findViewById(R.id.sharetext);

		// 消息列表
		msgList.clear();
		String destHead = null;
		// For one-to-one chats the right button opens the popup menu, and the banner shows when
		// either side is sharing. Integer.MAX_VALUE as the id bound with a limit of 15 loads the
		// first page.
		if (chatType == 0) {
			// 单聊
			right_iv.setImageResource(R.drawable.zhankaifu);
			right_iv.setVisibility(View.VISIBLE);
			right_bt.setBackground(null);
			right_bt.setVisibility(View.VISIBLE);
			right_bt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					uploadImage();
				}
			});
			if (Common.isMyShare || Common.isOtherShare) {
				sharetitle.setVisibility(View.VISIBLE);
				if (Common.isMyShare && !Common.isOtherShare) {
					sharetext.setText("我正在共享位置");
				} else if (!Common.isMyShare && Common.isOtherShare) {
					sharetext.setText(destName + "正在共享位置");
				} else
					sharetext.setText("两人正在共享位置");

			} else
				sharetitle.setVisibility(View.GONE);
			number_people.setVisibility(View.GONE);
			destHead = this.getIntent().getExtras().getString("destHead");
			DBMChatMessage.queryMessageById(Web.getgUserID(), destId,
					Integer.MAX_VALUE, 15, msgList);
		} else if (chatType == 1) {
			// 群聊
			right_iv.setImageResource(R.drawable.icon_qunbiao);
			right_iv.setVisibility(View.VISIBLE);
			right_bt.setBackground(null);
			right_bt.setVisibility(View.VISIBLE);
			right_bt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent inten = new Intent(ChatActivity.this,
							ChatMessagesActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("groupId", destId);
					inten.putExtras(bundle);
					startActivity(inten);
				}
			});
			number_people.setVisibility(View.VISIBLE);
			int num = this.getIntent().getExtras().getInt("groupNum");
			number_people.setText("(" + num + ")");
			DBMGroupCharMessage.queryMessageById(Web.getgUserID(), destId,
					Integer.MAX_VALUE, 15, msgList);
		}
		// 0 单聊
		// 1 群聊
		chatmanager.setId(destId, chatType, destName, destHead);

		// The page is reversed before it reaches the adapter; onRefresh reverses each older page
		// the same way.
		Collections.reverse(msgList);
		msgAdapter = new ChatMessageAdapter(this, msgList);
		// Download progress for chat items reaches this adapter until onDestroy unbinds it.
		DownloadMgr.getInstance().bindChatMessageListener(msgAdapter);
		lvChatContent = (XScrollListView) findViewById(R.id.lvChatContent);
		lvChatContent.sethidefoot();
		lvChatContent.setPullLoadEnable(false);
		// Pull-to-refresh is enabled only when a full page of 15 came back; a shorter page means
		// no older rows are left.
		if (msgList.size() >= 15) {
			lvChatContent.setPullRefreshEnable(true);
		} else
			lvChatContent.setPullRefreshEnable(false);

		lvChatContent.setXListViewListener(this);
		lvChatContent.setAdapter(msgAdapter);
		lvChatContent.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				llExMenu.setVisibility(View.GONE);
				hideInput(etChatMsg);
			}
		});
		// Makes the list scroll to the bottom whenever new items are added.
		lvChatContent.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		findViewById(R.id.title_img).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing also finishes a ChooseGroupChatActivity instance if one exists.
				if (ChooseGroupChatActivity.instance != null) {
					ChooseGroupChatActivity.instance.finish();
				}
				ChatActivity.this.finish();
			}
		});
	}

	/**
	 * 建立语音存储目录及语音文件
	 * 
	 * @return 语音文件路径，创建失败时为null
	 */
	private String buildVoiceFilePath() {
		// A missing external storage directory only triggers a toast and the method carries on.
		// The audio directory is created if absent, and a leftover file with the same name is
		// replaced. The method returns null only when createNewFile throws.
		String strFilePath = null;
		// 该文件存放目录
		File file;
		if (!Environment.getExternalStorageDirectory().exists()) {
			Toast.makeText(ChatActivity.this, "没有sdcard", Toast.LENGTH_SHORT)
					.show();
		}
		// 文件名称
		String fileName = PRIFIX_AUDIO_FILE + System.currentTimeMillis()
				+ SUFFIX_AUDIO_FILE;
		file = new File(HEALTHY_AUDIO_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}
		// 创建语音文件对象
		strFilePath = HEALTHY_AUDIO_PATH + File.separator + fileName;
		file = new File(strFilePath);
		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			strFilePath = null;
		}

		return strFilePath;
	}

	/**
	 * 更新语音音量显示状态
	 * 
	 * @param signalEMA
	 */
	private void updateDisplay(double signalEMA) {
		// The integer part of the signal picks an image in pairs: 0–1 gives ic_volume1 and 10–11
		// gives ic_volume6. Any other value, including negatives and 12 or more, gives ic_volume7.
		// For example, 4.7 truncates to 4 and shows ic_volume3.
		switch ((int) signalEMA) {
		case 0:
		case 1:
			ivVolume.setImageResource(R.drawable.ic_volume1);
			break;
		case 2:
		case 3:
			ivVolume.setImageResource(R.drawable.ic_volume2);
			break;
		case 4:
		case 5:
			ivVolume.setImageResource(R.drawable.ic_volume3);
			break;
		case 6:
		case 7:
			ivVolume.setImageResource(R.drawable.ic_volume4);
			break;
		case 8:
		case 9:
			ivVolume.setImageResource(R.drawable.ic_volume5);
			break;
		case 10:
		case 11:
			ivVolume.setImageResource(R.drawable.ic_volume6);
			break;
		default:
			ivVolume.setImageResource(R.drawable.ic_volume7);
			break;
		}
	}

	/**
	 * 开始计时
	 */

	private int second = 0;
	/**
	 * Carries only the countdown task, so removeCallbacks(task) leaves mHandler's record messages
	 * alone.
	 */
	private Handler handler = new Handler();
	private float density;
	/**
	 * Reschedules itself every 1000 ms. From 0 to 49 it only counts. From 50 to 59 it swaps the
	 * hint for a countdown of 60 minus second, showing 10 at 50 and 1 at 59.
	 */
	private Runnable task = new Runnable() {
		@Override
		public void run() {
			if (second < 50) {
				handler.postDelayed(this, 1000);
				second++;
			} else if (second >= 50 && second < 60) {
				ivVoiceHint.setVisibility(View.GONE);
				daojishi.setVisibility(View.VISIBLE);
				daojishi.setText("" + (60 - second));
				handler.postDelayed(this, 1000);
				second++;
			} else if (second == 60) {
				voiceDuration = 60 * 1000;
				isVoiceAvilable = true;
				// 停止计时
				handleVoiceEnd();
				handler.removeCallbacks(this);
				// 如果未取消而且语音有效
				if (isCancel == false && isVoiceAvilable) {
					// 停止录音
					stopRecord();
				}
			}
		}
	};

	/**
	 * 开始录音
	 * 
	 * @param path
	 */
	private void startRecord(String path) {
		// Volume polling starts with the recorder and runs until handleVoiceEnd removes it.
		voiceHelp.startVoice(path);
		// 显示声音音量显示的更新
		mHandler.postDelayed(updateVolumeTask, POLL_INTERVAL);
	}

	/**
	 * 停止录音
	 */
	private void stopRecord() {
		voiceHelp.stopVoice();
	}

	/**
	 * 语音录入开始
	 */
	private void handleVoiceStart() {
		// Recording itself begins POLL_INTERVAL later through mHandler, while the countdown starts
		// at once.
		isVoiceAvilable = true;
		llVoicePopup.setVisibility(View.VISIBLE);
		ivVoiceHint.setVisibility(View.VISIBLE);
		daojishi.setVisibility(View.GONE);
		mHandler.sendEmptyMessageDelayed(HANDLE_MSG_START_VOICE_RECORD,
				POLL_INTERVAL);

		// 开始计时
		second = 0;
		handler.postDelayed(task, 0);
	}

	/**
	 * 语音录入结束
	 */
	private void handleVoiceEnd() {
		// 隐藏语音popup
		llVoicePopup.setVisibility(View.GONE);
		// 停止声音音量显示更新
		mHandler.removeCallbacks(updateVolumeTask);
	}

	/**
	 * 隐藏键盘
	 * 
	 * @param view
	 */
	public void hideInput(View view) {
		// Besides closing the keyboard, every toolbar icon is reset to its unselected image.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		btChatMenu1.setBackground(getResources().getDrawable(
				R.drawable.icon_tianjia));
		btChatMode1.setBackground(getResources().getDrawable(
				R.drawable.icon_yuyin));
		shipingduijian1.setBackground(getResources().getDrawable(
				R.drawable.icon_shipin));
		tupian1.setBackground(getResources().getDrawable(R.drawable.icon_tu));
		paizhao1.setBackground(getResources().getDrawable(
				R.drawable.icon_xiangji));
	}

	/**
	 * 相关图标或按钮点击
	 * 
	 * @param v
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		Intent in;
		switch (v.getId()) {
		// Opens the image chooser limited to one image with request code 0; the chosen images come
		// back under result code 200.
		case R.id.tupian:
			Intent intent = new Intent(this, ImageChooseActivity.class);
			intent.putExtra("can_add_image_size", 1);
			startActivityForResult(intent, 0);
			break;
		case R.id.send:
			// Sends the trimmed text as type 0. Text of only whitespace is rejected with a toast.
			// Clearing the field afterwards fires the watcher with empty text.
			if (hasInput) {
				String content = etChatMsg.getText().toString().trim();
				if (TextUtils
						.isEmpty(etChatMsg.getText().toString().trim())) {
					Toast.makeText(ChatActivity.this, "发送内容不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				}
				ChatMessage msg = new ChatMessage();
				msg.setContent(content);
				msg.setMsgtype(0);
				sendMsg(msg, false);
				etChatMsg.setText("");
				send.setBackgroundColor(getResources().getColor(R.color.dark_gray));

			}
			break;

		// 切换表情选项卡
		case R.id.ivEmotionMenu:
			hideInput(etChatMsg);

			// The panel opens 30 ms after hideInput has asked the keyboard to close.
			llExMenu.postDelayed(new Runnable() {
				@Override
				public void run() {
					llExMenu.setVisibility(View.VISIBLE);
					// Adding 0.5 rounds to the nearest pixel: at density 2.0, 150 dp gives 300.5,
					// which becomes 300 px.
					vpExMenu.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							(int) (150 * density + 0.5f)));
					vpExMenu.setAdapter(emotionAdapter);
					cmtEmotion.setVisibility(View.VISIBLE);
					ipiExMenu.notifyDataSetChanged();
					ipiExMenu.setCurrentItem(0);
				}
			}, 30);
			break;
		// 点击输入框时隐藏附加菜单
		case R.id.etChatMessage:
			llExMenu.setVisibility(View.GONE);
			break;
		// 切换语音选项卡
		case R.id.btChatMode:
			hideInput(etChatMsg);
			btChatMenu1.setBackground(getResources().getDrawable(
					R.drawable.icon_tianjia));
			btChatMode1.setBackground(getResources().getDrawable(
					R.drawable.icon_yuyin1));
			shipingduijian1.setBackground(getResources().getDrawable(
					R.drawable.icon_shipin));
			tupian1.setBackground(getResources().getDrawable(
					R.drawable.icon_tu));
			paizhao1.setBackground(getResources().getDrawable(
					R.drawable.icon_xiangji));

			llExMenu.postDelayed(new Runnable() {
				@Override
				public void run() {
					llExMenu.setVisibility(View.VISIBLE);
					vpExMenu.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							(int) (150 * density + 0.5f)));
					vpExMenu.setAdapter(voiceAdapter);
					cmtEmotion.setVisibility(View.GONE);
					voiceAdapter.setEmotionMode(false);
					ipiExMenu.notifyDataSetChanged();
					ipiExMenu.setCurrentItem(0);
				}
			}, 30);
			break;
		// The video panel is 220 dp tall, compared with 150 dp for the other panels.
		case R.id.shipingduijian:
			btChatMenu1.setBackground(getResources().getDrawable(
					R.drawable.icon_tianjia));
			btChatMode1.setBackground(getResources().getDrawable(
					R.drawable.icon_yuyin));
			shipingduijian1.setBackground(getResources().getDrawable(
					R.drawable.icon_shipin1));
			tupian1.setBackground(getResources().getDrawable(
					R.drawable.icon_tu));
			paizhao1.setBackground(getResources().getDrawable(
					R.drawable.icon_xiangji));
			hideInput(etChatMsg);
			llExMenu.postDelayed(new Runnable() {
				@Override
				public void run() {
					llExMenu.setVisibility(View.VISIBLE);
					vpExMenu.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							(int) (220 * density + 0.5f)));
					vpExMenu.setAdapter(videoAdapter);
					cmtEmotion.setVisibility(View.GONE);
					videoAdapter.setEmotionMode(false);
					ipiExMenu.notifyDataSetChanged();
					ipiExMenu.setCurrentItem(0);
				}
			}, 30);
			break;

		// Opens the camera with "state" 1 under request code 1; its "thumb" extra is later sent as
		// a photo.
		case R.id.paizhao:// 打开相机
			in = new Intent(this, MCamera.class);
			Bundle bd = new Bundle();
			bd.putInt("state", 1);
			in.putExtras(bd);
			startActivityForResult(in, 1);
			break;
		// 切换附加菜单选项卡
		case R.id.btChatMenu:
			hideInput(etChatMsg);
			btChatMenu1.setBackground(getResources().getDrawable(
					R.drawable.icon_tianjia1));
			btChatMode1.setBackground(getResources().getDrawable(
					R.drawable.icon_yuyin));
			shipingduijian1.setBackground(getResources().getDrawable(
					R.drawable.icon_shipin));
			tupian1.setBackground(getResources().getDrawable(
					R.drawable.icon_tu));
			paizhao1.setBackground(getResources().getDrawable(
					R.drawable.icon_xiangji));

			llExMenu.postDelayed(new Runnable() {
				@Override
				public void run() {
					llExMenu.setVisibility(View.VISIBLE);
					vpExMenu.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							(int) (150 * density + 0.5f)));
					vpExMenu.setAdapter(menuAdapter);
					cmtEmotion.setVisibility(View.GONE);
					menuAdapter.setEmotionMode(false);
					ipiExMenu.notifyDataSetChanged();
					ipiExMenu.setCurrentItem(0);
				}
			}, 30);
			break;
		// The faqi, qingkong1 and tqingkong views belong to the popup built in uploadImage, so
		// menuWindow is set whenever they are clicked.
		case R.id.faqi:
			// 群聊
			Bundle bundle = new Bundle();
			bundle.putInt("userId", destId);
			ActivityJump.jumpActivity(this, ChooseGroupChatActivity.class,
					bundle);
			menuWindow.dismiss();
			break;
		case R.id.qingkong1:
			System.out.println("dianji");
			// Deletes the stored one-to-one messages and the last-message entry for destId, then
			// rebuilds the views so the list reloads.
			DBMChatMessage.delete(destId);
			DBMLastMessage.delete(destId);
			menuWindow.dismiss();
			Toast.makeText(ChatActivity.this, "清空成功", Toast.LENGTH_SHORT)
					.show();

			this.initView();
			break;
		case R.id.tqingkong:
			// 清空聊天记录
			DBMChatMessage.delete(destId);
			DBMLastMessage.delete(destId);
			menuWindow.dismiss();
			Toast.makeText(ChatActivity.this, "清空成功", Toast.LENGTH_SHORT)
					.show();

			this.initView();
			break;
		default:
			break;
		}
	}

	/**
	 * Stamps an outgoing message with the current user as source, destId as target, read flag 1,
	 * direction 1 and status 3. The send callback later changes the status. Type 20 also records
	 * this chat as the user's active share.
	 */
	private void initMessage(ChatMessage msg) {
		msg.setSourceUid(Web.getgUserID());
		msg.setDestUid(destId);
		msg.setIsread(1);
		msg.setDirecTion(1);
		msg.setStatus(3);
		if (msg.getMsgtype() == 20) {
			Common.shareId = destId;
			Common.isMyShare = true;

		}

	}

	/**
	 * 发送消息
	 * 
	 * @param msg
	 *            聊天消息
	 * @param isResend
	 *            是否重新发送
	 */
	public void sendMsg(final ChatMessage msg, boolean isResend) {
		// 处理一下数据
		initMessage(msg);
		// The count is taken before the new message is added, so a 15th message enables
		// pull-to-refresh only on the next send.
		if (msgAdapter.getCount() >= 15) {
			lvChatContent.setPullRefreshEnable(true);
		} else
			lvChatContent.setPullRefreshEnable(false);
		// A new message is appended. A resent one is already in the list, so only the adapter is
		// refreshed.
		if (!isResend) {
			msgList.add(msg);
			msgAdapter.notifyDataSetChanged();

		} else {
			msgAdapter.updateItem();
		}
		chatmanager.sendChatMessage(msg, isResend,
				new OnSendChatMessageListener() {
					// 发送完毕之后执行的方法
					@Override
					public void onSendChatMessage(final boolean isSuccess,
							final ChatMessage chatMsg) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								ChatMessage message;
								// On failure the local message is marked status 2, with a toast
								// when the returned message has id -1. On success the manager's
								// returned message is marked status 1 and saved instead.
								if (!isSuccess) {
									if (chatMsg != null) {
										// 消息ID为-1表示好友关系不存在
										if (chatMsg.getMessageID() == -1) {
											Toast.makeText(ChatActivity.this,
													"好友关系不存在",
													Toast.LENGTH_SHORT).show();
										}
									}
									message = msg;
									message.setStatus(2);

								} else {
									System.out.println("----:true"
											+ chatMsg.getMessageID());
									message = chatMsg;
									message.setStatus(1);
								}
								// For type 20 the banner is refreshed if this chat is the one
								// being shared.
								if (msg.getMsgtype() == 20) {
									if (Common.shareId == destId) {
										sharetitle.setVisibility(View.VISIBLE);
										if (Common.isMyShare
												&& !Common.isOtherShare) {
											sharetext.setText("我正在共享位置");
										} else if (!Common.isMyShare
												&& Common.isOtherShare) {
											sharetext.setText(destName
													+ "正在共享位置");
										} else if (Common.isMyShare
												&& Common.isOtherShare) {
											sharetext.setText("两人正在共享位置");
										}
									} else
										sharetitle.setVisibility(View.GONE);
								}

								// The adapter item is updated only when savemsg does not return
								// -1.
								if (chatmanager.savemsg(message) != -1) {
									msgAdapter.updateItem(message);
								}
							}
						});
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Nothing is handled when data is null. Otherwise the result code and the request code are
		// each checked in turn, so one result can match a case in both switches.
		if (data != null) {
			long dur = 0;
			String videoPath = null;
			switch (resultCode) {
			// 100 sends a share request with arguments (destId, 0, 1), clears the user's own flag
			// and shows the other side as sharing. 110 sends a type-21 "share ended" message. 200
			// sends each chosen image as a photo.
			case 100:
				JNI.sendShareLocationRequest(destId, 0, 1);
				Common.isMyShare = false;
				sharetitle.setVisibility(View.VISIBLE);
				sharetext.setText(destName + "正在共享位置");
				break;
			case 110:
				// 位置共享结束了
				ChatMessage msg = new ChatMessage();
				msg.setSourceUid(Web.getgUserID());
				msg.setDestUid(destId);
				msg.setDestType(chatType);
				msg.setContent("共享已结束");
				msg.setMsgtype(21);
				sendMsg(msg, false);
				Common.isMyShare = false;
				sharetitle.setVisibility(View.GONE);
				break;
			case 200:
				Bundle bun = data.getExtras();
				List<ImageItem> list = (List<ImageItem>) bun
						.getSerializable("image_list");
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						handlePhotoIntent(list.get(i).getSourcePath());
					}
				}
				break;

			}
			switch (requestCode) {
			case 1:

				Bundle bundle = data.getExtras();
				String filePath = bundle.getString("thumb");
				handlePhotoIntent(filePath);

				break;
			case 2:
				// GetPathFromUri.getPath fills the static mDuration read on the next line, which
				// is in milliseconds and is converted to seconds.
				Uri uri = data.getData();
				if (uri != null) {

					videoPath = GetPathFromUri.getPath(this, uri);
					dur = (GetPathFromUri.mDuration) / 1000;
				}
				handleVideoResult(videoPath, dur);
				break;
			case 3:
				Bundle videoBundle = data.getExtras();
				videoPath = videoBundle.getString("videoPath");
				dur = videoBundle.getInt("second");
				handleVideoResult(videoPath, dur);
				break;
			// The location goes out as type 4 with JSON built by concatenation. For example, lat
			// 1.5, lng 2.5 and address X give {"lat":1.5,"lng":2.5,"address":"X"}.
			case 7:
				// 发送位置
				Bundle positionBundle = data.getExtras();
				double latitude = positionBundle.getDouble("lat");
				double longitude = positionBundle.getDouble("lng");
				String address = positionBundle.getString("address");
				ChatMessage msg = new ChatMessage();
				String content = "{\"lat\":" + latitude + ",\"lng\":"
						+ longitude + ",\"address\":\"" + address + "\"}";
				msg.setContent(content);
				msg.setMsgtype(4);
				sendMsg(msg, false);
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * When the given duration is under 1 second it is read from the file, and a result still under
	 * 1 ends with a toast. Files of 25 MiB (26214400 bytes) or more are refused. If the size
	 * lookup throws, the message is still sent without a file size, as type 3.
	 */
	public void handleVideoResult(String videoPath, long dur) {
		if (videoPath != null) {
			ChatMessage msg = new ChatMessage();
			msg.setContent(videoPath);
			if (dur < 1) {
				dur = (voiceHelp.getDuration(videoPath));
			}
			System.out.println("----时间" + dur + videoPath);
			if (dur < 1) {
				Toast.makeText(this, "视频时长太短", Toast.LENGTH_SHORT).show();
			} else {
				try {
					System.out.println("fileSize:"
							+ (int) FileOperation.getFileSizes(videoPath));
					if ((int) FileOperation.getFileSizes(videoPath) >= 1024 * 1024 * 25) {
						Toast.makeText(this, "不能上传大于25M的视频",
								Toast.LENGTH_SHORT).show();
						return;
					} else
						msg.setFileSize((int) FileOperation
								.getFileSizes(videoPath));
				} catch (Exception e) {
					e.printStackTrace();
				}
				msg.setTimeLen((int) dur);
				msg.setMsgtype(3);
				sendMsg(msg, false);
			}

		}
	}

	/**
	 * Same checks and limits as handleVideoResult, but the message goes out as type 6.
	 */
	public void handleDuijiangVideoResult(String videoPath, long dur) {
		if (videoPath != null) {
			ChatMessage msg = new ChatMessage();
			msg.setContent(videoPath);
			if (dur < 1) {
				dur = (voiceHelp.getDuration(videoPath));
			}
			System.out.println("----时间" + dur + videoPath);
			if (dur < 1) {
				Toast.makeText(this, "视频时长太短", Toast.LENGTH_SHORT).show();
			} else {
				try {
					System.out.println("fileSize:"
							+ (int) FileOperation.getFileSizes(videoPath));
					if ((int) FileOperation.getFileSizes(videoPath) >= 1024 * 1024 * 25) {
						Toast.makeText(this, "不能上传大于25M的视频",
								Toast.LENGTH_SHORT).show();
						return;
					} else
						msg.setFileSize((int) FileOperation
								.getFileSizes(videoPath));
				} catch (Exception e) {
					e.printStackTrace();
				}
				msg.setTimeLen((int) dur);
				msg.setMsgtype(6);
				sendMsg(msg, false);
			}
		}
	}

	/**
	 * Photos over 10 MiB (10485760 bytes) are refused, and exactly 10 MiB passes. timeLen carries
	 * sendPhoneType. A failed size lookup still lets the photo be sent.
	 */
	private void handlePhotoIntent(String filePath) {
		if (filePath != null) {
			ChatMessage msg = new ChatMessage();
			msg.setContent(filePath);
			msg.setMsgtype(1);
			msg.setTimeLen(sendPhoneType);
			try {
				if (FileOperation.getFileSizes(filePath) > 1024 * 1024 * 10) {
					Toast.makeText(this, "图片太大", Toast.LENGTH_SHORT).show();
					return;
				} else
					msg.setFileSize((int) FileOperation.getFileSizes(filePath));
			} catch (Exception e) {
				e.printStackTrace();
			}
			sendMsg(msg, false);

		}
	}

	@Override
	public void onTriggerEvent(View v, EventCode eventCode) {
		// Closes the menu adapter's popup if it is showing; the event code is not used further.
		PopupWindow popupWindow = menuAdapter.getPopupWindow();
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}

		// 处理菜单
		switch (eventCode) {
		default:
			break;
		}
	}

	/**
	 * Created in uploadImage with this activity passed in; the faqi and clear cases in onClick
	 * dismiss it.
	 */
	private SelectPicPopupWindow menuWindow; // 弹出框
	/**
	 * Reads the recorder amplitude every POLL_INTERVAL and reposts itself until handleVoiceEnd
	 * removes it.
	 */
	private Runnable updateVolumeTask = new Runnable() {
		@Override
		public void run() {
			voiceHelp.getAmplitude();
			mHandler.postDelayed(updateVolumeTask, POLL_INTERVAL);
		}
	};

	public void uploadImage() {
		// Anchored top-right, 40 px in from the edge, just below the header. For example, a 96 px
		// header and a 48 px frame top place it at y 144.
		menuWindow = new SelectPicPopupWindow(this, 4, this);
		// 显示窗口
		menuWindow.showAtLocation(
				(View) ChatActivity.this.findViewById(R.id.right_bt2), Gravity.TOP
						| Gravity.RIGHT, 40, header_top.getHeight()
						+ getStatusBarHeight()); // 设置layout在PopupWindow中显示的位置
	}

	/**
	 * Returns the top of the window's visible display frame, used here as the status bar height.
	 */
	public int getStatusBarHeight() {
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		return rect.top;
	}

	@Override
	protected void onDestroy() {
		hideInput(etChatMsg);
		System.out.println("_____ondestory");
		// If the user is sharing in this chat, a stop request goes out when the other side also
		// shares; otherwise a type-21 "share ended" message is sent. Either way the user's flag is
		// cleared.
		if (Common.isMyShare && Common.shareId == destId) {
			// 请求停止...
			if (Common.isOtherShare)
				JNI.sendShareLocationRequest(destId, 0, 1);
			else {
				ChatMessage msg = new ChatMessage();
				msg.setSourceUid(Web.getgUserID());
				msg.setDestUid(destId);
				msg.setDestType(chatType);
				msg.setContent("共享已结束");
				msg.setMsgtype(21);
				sendMsg(msg, false);
			}
			Common.isMyShare = false;
		}
		// Detaches the chat manager from this conversation with id -1. The chat type stays, so a
		// reply that comes after this is still saved in this chat's table.
		chatmanager.setId(-1, chatType, "", "");
		DownloadMgr.getInstance().unBindChatMessageListener(msgAdapter);
		super.onDestroy();
	}

	@Override
	public void onReceivedChatMsg(ChatMessage msg) {
		// Type 62 shows a toast and closes the chat. Any other message is appended and the banner
		// refreshed, and type 21 hides the banner.
		if (msg.getMsgtype() == 62) {
			Toast.makeText(ChatActivity.this, "本群已解散", Toast.LENGTH_SHORT)
					.show();
			ChatActivity.this.finish();

		} else {
			msgList.add(msg);
			msgAdapter.notifyDataSetChanged();
			if (Common.shareId == destId) {
				sharetitle.setVisibility(View.VISIBLE);
				if (Common.isMyShare && !Common.isOtherShare) {
					sharetext.setText("我正在共享位置");
				} else if (!Common.isMyShare && Common.isOtherShare) {
					sharetext.setText(destName + "正在共享位置");
				} else if (Common.isMyShare && Common.isOtherShare) {
					sharetext.setText("两人正在共享位置");
				}
			} else
				sharetitle.setVisibility(View.GONE);
			if (msg.getMsgtype() == 21) {
				sharetitle.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onUpdateShare() {
		// The banner shows whenever either flag is set, with text chosen by which side is sharing.
		if (Common.isMyShare || Common.isOtherShare) {
			sharetitle.setVisibility(View.VISIBLE);
			if (Common.isMyShare && !Common.isOtherShare) {
				sharetext.setText("我正在共享位置");
			} else if (!Common.isMyShare && Common.isOtherShare) {
				sharetext.setText(destName + "正在共享位置");
			} else if (Common.isMyShare && Common.isOtherShare) {
				sharetext.setText("两人正在共享位置");
			}
		} else
			sharetitle.setVisibility(View.GONE);
	}

	@Override
	public void onRefresh() {
		// Loads up to 15 rows, passing msgAdapter.getGetMaxId() where initView passes
		// Integer.MAX_VALUE. The reversed page is placed before the current messages: a page of 15
		// in front of 20 shown gives 35, with the page first.
		int count = 0;
		List<ChatMessage> list = new ArrayList<ChatMessage>();
		if (chatType == 0) {
			DBMChatMessage.queryMessageById(Web.getgUserID(), destId,
					msgAdapter.getGetMaxId(), 15, list);
			count = list.size();
		} else if (chatType == 1) {
			DBMGroupCharMessage.queryMessageById(Web.getgUserID(), destId,
					msgAdapter.getGetMaxId(), 15, list);
			count = list.size();
		}
		// The query is asked for 15 rows, so this only stays enabled if it returns a full page.
		if (count >= 15) {
			lvChatContent.setPullRefreshEnable(true);
		} else
			lvChatContent.setPullRefreshEnable(false);
		Collections.reverse(list);
		list.addAll(msgList);
		msgList.clear();
		msgList.addAll(list);
		lvChatContent.stopRefresh();
		msgAdapter.notifyDataSetChanged();

	}

	@Override
	public void onLoadMore() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideInput(etChatMsg);
	}

	/**
	 * Lets other classes close the extra panel.
	 */
	public void setViewGone() {
		llExMenu.setVisibility(View.GONE);
	}

	// 语音按钮的触摸事件
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Searching the touched view itself returns that view when it is btnvoice, so btn is the
		// button being pressed.
		final ImageView btn = (ImageView) v.findViewById(R.id.btnvoice);
		switch (v.getId()) {
		case R.id.btnvoice:
			int curX = (int) event.getX();
			int curY = (int) event.getY();

			switch (event.getAction()) {
			// 按住事件发生后执行代码的区域
			case MotionEvent.ACTION_DOWN:

				handleVoiceStart();
				btn.setImageResource(R.drawable.yuyinshi);
				break;

			// 移动事件发生后执行代码的区域
			case MotionEvent.ACTION_MOVE:
				// A finger inside the button keeps the recording; sliding outside marks it
				// cancelled, and moving back in clears the cancel.
				if (curX >= 0 && curX <= v.getWidth() && curY >= 0
						&& curY <= v.getHeight()) {
					isCancel = false;
					prompt.setText("手指上滑，取消发送");
				} else {
					isCancel = true;
					prompt.setText("松开取消");
					btn.setImageResource(R.drawable.yuyinyikong);

				}
				break;

			// 松开事件发生后执行代码的区域
			case MotionEvent.ACTION_UP:
				// 录音时间
				voiceStartTime = event.getDownTime();
				voiceStopTime = event.getEventTime();
				voiceDuration = voiceStopTime - voiceStartTime;
				isVoiceAvilable = (voiceDuration > 300);
				if (!isVoiceAvilable) {
					btn.setImageResource(R.drawable.yuyinyikong);
					Toast.makeText(ChatActivity.this, "语音时间太短！", 0).show();
				}
				btn.setImageResource(R.drawable.yuyinyikong);
				// 停止计时
				if (handler != null) {
					handler.removeCallbacks(task);
				}
				handleVoiceEnd();
				// 如果未取消而且语音有效
				if (isCancel == false && isVoiceAvilable) {
					// 停止录音
					stopRecord();
				} else if (isCancel && isVoiceAvilable) {
					stopRecord();
				}
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
		// Consuming every event keeps the MOVE and UP events coming to this listener.
		return true;
	}

	// 按下返回键时关闭相关页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean temp;
		// Back also finishes any open SendPictureActivity or ImageZoomActivity instance before
		// this chat.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (SendPictureActivity.instance != null) {
				SendPictureActivity.instance.finish();
			}
			if (ImageZoomActivity.instance != null) {
				ImageZoomActivity.instance.finish();
			}
			this.finish();
			temp = false;
		} else {
			temp = super.onKeyDown(keyCode, event);
		}
		return temp;
	}
}
