/*
 * Binds a list of DiaryList entries to list rows that show the author, text, a paged image strip,
 * an optional voice clip, praise and comment counts, a relative time and a share button. getView
 * fills each row from its DiaryList entry, then calls initOnclick to attach listeners that capture
 * that row's position. Praise and comment requests run on new threads through DiaryUtil, and a
 * successful comment comes back through MyHandler message 100, which raises the row's count and
 * refreshes the list. The comment dialog, onClick and runnable2 share the fields eContent, post,
 * diaryId, lastDstId, clickP and content, so a comment click must open the dialog before a send
 * can run. A single MediaPlayer and AnimationDrawable are held for the whole adapter.
 */
package com.elmetec.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetec.R;
import com.elmetec.activity.DetailsDiaryActivity;
import com.elmetec.activity.FriendDiaryDetailActivity;
import com.elmetec.activity.ImageZoomActivity;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.DiaryFile;
import com.elmetec.bean.DiaryList;
import com.elmetec.bean.ImageItem;
import com.elmetec.bean.PraiseList;
import com.elmetec.bean.ShareInfo;
import com.elmetec.chatutil.EmotionViewPagerAdapter;
import com.elmetec.diary.DiaryUtil;
import com.elmetec.util.ActivityJump;
import com.elmetec.util.CustomProgressDialog;
import com.elmetec.util.ShareUitl;
import com.elmetec.view.CustomEmotionTab;
import com.elmetec.view.NoScrollListView;
import com.elmetec.view.page.IconPageIndicator;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 家庭空间适配器
 * 
 */
public class FamilyDiaryAdaper extends BaseAdapter implements OnClickListener {
	/**
	 * Row position recorded by the right-arrow click.
	 */
	private int posi;
	/**
	 * Emotion panel widgets from the comment dialog; showMyDialog reassigns all of them each time
	 * it builds a dialog.
	 */
	private LinearLayout llExMenu;
	private IconPageIndicator ipiExMenu;
	private EmotionViewPagerAdapter emotionAdapter;
	private CustomEmotionTab cmtEmotion;
	private ViewPager vpExMenu;
	/**
	 * Share helper and its content, rebuilt on every share click.
	 */
	private ShareUitl shareUitl;
	private ShareInfo shareInfo;
	/**
	 * Activity used to start the detail and zoom screens for a result and to read the display
	 * size.
	 */
	private Activity ac;
	// 点赞
	private PraiseAdapter pAdepter;
	// 默认为0
	private int position_click = 0;
	/**
	 * Send button of the comment dialog; it is disabled when a send starts and re-enabled by the
	 * handler or by a failed result.
	 */
	private TextView post;
	/**
	 * Image entries handed to the zoom screen, rebuilt on each page click.
	 */
	private List<ImageItem> pDataList;
	// 已显示日记中最小的日记ID
	private int maxId = Integer.MAX_VALUE;
	private Dialog myDialog;
	private Context mContext;
	private CommentsAdapter cAdapter;
	/**
	 * Image URLs of the row most recently bound by getView.
	 */
	private List<String> str;
	private DiaryList diaryList;
	private List<DiaryFile> diaryFile;
	private ImageItem imageitem;
	private LayoutInflater mInflater;
	// 语音时长
	private int timeLen;
	private EditText eContent;
	private int type;
	// 判断是评论还是回复
	private boolean isCh = false;
	/**
	 * Diary targeted by the last praise or comment click, read later by runnable and runnable2 on
	 * their own threads.
	 */
	private int diaryId;
	private int userId;
	// 进度对话框
	private CustomProgressDialog progressDialog = null;
	private List<DiaryList> listDiary;
	private int diaryId2;
	/**
	 * Publisher of the diary being commented on, captured by the comment click.
	 */
	private int dstId;
	/**
	 * Reply target sent with a comment; onClick sets it to 0 when isCh is false, which marks a
	 * top-level comment.
	 */
	private int lastDstId;
	/**
	 * Row last opened in the detail or zoom screen, exposed through getPosition1.
	 */
	private int position1;
	private String publishName;
	private int dianzanNum;
	/**
	 * Non-null while a voice clip is loaded or playing; null means the next voice click starts a
	 * new playback.
	 */
	private MediaPlayer player;
	/**
	 * Animation of the voice icon in the row last clicked, stopped on completion or failure.
	 */
	private AnimationDrawable ad;
	/**
	 * Voice URL of the row last bound or last clicked.
	 */
	private String st;
	private List<PraiseList> praise;
	/**
	 * Placeholder praise entry built from the current user when a praise is sent.
	 */
	private PraiseList toux;
	/**
	 * Whether the row in posit has already been praised during this session.
	 */
	private boolean praiseBoolean;
	/**
	 * Row of the last praise click; a click on another row resets praiseBoolean.
	 */
	private int posit;

