/*
 * Shows the detail of one diary entry fetched by id, and lets the viewer like it, comment or
 * reply, delete their own comments, delete their own diary, play its voice clip, page through its
 * images and share it. onCreate starts a background fetch. Its callback posts message 77 to
 * MyHandler, and the handler calls initView to bind every view from the loaded diaryList. Each
 * later action shows the progress dialog and starts a worker Runnable. The worker's callback posts
 * a code (99 like, 100 comment, 88 comment deleted) that MyHandler applies to the local lists and
 * adapters instead of reloading. The fields arg and isCh record the tapped comment and the reply
 * mode, and must be set before the dialog, worker and handler read them. Leaving returns the
 * comment count and like flag with result code 200.
 */
package com.elmetec.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetec.R;
import com.elmetec.adapter.CommentsAdapter;
import com.elmetec.adapter.HorizontalListViewAdapter;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.DiaryComment;
import com.elmetec.bean.DiaryFile;
import com.elmetec.bean.DiaryList;
import com.elmetec.bean.ImageItem;
import com.elmetec.bean.PraiseList;
import com.elmetec.bean.ShareInfo;
import com.elmetec.chatutil.EmotionViewPagerAdapter;
import com.elmetec.diary.DiaryUtil;
import com.elmetec.util.CustomProgressDialog;
import com.elmetec.util.SelectPicPopupWindow;
import com.elmetec.util.ShareUitl;
import com.elmetec.view.CustomEmotionTab;
import com.elmetec.view.HorizontalListView;
import com.elmetec.view.NoScrollListView;
import com.elmetec.view.page.IconPageIndicator;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One onClick serves the delete, like, share and back buttons, the comment dialog's send and emoji
 * buttons, and the popup's send and cancel buttons. onDismiss restores the window dimming after
 * the comment popup closes.
 */
public class FriendDiaryDetailActivity extends BaseActivity implements OnClickListener,
		OnDismissListener {

	private ViewPager viewpager;
	private LinearLayout yiyun;
	private TextView the_text, left_tv;
	private LinearLayout rl_friend;
	private ImageView friend_portrait;
	private TextView friend_userName, title_name, dianzan_count, pinglun_count,
			published_time, yuyin_time;
	private HorizontalListView gridView;
	private NoScrollListView cListView;

	private DiaryList diaryList;
	private List<DiaryFile> diaryFile;
	private List<DiaryComment> xlist;
	/**
	 * Starts as the intent extra, or 0 if absent, for the detail fetch. initView then overwrites
	 * it with the loaded diary's own id.
	 */
	private int diaryId;
	private LinearLayout comments_praise_layout;
	private List<PraiseList> praise;
	private CommentsAdapter cAdapter;
	private HorizontalListViewAdapter pAdepter;
	private LinearLayout back;

	private String st;
	/**
	 * Length of the voice clip, shown with an apostrophe suffix, so 12 shows as "12'".
	 */
	private int timeLen;
	/**
	 * Background animation of the voice icon. Frame 2 is selected whenever playback stops, so it
	 * is the resting frame.
	 */
	private AnimationDrawable ad;
	private ImageView yuyintubiao, yuyin_tubiao;
	/**
	 * True when the comment being written is a reply to the comment at arg, and false when it is a
	 * top-level comment on the diary. showMyDialog, runnable2 and handler case 100 all branch on
	 * it.
	 */
	private boolean isCh = false;
	/**
	 * Set to null after a manual stop or a finished clip. The voice click therefore checks for
	 * null before asking isPlaying, and startplay builds a new player.
	 */
	private MediaPlayer player = new MediaPlayer();
	private LinearLayout dianzan, pinglun;
	private ImageView pinglun_pic, dianzan_pic;
	/**
	 * Once true, further like clicks send no request for as long as this activity lives.
	 */
	private boolean praiseBoolean = false;
	private PraiseList toux;
	private LinearLayout send_pinglun2;
	/**
	 * 1 when the current user has liked the diary. It is returned to the caller under "praise" on
	 * leaving.
	 */
	private int praiseIs;

	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	private LinearLayout share;
	private ShareInfo shareInfo;
	private ShareUitl shareUitl;
	private SelectPicPopupWindow poupWindow;
	private int dstId;
	private String conetnt;
	private LayoutInflater mInflater;
	private Dialog dia;
	private Dialog mdialog;
	private Dialog myDialog;
	private DiaryComment diaryComment;
	private List<String> str;
	private String content;
	private RelativeLayout rl_pic;
	private ImageItem imageitem;
	private List<ImageItem> pDataList;
	private String publishName;
	private int position2;
	 private ScrollView scroleview;
	 
	 
	 private ViewPager vpExMenu;
	 private EmotionViewPagerAdapter emotionAdapter;
	 private CustomEmotionTab cmtEmotion;
	 private IconPageIndicator ipiExMenu;
	 /**
	  * Position in xlist of the comment last tapped. It is read by the reply hint, by runnable2
	  * for the reply target, by runnable4 for the comment to delete and by handler case 88 for the
	  * row to remove.
	  */
	 private int arg;
	 private TextView published_address;
	 private LinearLayout llExMenu;
		private InputMethodManager imm;
		private float density;
		private EditText eContent;
		/**
		 * Target user id sent with a comment: the replied comment's author, or 0 for a top-level
		 * comment.
		 */
		private int lastDstId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_diary);
		LetterApplication.addActivity(this);
		back = (LinearLayout) findViewById(R.id.back);
		title_name = (TextView) findViewById(R.id.title_name);

		yuyintubiao = (ImageView) findViewById(R.id.yuyin_tubiao);
		rl_pic = (RelativeLayout) findViewById(R.id.rl_pic);

		dianzan_count = (TextView) findViewById(R.id.dianzan_count);
		pinglun_count = (TextView) findViewById(R.id.pinglun_count);
		share = (LinearLayout) findViewById(R.id.share);
		scroleview = (ScrollView) findViewById(R.id.scroleview);
		left_tv = (TextView) findViewById(R.id.left_tv);
		published_address = (TextView) findViewById(R.id.published_address);
		scroleview.smoothScrollTo(0, 20);
		title_name.setText("详情");
		left_tv.setText("返回");
		left_tv.setVisibility(View.VISIBLE);
		// The shared flag is cleared on entry. The delete confirmation is the only place on this
		// screen that sets it back to true.
		Web.setBoolean1(false);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		share.setOnClickListener(this);
		back.setOnClickListener(this);
		diaryId = getIntent().getIntExtra("diaryId", 0);
		// initView runs only after this fetch succeeds, so most view fields stay null until
		// message 77 arrives. If the fetch fails, only a toast is shown.
		startProgressDialog();
		new Thread(runnable5).start();
		
		System.out.println("diaryId"+diaryId);
		// Used to turn the emoji pager's 150 dp height into pixels. With density 2.0 that is 150 ×
		// 2.0 + 0.5 = 300.5, cast to 300 px.
		density = getResources().getDisplayMetrics().density;
	}

	/**
	 * Binds all content from diaryList, so it requires diaryList to be set. It is reached from
	 * handler case 77 after the detail fetch succeeds.
	 */
	private void initView() {
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		yiyun = (LinearLayout) findViewById(R.id.yuyin);
		the_text = (TextView) findViewById(R.id.the_text);
		rl_friend = (LinearLayout) findViewById(R.id.rl_firend);
		friend_portrait = (ImageView) findViewById(R.id.friend_portrait);
		friend_userName = (TextView) findViewById(R.id.friend_userName);
		published_time = (TextView) findViewById(R.id.published_time);
		gridView = (HorizontalListView) findViewById(R.id.gridView2);
		cListView = (NoScrollListView) findViewById(R.id.comments);
		dianzan = (LinearLayout) findViewById(R.id.dianzan);
		pinglun = (LinearLayout) findViewById(R.id.pinglun);
		pinglun_pic = (ImageView) findViewById(R.id.pinglun_pic);
		dianzan_pic = (ImageView) findViewById(R.id.dianzan_pic);
		send_pinglun2 = (LinearLayout) findViewById(R.id.send_pinglun2);
		comments_praise_layout = (LinearLayout) this
				.findViewById(R.id.comments_praise_layout);

		yuyin_tubiao = (ImageView) findViewById(R.id.yuyin_tubiao);
		yuyin_time = (TextView) findViewById(R.id.yuyin_time);

		diaryFile = this.diaryList.getFileList();
		diaryId = this.diaryList.getDiaryId();
		praise = this.diaryList.getPariseList();
		// The adapter holds the praise list itself. Adding an entry on like and then calling
		// notifyDataSetChanged in case 99 is enough to show the new avatar.
		pAdepter = new HorizontalListViewAdapter(FriendDiaryDetailActivity.this,
				praise);
		gridView.setAdapter(pAdepter);

		// The like strip is hidden when nobody has liked the diary. Otherwise the count reads "(
		// n人 )", for example "( 3人 )" for three likes.
		if (praise.size() < 1) {
			comments_praise_layout.setVisibility(View.GONE);
		} else {
			dianzan_count.setText("( " + praise.size() + "人" + " )");
			comments_praise_layout.setVisibility(View.VISIBLE);
		}

		// The icon starts as the not-liked image and switches to the liked one if any entry's user
		// id equals the current user. In that case praiseIs is set to 1.
		if (praise.size() < 1) {
			dianzan_pic.setImageResource(R.drawable.dianzaner_new);
		} else {
			dianzan_pic.setImageResource(R.drawable.dianzaner_new);
			for (int i = 0; i < praise.size(); i++) {
				if (praise.get(i).getUserId() == Web.getgUserID()) {
					dianzan_pic.setImageResource(R.drawable.dianzan_new);
					praiseIs = 1;
				}
			}
		}

		ad = (AnimationDrawable) yuyin_tubiao.getBackground();
		ad.selectDrawable(2);
		published_address.setText(diaryList.getAddress());
		System.out.println("diaryList.getAddress()"+ diaryList.getAddress());

		LetterApplication.imageLoader.displayImage(
				this.diaryList.getPubheadportrait(), friend_portrait,
				LetterApplication.options);

		// The viewer's remark name for the publisher is preferred. The publish name is used only
		// when the remark is empty or null.
		if (!TextUtils.isEmpty(this.diaryList.getPubRemark()))
			friend_userName.setText(this.diaryList.getPubRemark());
		else
			friend_userName.setText(this.diaryList.getPublishName());

		dianzan.setOnClickListener(this);
		// A top-level comment: isCh is cleared, and the publisher's name is kept so handler case
		// 100 can record it as the target name.
		pinglun.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isCh = false;
				dstId = diaryList.getPublishId();
				publishName = diaryList.getPublishName();
				showMyDialog();
			}
		});

		// Files are split by type. Type 0 entries are image URLs and a type 2 entry is the voice
		// clip, with the last type 2 winning if there are several. Other types are ignored.
		if (str != null)
			str.clear();
		st = null;
		str = new ArrayList<String>();
		for (int i = 0; i < diaryFile.size(); i++) {
			if (diaryFile.get(i).getFileType() == 0) {
				str.add(diaryFile.get(i).getFileUrl());
			} else if (diaryFile.get(i).getFileType() == 2) {
				st = diaryFile.get(i).getFileUrl();
				timeLen = diaryFile.get(i).getTimeLen();
			}
		}
		// The pager exists only when there is at least one image. Each page is inflated up front
		// and its image is loaded by the shared image loader.
		if (str.size() >= 1) {
			rl_pic.setVisibility(View.VISIBLE);
			List<View> views = new ArrayList<View>();
			for (int i = 0; i < str.size(); i++) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.itme_viewpager, null);
				ImageView imageView = (ImageView) view
						.findViewById(R.id.view_pager);
				LetterApplication.imageLoader.displayImage(str.get(i),
						imageView, LetterApplication.options);
				views.add(view);
			}
			ImagePagerAdapter imp = new ImagePagerAdapter(this, views);
			viewpager.setAdapter(imp);

			viewpager.setCurrentItem(0);
		} else {
			rl_pic.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(diaryList.getContent())) {
			the_text.setText(this.diaryList.getContent());
			the_text.setVisibility(View.VISIBLE);
			// Built only when the diary has text. The share button builds its own ShareInfo anyway
			// before sharing.
			shareInfo = new ShareInfo("Q信日记", conetnt,
					diaryList.getPubheadportrait(),
					"http://203.0.113.10:8080/latter_app/diaryShare?diaryId="
							+ diaryId);
		} else {
			the_text.setVisibility(View.GONE);
		}
		// The voice row is shown only when a type 2 file supplied a URL.
		if (!TextUtils.isEmpty(st)) {
			yuyin_time.setText(timeLen + "'");
			yiyun.setVisibility(View.VISIBLE);
		} else {
			yiyun.setVisibility(View.GONE);
		}
		xlist = new ArrayList<DiaryComment>();
		xlist = this.diaryList.getCommentList();
		cAdapter = new CommentsAdapter(FriendDiaryDetailActivity.this,
				FriendDiaryDetailActivity.this, xlist, diaryId);
		cListView.setDivider(null);
		cListView.setAdapter(cAdapter);

		// The comment section is hidden when there are no comments. Otherwise it shows the count,
		// such as "( 2人 )".
		if (diaryList.getCommentList().size() < 1) {
			send_pinglun2.setVisibility(View.GONE);
		} else {
			
			pinglun_count
			.setText("( " + diaryList.getCommentList().size() + "人" + " )");
			
			send_pinglun2.setVisibility(View.VISIBLE);
		}

		// Tapping your own comment opens the popup, whose send action deletes the comment at arg.
		// Tapping someone else's opens the reply dialog with isCh set. arg is recorded in both
		// cases.
		cListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (Web.getgUserID() == xlist.get(arg2).getUserId()) {
					arg=arg2;
					PopuptWindow();
				} else {
					arg = arg2;
					isCh=true;
					showMyDialog();
				}
			}
		});

		// Only the diary's publisher sees the delete button.
		if (diaryList.getPublishId() == Web.getgUserID()) {
			findViewById(R.id.delete).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.delete).setVisibility(View.GONE);
		}
		findViewById(R.id.delete).setOnClickListener(this);

		yiyun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Not playing: start the icon animation and play the type 2 URL found by a fresh
				// scan of the file list. Playing: stop, put the icon back on frame 2, release and
				// drop the player.
				if (player == null || !player.isPlaying()) {
					ad = (AnimationDrawable) yuyin_tubiao.getBackground();
					ad.start();
					List<DiaryFile> dFile = diaryList.getFileList();
					for (int i = 0; i < dFile.size(); i++) {
						if (dFile.get(i).getFileType() == 2) {
							st = dFile.get(i).getFileUrl();
						}
					}
					startplay(st);

				} else {
					player.stop();
					ad.stop();
					ad.selectDrawable(2);
					player.release();
					player = null;
				}
			}
		});

		// Toasts mark the ends of the image pager. With 3 images, selecting index 0 shows the
		// first-image toast and index 2 shows the last-image toast. The image count is recomputed
		// from the file list each time.
		viewpager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				System.out.println("gaib");
				int s = viewpager.getCurrentItem();
				if (s != 0) {
					List<DiaryFile> lisd = diaryList.getFileList();
					List<String> list = new ArrayList<String>();
					for (int i = 0; i < lisd.size(); i++) {
						if (lisd.get(i).getFileType() == 0) {
							list.add(lisd.get(i).getFileUrl());
						}
					}
					if (s == list.size() - 1) {
						Toast.makeText(FriendDiaryDetailActivity.this,
								"已经是最后一张咯", 0).show();
					}
				} else {
					Toast.makeText(FriendDiaryDetailActivity.this, "已经是第一张咯", 0)
							.show();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		Date date = new Date();
		java.sql.Timestamp now = new java.sql.Timestamp(
				System.currentTimeMillis());
		System.out.println("now-->" + now);
		// Only the diary time feeds the label. The current time above is just printed.
		long timestamp = diaryList.getDiaryTime();
		String str = getTime(timestamp);
		published_time.setText(str);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete:
			showDialogPick();
			break;
		case R.id.yuyin:

			ad.start();

			break;
		// The liked icon and praiseIs are set at once. A request is sent only if the user is not
		// already in the praise list. The user's entry is put at the front of the list first, and
		// case 99 later refreshes the count.
		case R.id.dianzan:
			praiseIs = 1;
			dianzan_pic.setImageResource(R.drawable.dianzan_new);
			diaryId = diaryList.getDiaryId();

			for (int i = 0; i < praise.size(); i++) {
				if (praise.get(i).getUserId() == Web.getgUserID()) {
					praiseBoolean = true;
				}
			}

			if (!praiseBoolean) {
				toux = new PraiseList();
				toux.setHeadPortrait(Web.getPortrait());
				toux.setUserId(Web.getgUserID());
				toux.setUserName(Web.getUserName());
				praise.add(0, toux);
				praiseBoolean = true;
				startProgressDialog();
				new Thread(runnable).start();
			}
			break;
		// Shares with the app icon as the picture and a link built from diaryId, replacing any
		// ShareInfo made in initView.
		case R.id.share:
			Bitmap bm = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_tubiao);
			shareUitl = new ShareUitl(FriendDiaryDetailActivity.this,
					mController, bm);
			shareUitl.configPlatforms();
			shareInfo = new ShareInfo("Q信家庭日记分享", "日记分享", null,
					"http://h5.diary.example/diaryShare.htm?diaryId=" + diaryId);
			shareUitl.setShareContent(shareInfo);
			shareUitl.addCustomPlatforms();
			break;
		// If the detail never loaded, the screen just closes. Otherwise the caller receives the
		// comment count and praiseIs with result code 200, the same as the hardware back key.
		case R.id.back:
			if (diaryList == null) {
				finish();
			} else {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("comm", diaryList.getCommentList().size());
				bundle.putInt("praise", praiseIs);
				intent.putExtra("bundle", bundle);
				setResult(200, intent);
				finish();
			}
			break;
		
		// Send button of the comment dialog. The text is kept in the content field because
		// runnable2 and handler case 100 read it later. Empty text only shows a toast and leaves
		// the dialog open.
		case R.id.right_tv:{
			
			content = eContent.getText().toString();
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(FriendDiaryDetailActivity.this, "评论内容不能为空", 0)
						.show();
				return;
			}

			startProgressDialog();
			new Thread(runnable2).start();
			break;
		}
		case R.id.cancel:
			mdialog.dismiss();
			break;
		// Deletes the comment at arg through runnable4. The popup closes right away, without
		// waiting for the result.
		case R.id.send:
			startProgressDialog();
			new Thread(runnable4).start();
			closePopupWindow();
			break;
		case R.id.qux:
			closePopupWindow();
			break;
		// The keyboard is hidden first. The emoji panel is shown 30 ms later and sized to 150 dp
		// high, and its pager is reset to the first page.
		case R.id.expression:
		{	
			hideInput(eContent);
			llExMenu.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					llExMenu.setVisibility(View.VISIBLE);
					vpExMenu.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, (int) (150.0f * density + 0.5f)));
					vpExMenu.setAdapter(emotionAdapter);
					cmtEmotion.setVisibility(View.VISIBLE);
					ipiExMenu.notifyDataSetChanged();
					ipiExMenu.setCurrentItem(0);
				}
			}, 30);
			break;
		}	
		default:
			break;
		}
	}
	
	public void hideInput(View view){
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	

	/**
	 * Builds the delete-diary confirmation. Confirming records the diary id as deleted in the
	 * shared Web state and runs runnable3, which finishes the activity whether or not the request
	 * succeeds. The second startProgressDialog call does nothing because the dialog is already
	 * showing.
	 */
	private void showDialogPick() {
		View view = LayoutInflater.from(this).inflate(R.layout.delete, null);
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
						dia.dismiss();
						Web.setBoolean1(true);
						Web.setDeletedDiaryId(diaryId);
						Web.setBoolean3(true);
						startProgressDialog();
						new Thread(runnable3).start();
					}
				});
		text.setText("是否删除日志");
		tv.setText("删除日志");
		dia = new Dialog(FriendDiaryDetailActivity.this,
				R.style.transparentFrameWindowStyle);
		dia.setContentView(view, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		Window window = dia.getWindow();
		Display display = window.getWindowManager().getDefaultDisplay();
		// 设置显示动画
		window.setGravity(Gravity.CENTER_HORIZONTAL);
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		// The dialog is the display width minus 160 px, so a 1080 px screen gives 920 px.
		wl.width = display.getWidth() - 160;
		dia.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dia.setCanceledOnTouchOutside(true);
		dia.show();
	}

	/**
	 * Bottom sheet with share, delete and cancel entries routed to onClick. Delete is shown only
	 * to the publisher, and cancel dismisses mdialog.
	 */
	private void showDialog() {
		mInflater = LayoutInflater.from(this);
		View view = mInflater.inflate(R.layout.dialog_diary_delete, null);
		if (diaryList.getPublishId() == Web.getgUserID()) {
			view.findViewById(R.id.delete).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.delete).setVisibility(View.GONE);
		}
		view.findViewById(R.id.share).setOnClickListener(this);
		view.findViewById(R.id.delete).setOnClickListener(this);
		view.findViewById(R.id.cancel).setOnClickListener(this);

		mdialog = new Dialog(FriendDiaryDetailActivity.this,
				R.style.transparentFrameWindowStyle);
		mdialog.setContentView(view, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		Window window = mdialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		window.setGravity(Gravity.BOTTOM);
		wl.width = LayoutParams.FILL_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		mdialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		mdialog.setCanceledOnTouchOutside(true);
		mdialog.show();
	}

	/**
	 * Shows the comment popup at the bottom of the window and dims the activity to alpha 0.6.
	 * onDismiss or closePopupWindow puts the alpha back to 1.0.
	 */
	private void PopuptWindow() {
		poupWindow = new SelectPicPopupWindow(this, 6,FriendDiaryDetailActivity.this);
		poupWindow.showAtLocation(
				(View) findViewById(R.id.viewpager), Gravity.BOTTOM, 0,
				0);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.6f;
		getWindow().setAttributes(lp);
		poupWindow.setOnDismissListener(this);
	}

	@Override
	protected void onDestroy() {

		// Dismisses a popup that is still showing, and restores the alpha, before the activity is
		// torn down.
		closePopupWindow();
		super.onDestroy();
	}

	private void closePopupWindow() {
		System.out.println("-----------------------------调用了");
		// Acts only when a popup is showing. The reference is cleared so a later close does
		// nothing.
		if (poupWindow != null && poupWindow.isShowing()) {
			poupWindow.dismiss();
			poupWindow = null;
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.alpha = 1.0f;
			getWindow().setAttributes(params);
		}
	}

	/**
	 * Pages are views built in initView. instantiateItem adds the stored view and returns that
	 * same view, so isViewFromObject can compare by identity, and destroyItem removes it by
	 * position.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private List<View> images;
		private LayoutInflater inflater;

		ImagePagerAdapter(Context context, List<View> images) {
			this.images = images;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(images.get(arg1));
		}

		@Override
		public Object instantiateItem(View arg0, final int arg1) {
			View view = images.get(arg1);
			// Tapping a page opens the zoom screen with the image URLs, the like and comment
			// lists, and the tapped position. Its result code 200 is handled in onActivityResult.
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					System.out.println("dianji");
					pDataList = new ArrayList<ImageItem>();
					for (int i = 0; i < diaryList.getFileList().size(); i++) {
						if (diaryList.getFileList().get(i).getFileType() == 0) {
							imageitem = new ImageItem();
							imageitem.setSourcePath(diaryList.getFileList()
									.get(i).getFileUrl());
							pDataList.add(imageitem);
						}
					}
					Intent intent = new Intent(
							FriendDiaryDetailActivity.this,
							ImageZoomActivity.class);
					intent.putExtra("diaryId", diaryList.getDiaryId());
					intent.putExtra("dstId", diaryList.getPublishId());
					intent.putExtra("listDiary", diaryList);
					intent.putExtra("Praise", diaryList.getIsparise());
					intent.putExtra("commcount", diaryList.getCommCount());
					// 赞的list
					intent.putExtra("PraiseList",
							(Serializable) diaryList.getPariseList());
					// 评论的list
					intent.putExtra("pinglun",
							(Serializable) diaryList.getCommentList());
					intent.putExtra("image_list",
							new ArrayList<ImageItem>(pDataList));
					intent.putExtra("current_img_position", arg1);
					startActivityForResult(intent, 0);
				}
			});
			((ViewPager) arg0).addView(view);
			return images.get(arg1);
		}
	}

	/**
	 * Null whenever no progress dialog is showing, because stopProgressDialog drops it.
	 */
	private CustomProgressDialog progressDialog = null;

	/**
	 * Sends the like. On success it posts 99 so the handler refreshes the count from the praise
	 * list, where the entry was already added.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			new DiaryUtil().getDiaryPraise(diaryId, Web.getgUserID(),
					new OnResultListener() {

						@Override
						public void onResult(boolean isSuccess,
								int errorCode, Object obj) {
							stopProgressDialog();
							if (isSuccess) {
								Message msg = new Message();
								msg.what = 99;
								MyHandler.sendMessage(msg);
								Toast.makeText(
										FriendDiaryDetailActivity.this, "点赞成功", 0)
										.show();
							}
						}
					});
		}
	};
	Runnable runnable2 = new Runnable() {

		@Override
		public void run() {
			// A reply targets the author of the comment at arg. A top-level comment targets 0.
			if(isCh){
				lastDstId = xlist.get(arg).getUserId();
			}else{
				lastDstId = 0;
			}
			new DiaryUtil().getDiaryComment(Web.getgUserID(), diaryId, lastDstId,
					content, new OnResultListener() {

						@Override
						public void onResult(boolean isSuccess,
								int errorCode, Object obj) {
							stopProgressDialog();
							if (isSuccess) {
								Toast.makeText(FriendDiaryDetailActivity.this,
										"日志评论成功", 0).show();
								Message message = new Message();
								message.what = 100;
								// On success the result object is cast to Integer as the new
								// comment's id, which case 100 stores on the locally added
								// comment.
								message.arg1 = (Integer) obj;
								MyHandler.sendMessage(message);
							} else {
								Toast.makeText(FriendDiaryDetailActivity.this,
										"评论失败", 0).show();
							}
							// The comment dialog is dismissed whether the request succeeded or
							// failed.
							myDialog.dismiss();
						}
					});
		}
	};

	/**
	 * Deletes the diary and finishes the activity whether or not the request succeeded.
	 */
	Runnable runnable3 = new Runnable() {

		@Override
		public void run() {
			new DiaryUtil().getDeleteDiary(diaryId, Web.getgUserID(),
					new OnResultListener() {

						@Override
						public void onResult(boolean isSuccess,
								int errorCode, Object obj) {
							stopProgressDialog();
							if (isSuccess) {
								Toast.makeText(
										FriendDiaryDetailActivity.this, "删除成功", 0)
										.show();
							}
							finish();
						}
					});
		}
	};

	Runnable runnable4 = new Runnable() {

		@Override
		public void run() {
			// The comment id is read from xlist at arg when the thread runs, so arg must still
			// point at the tapped comment.
			new DiaryUtil().DeleteComment(Web.getgUserID(),
					xlist.get(arg).getCommentId(),
					new OnResultListener() {

						@Override
						public void onResult(boolean isSuccess,
								int errorCode, Object obj) {
							stopProgressDialog();
							if (isSuccess) {
								Message msg = new Message();
								msg.what = 88;
								MyHandler.sendMessage(msg);
							} else {
								Toast.makeText(
										FriendDiaryDetailActivity.this, "删除失败", 0)
										.show();
							}
						}
					});
		}
	};

	/**
	 * Applies worker results on the handler's thread. 77 binds the loaded diary, 88 removes the
	 * comment at arg, 99 refreshes likes and 100 appends the new comment.
	 */
	private Handler MyHandler = new Handler() {

		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case 77:
				diaryList = (DiaryList) msg.getData().get("diary");
				initView();
				break;
			case 88:
				xlist.remove(arg);
				Toast.makeText(FriendDiaryDetailActivity.this, "删除成功",
						Toast.LENGTH_SHORT).show();
				// The count is rebuilt from xlist after removal. With 3 comments, deleting one
				// shows "( 2人 )".
				pinglun_count.setText("( " + xlist.size() + "人" + " )");

				cAdapter.notifyDataSetChanged();

				break;
			case 99:
				dianzan_count.setText("( " + praise.size() + "人" + " )");
				pAdepter.notifyDataSetChanged();
				comments_praise_layout.setVisibility(View.VISIBLE);
				break;
			case 100:
				
				// The new comment is appended locally with its id rather than reloaded. A reply
				// records the replied user's id and name. A top-level comment records target id 0,
				// the publisher's name and the poster's portrait.
				diaryComment = new DiaryComment();
				diaryComment.setCommentId(msg.arg1);
				if(isCh){	
					diaryComment.setUserName(Web.getUserName());// pinglunren
					diaryComment.setDstId(xlist.get(arg).getUserId());// beipinglunren
					diaryComment.setDstName(xlist.get(arg).getUserName());
					diaryComment.setUserId(Web.getgUserID());
					diaryComment.setContent(content);
					xlist.add(diaryComment);
				}else{

					diaryComment.setUserName(Web.getUserName());// pinglunren
					diaryComment.setDstId(0);// beipinglunren
					diaryComment.setDstName(publishName);
					diaryComment.setUserId(Web.getgUserID());
					diaryComment.setContent(content);
					diaryComment.setHeadPortrait(Web.getPortrait());
					xlist.add(diaryComment);
				}
				cAdapter.notifyDataSetChanged();
				send_pinglun2.setVisibility(View.VISIBLE);
				break;
			}
			// Passes the message on to the default Handler dispatch after the switch.
			super.dispatchMessage(msg);
		}
	};

	/**
	 * Fetches the diary detail. A successful non-null result travels to the handler as a
	 * Serializable under "diary" with code 77, and any other outcome only shows a toast.
	 */
	private Runnable runnable5 = new Runnable() {

		@Override
		public void run() {
			new DiaryUtil().getDiaryDetail(Web.getgUserID(), diaryId,
					new OnResultListener() {
						@Override
						public void onResult(boolean isSuccess,
								int errorCode, Object obj) {
							stopProgressDialog();
							if (isSuccess) {
								DiaryList diary = (DiaryList) obj;
								if (diary != null) {
									Bundle bundle = new Bundle();
									bundle.putSerializable("diary", diary);
									Message msg = new Message();
									msg.what = 77;
									msg.setData(bundle);
									MyHandler.sendMessage(msg);
								} else {
									Toast.makeText(
											FriendDiaryDetailActivity.this,
											"加载失败", 0).show();
								}
							} else {
								Toast.makeText(FriendDiaryDetailActivity.this,
										"加载失败", 0).show();
							}
						}
					});
		}
	};

	/**
	 * Builds a new comment dialog on each call and rebinds eContent and the emoji views to it, so
	 * onClick always reads the dialog that is showing. When isCh is set, arg must already point
	 * into xlist for the reply hint.
	 */
	private void showMyDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.post_comments,
				null);
		eContent = (EditText) view.findViewById(R.id.content);
		
		emotionAdapter = new EmotionViewPagerAdapter(this,eContent);
		ipiExMenu = (IconPageIndicator) view.findViewById(R.id.ipiExMenu);
		cmtEmotion = (CustomEmotionTab) view.findViewById(R.id.cmtEmotion);
		llExMenu = (LinearLayout) view.findViewById(R.id.layout_chat_menu_controller);
		vpExMenu = (ViewPager) view.findViewById(R.id.vpExMenu);
		vpExMenu.setAdapter(emotionAdapter);
		ipiExMenu.setViewPager(vpExMenu, 0);
		
		view.findViewById(R.id.right_tv).setOnClickListener(this);
		view.findViewById(R.id.expression).setOnClickListener(this);
		myDialog = new Dialog(this, R.style.myDialogTheme);
		if(isCh){
		eContent.setHint("回复"+xlist.get(arg).getUserName()+":");}else{
			eContent.setHint("输入您要评论的内容");
		}
		myDialog.setContentView(view);
		// 设置点击外围解散
		myDialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = myDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();

		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.alpha = 1.0f;
		dialogWindow.setAttributes(lp);
		myDialog.show();
	}

	/**
	 * Formats the millisecond time as "yyyy-MM-dd HH:mm:ss" and cuts out HH:mm and the two-digit
	 * year, month and day. It passes these to getDate. Same day gives HH:mm, up to 30 days gives
	 * "n天前", up to 365 gives months and beyond that years.
	 */
	public static String getTime(long timestamp) {
		String time = null;
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		try {
			String str = sdf.format(new java.sql.Timestamp(timestamp));
			time = str.substring(11, 16);
			System.out.println("----" + time);
			String years = str.substring(2, 4);
			String month = str.substring(5, 7);
			String day = str.substring(8, 10);
			if (getDate(years, month, day) == 0) {
				time = time + "";
			} else if (getDate(years, month, day) <= 30) {
				time = getDate(years, month, day) + "天前";
			} else if (getDate(years, month, day) <= 365) {
				// getDate returns an int, so the division truncates before Math.floor, and the
				// double prints with ".0". For example 65 days gives 65 / 30 = 2, which prints as
				// "2.0月前".
				time = (Math.floor(getDate(years, month, day) / 30)) + "月前";
			} else {
				time = (Math.floor(getDate(years, month, day) / 365)) + "年前";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * Approximates the days from the given two-digit year, month and day to today, counting every
	 * month between as 30 days. Same month: for 05-04 against 05-10 today, the result is 10 − 4 =
	 * 6.
	 */
	public static int getDate(String years, String month, String day) {
		int temp = 0;
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date d = new Date();
		String str = sdf.format(d);
		String nowyears = str.substring(2, 4);
		String nowmonth = str.substring(5, 7);
		String nowday = str.substring(8, 10);
		int s = 0;
		if (Integer.parseInt(years) == Integer.parseInt(nowyears)) {
			if (Integer.parseInt(month) == Integer.parseInt(nowmonth)) {
				temp = Integer.parseInt(nowday) - Integer.parseInt(day);
			} else {
				s = Integer.parseInt(month);
				// Different month in the same year: months strictly between count 30 each, plus
				// the rest of the given month and today's day. For 03-10 to 05-04, March has 31
				// days, so (5 − 3 − 1) × 30 + 4 + (31 − 10) = 55.
				if (s == 1 || s == 3 || s == 5 || s == 7 || s == 8 || s == 10
						|| s == 12) {
					// 31
					temp = (Integer.parseInt(nowmonth) - Integer
							.parseInt(month) - 1)
							* 30
							+ (Integer.parseInt(nowday) + (31 - Integer
									.parseInt(day)));
				} else {
					// 30
					temp = (Integer.parseInt(nowmonth) - Integer
							.parseInt(month) - 1)
							* 30
							+ (Integer.parseInt(nowday) + (30 - Integer
									.parseInt(day)));
				}
			}
		} else {
			// Different year: whole years between count 365 each, months are counted across the
			// year end and the given month is taken as 30 days. For 23-12-20 to 24-01-05, the
			// result is 0 + (1 + 12 − 12 − 1) × 30 + (5 + 30 − 20) = 15.
			temp = (Integer.parseInt(nowyears) - Integer.parseInt(years) - 1)
					* 365
					+ (Integer.parseInt(nowmonth) + (12 - Integer
							.parseInt(month)) - 1)
					* 30
					+ (Integer.parseInt(nowday) + (30 - Integer.parseInt(day)));
		}
		return temp;
	}

	/**
	 * A new player is made on every call, and the one before it is released. It is prepared
	 * asynchronously and starts once prepared. On completion the animation returns to its idle
	 * frame and the player is released and cleared.
	 */
	private void startplay(String srou) {
		
		try {

			if (player != null) {
				player.release();
			}
			player= new MediaPlayer();
			player.reset();
			// A null or bad URL throws here. The exception is caught and printed, and no playback
			// starts.
			player.setDataSource(srou);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
		player.prepareAsync();
		


		
			player.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					
					ad.stop();
					ad.selectDrawable(2);
					player.stop();
					player.release();
					player = null;
				}
			});
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key returns the same result as the back button and reports the key as not
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (diaryList == null) {
				finish();
			} else {
				System.out.println("fan"+diaryList.getCommentList().size());
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("comm", diaryList.getCommentList().size());
				bundle.putInt("praise", praiseIs);
				intent.putExtra("bundle", bundle);
				setResult(200, intent);
				finish();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Handles the zoom screen's result. Code 200 carries updated comment and like lists in a
	 * bundle named "bundle". They replace the lists in diaryList and in the fields, the adapters
	 * are rebuilt, and the counts, visibility and like icon are reapplied. Case 200 then falls
	 * into default, which only breaks.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			Bundle bun = data.getExtras().getBundle("bundle");
			switch (resultCode) {
			case 200:
				System.out.println("shoudao");
				List<DiaryComment> xlist = (List<DiaryComment>) bun
						.getSerializable("pinglun");
				System.out.println("xlist" + xlist.size());
				List<PraiseList> praise = (List<PraiseList>) bun
						.getSerializable("PraiseList");
				diaryList.setCommentList(xlist);
				diaryList.setPariseList(praise);
				this.xlist = xlist;
				this.praise = praise;
				cAdapter = new CommentsAdapter(
						FriendDiaryDetailActivity.this,
						FriendDiaryDetailActivity.this, this.xlist, diaryId);
				cListView.setAdapter(cAdapter);
				pAdepter = new HorizontalListViewAdapter(
						FriendDiaryDetailActivity.this, this.praise);
				gridView.setAdapter(pAdepter);
				if (praise.size() < 1) {
					comments_praise_layout.setVisibility(View.GONE);
				} else {
					dianzan_count
							.setText("( " + praise.size() + "人" + " )");
					comments_praise_layout.setVisibility(View.VISIBLE);
				}

				if (praise.size() < 1) {
					dianzan_pic.setImageResource(R.drawable.dianzaner_new);
				} else {
					dianzan_pic.setImageResource(R.drawable.dianzaner_new);
					for (int i = 0; i < praise.size(); i++) {
						if (praise.get(i).getUserId() == Web.getgUserID()) {
							dianzan_pic
									.setImageResource(R.drawable.dianzan_new);
						}
					}
				}

				if (diaryList.getCommentList().size() < 1) {
					send_pinglun2.setVisibility(View.GONE);
				} else {
					
					pinglun_count
							.setText("( " + this.xlist.size() + "人" + " )");
					send_pinglun2.setVisibility(View.VISIBLE);
				}

			default:
				break;
			}
		}
	}

	/**
	 * Runs however the popup closes: it drops the reference and undims the activity.
	 */
	@Override
	public void onDismiss() {
		poupWindow = null;
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 1.0f;
		getWindow().setAttributes(params);
	}

	public void initHolder(int position, List<String> arr) {
	}

	/**
	 * Creates the dialog lazily and shows it only if it is not already showing, so back-to-back
	 * calls show one dialog.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * Dismisses and drops the dialog so the next start creates a fresh one. It does nothing when
	 * no dialog exists.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