	private int arg;

	/**
	 * Social share service handed to ShareUitl on each share click.
	 */
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	/**
	 * Row whose comment is being sent; message 100 increments this row's comment count.
	 */
	private int clickP = 0;

	public FamilyDiaryAdaper(Activity ac, Context mContext,
			List<DiaryList> listdiray) {
		this.ac = ac;
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		this.listDiary = listdiray;
	}

	public int getPosition1() {
		return position1;
	}

	public void setPosition1(int position1) {
		this.position1 = position1;
	}

	public int getMaxId() {
		return maxId;
	}

	public void setMaxId(int maxId) {
		this.maxId = maxId;
	}

	@Override
	public int getCount() {
		return listDiary.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private int location;

	/**
	 * Recycled rows skip inflation and reuse the ViewHolder stored in the view's tag, so every
	 * visible field must be set again below for each bind.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		this.location = position;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_diary_new, null);
			holder.viewpager = (ViewPager) convertView
					.findViewById(R.id.viewpager1);
			holder.pic_left = (LinearLayout) convertView
					.findViewById(R.id.pic_left);
			holder.pic_right = (LinearLayout) convertView
					.findViewById(R.id.pic_right);
			holder.the_text = (TextView) convertView
					.findViewById(R.id.the_text);
			holder.yiyun = (LinearLayout) convertView.findViewById(R.id.yuyin);
			holder.pinglun_count = (TextView) convertView
					.findViewById(R.id.pinglun_count);
			// 图片
			holder.rl_pic = (RelativeLayout) convertView.findViewById(R.id.rl_pic);
			holder.dianzan_count = (TextView) convertView
					.findViewById(R.id.dianzan_count);
			// 头像
			holder.rl_friend = (LinearLayout) convertView
					.findViewById(R.id.rl_firend);
			holder.friend_portrait = (ImageView) convertView
					.findViewById(R.id.friend_portrait);
			holder.friend_userName = (TextView) convertView
					.findViewById(R.id.friend_userName);
			holder.published_time = (TextView) convertView
					.findViewById(R.id.published_time);
			holder.gridView = (GridView) convertView.findViewById(R.id.gridView2);
			holder.cListView = (NoScrollListView) convertView
					.findViewById(R.id.comments);
			holder.dianzan = (LinearLayout) convertView
					.findViewById(R.id.dianzan);
			holder.pinglun = (LinearLayout) convertView
					.findViewById(R.id.pinglun);

			holder.dianzan_pic = (ImageView) convertView
					.findViewById(R.id.dianzan_pic);
			holder.pinglun_pic = (ImageView) convertView
					.findViewById(R.id.pinglun_pic);
			holder.send_pinglun2 = (LinearLayout) convertView
					.findViewById(R.id.send_pinglun2);
			holder.comments_praise_layout = (LinearLayout) convertView
					.findViewById(R.id.comments_praise_layout);
			holder.yuyin_tubiao = (ImageView) convertView
					.findViewById(R.id.yuyin_tubiao);
			holder.yuyin_time = (TextView) convertView
					.findViewById(R.id.yuyin_time);
			holder.ll_share = (LinearLayout) convertView
					.findViewById(R.id.ll_share);
			holder.published_address = (TextView) convertView
					.findViewById(R.id.published_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// maxId only ever moves down, so after binding rows with ids 50, 48 and 49 it holds 48.
		diaryId2 = listDiary.get(position).getDiaryId();
		if (diaryId2 < maxId) {
			setMaxId(diaryId2);
		}
		diaryFile = listDiary.get(position).getFileList();
		// 清空
		if (this.str != null) {
			this.str.clear();

		}
		// 收集图片地址和语音
		this.st = null;
		// File type 0 entries are collected as image URLs, and type 2 is taken as the voice clip;
		// if several type 2 entries exist, the last one wins, together with its time length.
		this.str = new ArrayList<String>();
		for (int i = 0; i < diaryFile.size(); i++) {
			if (diaryFile.get(i).getFileType() == 0) {
				this.str.add(diaryFile.get(i).getFileUrl());
			} else if (diaryFile.get(i).getFileType() == 2) {
				st = diaryFile.get(i).getFileUrl();
				timeLen = diaryFile.get(i).getTimeLen();
			}

		}
		// 图片
		// 创建
		if (str.size() >= 1) {
			// One pager page is built per image URL, and a new ImagePagerAdapter replaces the old
			// one on every bind, so a recycled row always starts on the first image.
			holder.rl_pic.setVisibility(View.VISIBLE);
			List<View> views = new ArrayList<View>();
			for (int i = 0; i < str.size(); i++) {
				View viewLayout = mInflater.inflate(R.layout.itme_viewpager,
						null);
				ImageView imageView = (ImageView) viewLayout
						.findViewById(R.id.view_pager);
				LetterApplication.imageLoader.displayImage(this.str.get(i),
						imageView, LetterApplication.options);
				views.add(viewLayout);
			}
			// The row position is passed so that a page click can find its diary in listDiary.
			ImagePagerAdapter imp = new ImagePagerAdapter(mContext, views, str,
					position);
			holder.viewpager.setAdapter(imp);
			holder.viewpager.setCurrentItem(0);
		} else {
			holder.rl_pic.setVisibility(View.GONE);
		}

		holder.published_address
				.setText(listDiary.get(position).getAddress());

		// 判断是否大于一条评论
		int commentsNum = listDiary.get(position).getCommCount();
		// The count appears in parentheses only when positive, so 3 shows as "( 3 )" and 0 shows
		// nothing.
		if (commentsNum > 0) {
			holder.pinglun_count.setText("( " + commentsNum + " )");
		} else {
			holder.pinglun_count.setText("");
		}
		System.out.println("commentsNum" + commentsNum);
		if (!TextUtils.isEmpty(listDiary.get(position).getContent())) {
			holder.the_text.setVisibility(View.VISIBLE);
			holder.the_text.setText(listDiary.get(position).getContent());
		} else {
			holder.the_text.setVisibility(View.GONE);
		}
		// Frame 2 of the voice animation is used as its idle icon, and the playback listeners
		// restore the same frame when they stop.
		if (!TextUtils.isEmpty(this.st)) {
			holder.yuyin_time.setText(timeLen + "'");
			holder.yiyun.setVisibility(View.VISIBLE);
			AnimationDrawable rowAd = (AnimationDrawable) holder.yuyin_tubiao.getBackground();
			rowAd.selectDrawable(2);
		} else {
			holder.yiyun.setVisibility(View.GONE);
		}

		// 头像
		LetterApplication.imageLoader.displayImage(listDiary.get(position)
				.getPubheadportrait(), holder.friend_portrait,
				LetterApplication.options);
		// A non-empty remark is shown in place of the publisher's name.
		if (!TextUtils.isEmpty(listDiary.get(position).getPubRemark())) {
			holder.friend_userName.setText(listDiary.get(position)
					.getPubRemark());
		} else {
			holder.friend_userName.setText(listDiary.get(position)
					.getPublishName());
		}
		// 点赞
		if (listDiary.get(position).getIsparise() == 0) {
			// An isparise value of 0 shows the not-praised icon, and any other value shows the
			// praised one.
			holder.dianzan_pic.setImageResource(R.drawable.dianzaner_new);
		} else {
			holder.dianzan_pic.setImageResource(R.drawable.dianzan_new);
		}
		System.out.println("listt" + listDiary.get(position).getIsparise()
				+ " " + position);
		dianzanNum = listDiary.get(position).getPariseCount();
		System.out.println("dianzanNum" + dianzanNum);
		// Praise count uses the same rule as the comment count: below 1 shows nothing, 5 shows "(
		// 5 )".
		if (dianzanNum < 1) {
			holder.dianzan_count.setText("");
		} else {
			holder.dianzan_count.setText("( " + dianzanNum + " )");
		}

		// The handler is recreated on every bind, so the latest one receives the comment result;
		// because getView runs on the UI thread, notifyDataSetChanged and the button change happen
		// there.
		MyHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				switch (msg.what) {
				case 100:
					listDiary.get(clickP).setCommCount(
							listDiary.get(clickP).getCommCount() + 1);
					DiaryList diary = listDiary.get(clickP);
					notifyDataSetChanged();
					post.setClickable(true);
					break;
				default:
					break;
				}
				super.dispatchMessage(msg);
			}
		};
		initOnclick(holder, position);

		Date completedate = new Date();
		Timestamp now = new Timestamp(System.currentTimeMillis());

		System.out.println("now-->" + now);
		// getTime turns the timestamp into either a clock time or an elapsed days, months or years
		// label.
		long timestamp = listDiary.get(position).getDiaryTime();
		String str = getTime(timestamp);
		holder.published_time.setText(str);

		// Each share click builds a share helper whose link carries this row's diary id, then
		// opens the list of share platforms.
		holder.ll_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("-----------diaryId2------"
						+ listDiary.get(position).getDiaryId());
				Bitmap bm = BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.icon_tubiao);
				shareUitl = new ShareUitl(ac, mController, bm);
				shareUitl.configPlatforms();
				shareInfo = new ShareInfo("Q信家庭日记分享", "日记分享", null,
						"http://h5.diaryshare.example/diaryShare.htm?diaryId="
								+ listDiary.get(position).getDiaryId());
				shareUitl.setShareContent(shareInfo);
				shareUitl.addCustomPlatforms();
			}
		});
		return convertView;
	}

	/**
	 * Every listener captures the row position, so it acts on that row's diary even though the
	 * adapter-wide fields it writes are shared by all rows.
	 */
	private void initOnclick(final ViewHolder holder, final int position) {
		// 语音播放
		holder.yiyun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// ad is pointed at this row's icon so that the completion listener in startplay
				// stops the right animation.
				ad = (AnimationDrawable) holder.yuyin_tubiao.getBackground();
				System.out.println("jin");
				// With no player, playback starts with the last type 2 URL of this row; with a
				// player that is still preparing and not yet playing, the click does nothing.
				if (player == null) {
					ad.start();
					List<DiaryFile> dFile = listDiary.get(position).getFileList();
					for (int i = 0; i < dFile.size(); i++) {
						if (dFile.get(i).getFileType() == 2) {
							st = dFile.get(i).getFileUrl();
						}
					}
					System.out.println("jin2");
					startplay(st);
				} else {
					System.out.println("jin1");
					if (player.isPlaying()) {
						player.stop();
						ad.stop();
						ad.selectDrawable(2);
						player.release();
						player = null;
					}
				}

			}
		});

		// The praised icon is set at once, but the count, flag and request change only on the
		// first praise of a row that is not yet praised.
		holder.dianzan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				praise = new ArrayList<PraiseList>();
				holder.dianzan_pic.setImageResource(R.drawable.dianzan_new);
				diaryId = listDiary.get(position).getDiaryId();
				// 点赞+1
				int pr = listDiary.get(position).getPariseCount() + 1;
				// 根据posit的值得到是否设置过
				if (posit != position) {
					// A click on a different row than the last one clears the flag, so each row is
					// judged on its own.
					praiseBoolean = false;
				}
				// 当前设置过
				if (listDiary.get(position).getIsparise() == 1) {
					// A row already marked as praised, locally or by the server, sends no second
					// request.
					praiseBoolean = true;
				}
				// Example: a count of 4 is shown as "( 5 )", stored as 5, and the row is marked
				// with isparise 1 before the request thread starts.
				if (!praiseBoolean) {
					toux = new PraiseList();
					toux.setHeadPortrait(Web.getPortrait());
					toux.setUserId(Web.getgUserID());
					toux.setUserName(Web.getUserName());
					praise.add(0, toux);
					praiseBoolean = true;
					holder.dianzan_count.setText("( " + pr + " )");
					listDiary.get(position).setPariseCount(pr);
					listDiary.get(position).setIsparise(1);
					new Thread(runnable).start();
				}
				posit = position;
			}
		});
		// 评论
		holder.pinglun.setOnClickListener(new OnClickListener() {
			// Sets the shared fields that the dialog's send button reads: the target diary, its
			// publisher and the row whose count will be raised.
			@Override
			public void onClick(View v) {
				isCh = false;
				diaryId = listDiary.get(position).getDiaryId();
				System.out.println("diaryId" + diaryId);
				dstId = listDiary.get(position).getPublishId();
				publishName = listDiary.get(position).getPublishName();
				clickP = position;
				showMyDialog();
			}
		});

		// Opens the diary detail with request code 0 and records which row was opened.
		holder.rl_friend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				diaryList = listDiary.get(position);
				Intent intent = new Intent(ac,
						FriendDiaryDetailActivity.class);
				intent.putExtra("diaryId", diaryList.getDiaryId());
				ac.startActivityForResult(intent, 0);
				position1 = position;
			}
		});
		// 头像 跳转到用户信息
		holder.friend_portrait.setOnClickListener(new OnClickListener() {
			// The name passed on is the text shown, so it is the remark whenever one exists.
			@Override
			public void onClick(View v) {
				String name = holder.friend_userName.getText().toString();
				Bundle bundle = new Bundle();
				bundle.putInt("PublishId", listDiary.get(position)
						.getPublishId());
				bundle.putString("Pubheadportrait", listDiary.get(position)
						.getPubheadportrait());
				bundle.putString("PublishName", name);
				ActivityJump.jumpActivity((Activity) mContext,
						DetailsDiaryActivity.class, bundle);
			}
		});

		// 左
		holder.pic_left.setOnClickListener(new OnClickListener() {
			// At page 0 a toast is shown in place of moving.
			@Override
			public void onClick(View v) {
				int s = holder.viewpager.getCurrentItem();

				if (s == 0) {
					Toast.makeText(mContext, "已经是第一张咯", Toast.LENGTH_SHORT)
							.show();
				} else {
					holder.viewpager.setCurrentItem(s - 1);

				}
			}
		});
		// 右
		holder.pic_right.setOnClickListener(new OnClickListener() {
			// The last index is recomputed from this row's type 0 files; with 3 images, a click on
			// page 2 shows the toast and does not move.
			@Override
			public void onClick(View v) {
				int s = holder.viewpager.getCurrentItem();
				List<DiaryFile> lisd = listDiary.get(position).getFileList();
				List<String> list = new ArrayList<String>();
				posi = position;

				for (int i = 0; i < lisd.size(); i++) {
					if (lisd.get(i).getFileType() == 0) {
						list.add(lisd.get(i).getFileUrl());
					}
				}
				if (s == list.size() - 1) {
					Toast.makeText(mContext, "已经是最后一张咯", Toast.LENGTH_SHORT)
							.show();
				} else {
					holder.viewpager.setCurrentItem(s + 1);

				}

			}
		});
		// A page change shows the same first or last toasts; with a single image, page 0 matches
		// the first-page case and that toast is shown.
		holder.viewpager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				System.out.println("gaib");
				int s = holder.viewpager.getCurrentItem();

				if (s == 0) {
					Toast.makeText(mContext, "已经是第一张咯", Toast.LENGTH_SHORT)
							.show();
				} else {
					List<DiaryFile> lisd = listDiary.get(position)
							.getFileList();
					List<String> list = new ArrayList<String>();
					for (int i = 0; i < lisd.size(); i++) {
						if (lisd.get(i).getFileType() == 0) {
							list.add(lisd.get(i).getFileUrl());
						}
					}
					if (s == list.size() - 1) {
						Toast.makeText(mContext, "已经是最后一张咯",
								Toast.LENGTH_SHORT).show();
					}

				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Handles the dialog's send and emotion buttons, which showMyDialog registers with this
	 * adapter as their listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The dialog is dismissed and the button disabled before the text is read; the text is
		// kept in content for runnable2 on its worker thread.
		case R.id.right_tv:
			myDialog.dismiss();
			post.setClickable(false);
			content = eContent.getText().toString();
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(mContext, "评论内容不能为空", Toast.LENGTH_SHORT).show();
			} else {
				startProgressDialog();
				if (isCh == false) {
					lastDstId = 0;
				}
				new Thread(runnable2).start();
			}
			break;
		case R.id.expression:
			// The panel height is 150 dp converted to pixels with rounding, so a density of 2.0
			// gives (int) 300.5 = 300 px.
			final float density = mContext.getResources().getDisplayMetrics().density;
			hideInput(eContent);
			// The panel is shown 30 ms later, after the keyboard has been asked to hide.
			llExMenu.postDelayed(new Runnable() {
				@Override
				public void run() {
					llExMenu.setVisibility(View.VISIBLE);
					vpExMenu.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, (int) (150 * density + 0.5f)));
					vpExMenu.setAdapter(emotionAdapter);
					cmtEmotion.setVisibility(View.VISIBLE);
					ipiExMenu.notifyDataSetChanged();
					ipiExMenu.setCurrentItem(0);
				}
			}, 30);

			break;
		default:
			break;
		}
	}

	// 隐藏键盘
	public void hideInput(View view) {

		// Asks the input method service to close the soft keyboard for the window that holds the
		// given view.
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Receives the comment result posted by runnable2; set afresh on every getView.
	 */
	private Handler MyHandler;

	/**
	 * Builds a new comment dialog on each call and rebinds every shared dialog field, so onClick
	 * always works on the most recent dialog; the window is anchored to the bottom at full width
	 * and wraps its content in height.
	 */
	private void showMyDialog() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.post_comments, null);
		eContent = (EditText) view.findViewById(R.id.content);
		emotionAdapter = new EmotionViewPagerAdapter(mContext, eContent);
		ipiExMenu = (IconPageIndicator) view.findViewById(R.id.ipiExMenu);
		cmtEmotion = (CustomEmotionTab) view.findViewById(R.id.cmtEmotion);
		llExMenu = (LinearLayout) view
				.findViewById(R.id.layout_chat_menu_controller);
		vpExMenu = (ViewPager) view.findViewById(R.id.vpExMenu);
		vpExMenu.setAdapter(emotionAdapter);
		ipiExMenu.setViewPager(vpExMenu, 0);
		post = (TextView) view.findViewById(R.id.right_tv);
		view.findViewById(R.id.right_tv).setOnClickListener(this);
		view.findViewById(R.id.expression).setOnClickListener(this);
		myDialog = new Dialog(mContext, R.style.myDialogTheme);
		if (isCh == false) {
			eContent.setHint("输入您要评论的内容");
		}
		myDialog.setContentView(view);
		myDialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = myDialog.getWindow();
		LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER);
		int width = ac.getWindowManager().getDefaultDisplay().getWidth();
		int height = ac.getWindowManager().getDefaultDisplay().getHeight();
		lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		lp.alpha = 1.0f;
		dialogWindow.setAttributes(lp);
		myDialog.show();

	}

	/**
	 * The timestamp is formatted as "yyyy-MM-dd HH:mm:ss" and substrings give HH:mm plus the
	 * two-digit year, the month and the day; a day difference of 0 or less keeps HH:mm, up to 30
	 * gives days, up to 365 gives months, and anything more gives years. For example, 45 days
	 * gives 45 / 30 = 1 in integer division, so floor yields 1.0 and the label reads "1月前". If an
	 * exception occurs, it is printed and whatever time holds is returned.
	 */
	public static String getTime(long timestamp) {
		String time = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTimeInMillis(timestamp);
			String str = sdf.format(gc.getTime());
			time = str.substring(11, 16);
			System.out.println("----" + time);
			String years = str.substring(2, 4);
			String month = str.substring(5, 7);
			String day = str.substring(8, 10);
			System.out.println("--------" + years);
			System.out.println("-------  " + time);

			int temp = getDate(years, month, day);
			if (temp <= 0) {
				time = time + "";
			} else if (temp <= 30) {
				time = subZeroAndDot(String.valueOf(temp)) + "天前";
			} else if (temp <= 365) {
				time = subZeroAndDot(String.valueOf(Math.floor((temp / 30))))
						+ "月前";
			} else {
				time = subZeroAndDot(String.valueOf(Math.floor((temp / 365))))
						+ "年前";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * Zeros and the dot are trimmed only when a dot appears after the first character, so "1.0"
	 * becomes "1." and then "1", "10.0" becomes "10", and "12" stays unchanged.
	 */
	public static String subZeroAndDot(String s) {
		if (s.indexOf(".") > 0) {
			s = s.replaceAll("0+?$", "");// 去掉多余的0
			s = s.replaceAll("[.]$", "");// 如最后一位是.则去掉
		}
		return s;
	}

	// 获取时间间隔
	public static int getDate(String years, String month, String day) {
		// Returns an approximate count of days from the given date to today, counting every whole
		// month between as 30 days and every whole year as 365.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = new Date();
		String str = sdf.format(d);
		String nowyears = str.substring(2, 4);
		String nowmonth = str.substring(5, 7);
		String nowday = str.substring(8, 10);
		// 同一年
		int temp = 0;
		// Same year and month: plain day difference, so day 3 to day 10 gives 7.
		if (Integer.parseInt(years) == Integer.parseInt(nowyears)) {
			if (Integer.parseInt(month) == Integer.parseInt(nowmonth)) {
				temp = Integer.parseInt(nowday) - Integer.parseInt(day);
			} else {
				// Same year, other month: the rest of the start month (31 or 30 days), plus 30 for
				// each whole month between, plus today's day; from month 3 day 28 to month 5 day 2
				// gives (5 - 3 - 1) * 30 + 2 + (31 - 28) = 35.
				int s = Integer.parseInt(month);
				// 大月
				if (s == 1 || s == 3 || s == 5 || s == 7 || s == 8 || s == 10
						|| s == 12) {
					temp = (Integer.parseInt(nowmonth)
							- Integer.parseInt(month) - 1)
							* 30
							+ (Integer.parseInt(nowday) + (31 - Integer
									.parseInt(day)));
				} else {
					temp = (Integer.parseInt(nowmonth)
							- Integer.parseInt(month) - 1)
							* 30
							+ (Integer.parseInt(nowday) + (30 - Integer
									.parseInt(day)));
				}
			}
			// 不同年
		} else {
			// Different years always count the start month as 30 days; from month 12 day 30 to
			// month 1 day 2 of the next year gives 0 * 365 + (1 + 12 - 12 - 1) * 30 + (2 + 30 -
			// 30) = 2.
			temp = (Integer.parseInt(nowyears) - Integer.parseInt(years) - 1)
					* 365
					+ ((Integer.parseInt(nowmonth) + (12 - Integer
							.parseInt(month))) - 1)
					* 30
					+ (Integer.parseInt(nowday) + (30 - Integer.parseInt(day)));
		}
		return temp;
	}

	/**
	 * Caches a row's child views; it is stored as the row view's tag so that recycled rows skip
	 * the findViewById lookups.
	 */
	class ViewHolder {
		private LinearLayout pic_left;
		private LinearLayout pic_right;
		private LinearLayout yiyun;
		private TextView the_text;
		private LinearLayout comments_praise_layout;
		private GridView gridView;
		private ViewPager viewpager;

		private ImageView friend_portrait;
		private TextView friend_userName;
		private LinearLayout rl_friend;
		private RelativeLayout rl_pic;

		private NoScrollListView cListView;

		private LinearLayout praise_layout;
		// 事件
		private LinearLayout dianzan;
		private LinearLayout pinglun;
		private TextView dianzan_count;
		private TextView pinglun_count;
		private TextView published_time;
		private TextView published_address;
		private LinearLayout ll_share;
		private ImageView dianzan_pic, pinglun_pic;

		private LinearLayout send_pinglun2;
		private ImageView yuyin_tubiao;
		private TextView yuyin_time;

	}

	/**
	 * Sends the praise for diaryId as the current user; on failure, the result object is cast to
	 * String and shown as the message.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			new DiaryUtil().getDiaryPraise(diaryId, Web.getgUserID(),
					new OnResultListener() {
						@Override
						public void onResult(boolean isSuccess, int errorCode,
								Object obj) {
							if (isSuccess) {
								Toast.makeText(mContext, "点赞成功",
										Toast.LENGTH_SHORT).show();
							} else {
								String msg = (String) obj;
								Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
										.show();
							}
						}
					});
		}
	};

	/**
	 * Comment text read by onClick and sent by runnable2.
	 */
	private String content, content1;

	// 发送评论
	Runnable runnable2 = new Runnable() {
		// Sends the comment with the current user, diaryId, lastDstId and content, reading
		// whatever those shared fields hold when the thread runs.
		public void run() {
			System.out.println("diaryId" + diaryId);
			new DiaryUtil().getDiaryComment(Web.getgUserID(), diaryId,
					lastDstId, content, new OnResultListener() {

						@Override
						public void onResult(boolean isSuccess, int errorCode,
								Object obj) {
							// On success the count update is posted as message 100, so that
							// MyHandler makes the list change; both branches close the progress
							// dialog.
							if (isSuccess) {
								// 更新评论数
								Toast.makeText(mContext, "日志评论成功",
										Toast.LENGTH_SHORT).show();
								// On failure only the button is re-enabled and the count is left
								// unchanged.
								Message msg = new Message();
								msg.what = 100;
								MyHandler.sendMessage(msg);
								stopProgressDialog();
							} else {
								Toast.makeText(mContext, "评论失败",
										Toast.LENGTH_SHORT).show();
								post.setClickable(true);
								stopProgressDialog();
							}
						}
					});
		}
	};

	/**
	 * Pager over page views that getView builds in advance; the pages are added and removed here,
	 * not inflated, and postion ties every page to its diary row.
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		private List<View> images;
		private LayoutInflater inflater;
		private List<String> str;
		// 当前组
		private final int postion;

		ImagePagerAdapter(Context ctx, List<View> images, List<String> str,
				int position) {
			this.images = images;
			this.str = str;
			this.postion = position;
			inflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's object is the page view itself, as instantiateItem returns it.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(images.get(position));
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			// A page click sends the row's type 0 files, the diary, its publisher, praise flag,
			// comment count and the clicked page index to the zoom screen with request code 100,
			// and records the row.
			View view = images.get(position);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println("dianji ");
					pDataList = new ArrayList<ImageItem>();
					List<String> str1 = str;
					for (int i = 0; i < listDiary.get(postion).getFileList()
							.size(); i++) {
						if (listDiary.get(postion).getFileList().get(i)
								.getFileType() == 0) {
							imageitem = new ImageItem();
							imageitem.setSourcePath(listDiary.get(postion)
									.getFileList().get(i).getFileUrl());
							pDataList.add(imageitem);
						}
					}
					Intent intent = new Intent(mContext,
							ImageZoomActivity.class);
					intent.putExtra("diaryId", listDiary.get(postion)
							.getDiaryId());
					intent.putExtra("listDiary", (Serializable) listDiary.get(postion));
					intent.putExtra("dstId", listDiary.get(postion)
							.getPublishId());
					intent.putExtra("Praise", listDiary.get(postion)
							.getIsparise());
					intent.putExtra("commcount", listDiary.get(postion)
							.getCommCount());
					intent.putExtra("image_list", (Serializable) pDataList);
					System.out.println("------------------size---"
							+ pDataList.size());
					intent.putExtra("current_img_position", position);
					ac.startActivityForResult(intent, 100);
					position1 = postion;
				}

			});
			((ViewPager) container).addView(view);
			return images.get(position);
		}

		/**
		 * Left empty, so nothing runs when the pager finishes an update.
		 */
		@Override
		public void finishUpdate(View container) {
		}

		private class ViewHolder {
			private ImageView mImage;
		}
	}

	// 播放语音
	private void startplay(String srou) {
		// 创建多媒体播放类
		try {
			// The voice is prepared asynchronously and starts once prepared, so the click that
			// started playback does not wait for the source.
			player = new MediaPlayer();
			player.reset();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(srou);
			// Playback begins only once the source is prepared.
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			player.prepareAsync();
			// When the clip ends, the animation stops on its idle frame and the player is released
			// and cleared, so the next click starts again.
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
		} catch (Exception ex) {
			// If setup fails, any partly built player is released and cleared and the icon returns
			// to its idle frame.
			ex.printStackTrace();
			if (player != null) {
				player.release();
				player = null;
			}
			ad.stop();
			ad.selectDrawable(2);
		}

	}

	/**
	 * Creates the dialog lazily and reuses it until stopProgressDialog clears it.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
		}

		progressDialog.show();
	}

	/**
	 * The field is cleared after dismissal, so the next start creates a new dialog; a call with no
	 * dialog open does nothing.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
