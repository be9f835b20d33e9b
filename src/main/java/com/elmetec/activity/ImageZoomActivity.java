/*
 * Shows the images passed in by the launching Intent as swipeable, zoomable pages, each a
 * PhotoView that MyPageAdapter builds up front. Long-pressing a page opens a bottom popup, and its
 * send and save buttons come back into onClick, which acts on currentPosition. When a DiaryList is
 * supplied, the praise and comment buttons call DiaryUtil on worker threads. The callbacks post
 * codes 100–104 to the handler, which updates the UI. Leaving through the back key or the return
 * text hands the updated praise mode, comment count and lists back to the caller as result 200.
 */
package com.elmetec.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetec.R;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.DiaryComment;
import com.elmetec.bean.DiaryList;
import com.elmetec.bean.ImageItem;
import com.elmetec.bean.PraiseList;
import com.elmetec.chatutil.EmotionViewPagerAdapter;
import com.elmetec.diary.DiaryUtil;
import com.elmetec.util.ActivityJump;
import com.elmetec.util.CustomProgressDialog;
import com.elmetec.util.ImageDisplayer;
import com.elmetec.util.ScreenShot;
import com.elmetec.util.SelectPicPopupWindow;
import com.elmetec.view.CustomEmotionTab;
import com.elmetec.view.page.IconPageIndicator;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 功能  查看图片的放大缩小
 */
public class ImageZoomActivity extends BaseActivity implements PopupWindow.OnDismissListener,
        View.OnClickListener {
	private ViewPager pager;
	private TextView count, fanhui;
	private ImageView praise, comment;
	/**
	 * Replaced by the Intent's "image_list" in initData; the adapter, save and forward actions all
	 * index this list with currentPosition.
	 */
	private List<ImageItem> mDataList = new ArrayList<ImageItem>();// 图片的list
	private int currentPosition;
	private MyPageAdapter adapter;
	private SelectPicPopupWindow poupWindow;
	private CustomProgressDialog progressDialog = null;
	private List<PraiseList> praise1, mList;
	private List<DiaryComment> xlist;
	private DiaryList diaryList;
	private Dialog myDialog;
	/**
	 * praiseCount is a mode flag from the "Praise" extra and becomes 1 after a successful praise;
	 * commConut grows by one per posted comment; both are returned to the caller.
	 */
	private int diaryId, praiseCount, commConut;
	private EditText eContent;
	private RelativeLayout rl_baocun;
	public static ImageZoomActivity instance;
	private int dstId;
	
	private ViewPager vpExMenu;
	private IconPageIndicator ipiExMenu;
	private LinearLayout llExMenu;
	private EmotionViewPagerAdapter emotionAdapter;
	private CustomEmotionTab cmtEmotion;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_zoom);
		LetterApplication.addActivity(this);
		instance = this;
		// Must run before the adapter is built, because the pages, the start position and the
		// counter text all come from the extras it reads.
		initData();
		pager = (ViewPager) findViewById(R.id.viewpager);
		count = (TextView) findViewById(R.id.count);
		praise = (ImageView) findViewById(R.id.praise);
		comment = (ImageView) findViewById(R.id.comment);
		rl_baocun = (RelativeLayout) findViewById(R.id.rl_baocun);
		fanhui = (TextView) findViewById(R.id.fanhui);
		adapter = new MyPageAdapter(mDataList);
		pager.setAdapter(adapter);
		// Called after setAdapter so the pager opens on the tapped image instead of page 0.
		pager.setCurrentItem(currentPosition);
		praise.setOnClickListener(this);
		comment.setOnClickListener(this);
		fanhui.setOnClickListener(this);
		
		pager.setOnPageChangeListener(pageChangeListener);
		// Shown as one-based position over total; opening at position 0 of 5 images gives "1/5".
		count.setText((currentPosition + 1) + "/" + mDataList.size());
		// Caches the total for the page listener, which rebuilds the counter text on every swipe.
		ye = mDataList.size();
		pager.setOnPageChangeListener(pageChangeListener);

		// Praise: 1--已点赞,2--不显示点赞和评论
		if (praiseCount == 2 || diaryList == null) {
			praise.setVisibility(View.GONE);
			comment.setVisibility(View.GONE);
		} else {
			praise.setVisibility(View.VISIBLE);
			comment.setVisibility(View.VISIBLE);
			if (praiseCount == 1) {
				// Marks the diary as already praised so that onClick refuses a second request.
				isFirst = true;
				praise.setImageResource(R.drawable.zanxiao);
			}
		}
	}

	/**
	 * The launching Intent is expected to carry "image_list"; the other extras fall back to
	 * defaults, with "Praise" defaulting to 2 (hidden buttons).
	 */
	private void initData() {
		currentPosition = getIntent().getIntExtra("current_img_position", 0);
		mDataList = (List<ImageItem>) getIntent().getSerializableExtra(
				"image_list");
		mList = (List<PraiseList>) getIntent().getSerializableExtra(
				"PraiseList");
		xlist = (List<DiaryComment>) getIntent().getSerializableExtra("pinglun");
		praiseCount = getIntent().getIntExtra("Praise", 2);
		commConut = getIntent().getIntExtra("commcount", 0);
		diaryList = (DiaryList) getIntent().getSerializableExtra("listDiary");
		System.out.println("mDataList===" + mDataList.size());
		diaryId = getIntent().getIntExtra("diaryId", 0); // 日记ID
		dstId = getIntent().getIntExtra("dstId", 0); // 接受评论Id
	}

	// 弹出一个界面
	private void PopuptWindow() {
		// Passing the activity as listener routes the popup's send and save clicks into onClick.
		poupWindow = new SelectPicPopupWindow(this, 5, this);
		poupWindow.showAtLocation((View) this.findViewById(R.id.viewpager),
				Gravity.BOTTOM, 0, 0);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims this window while the popup shows; onDismiss and closePopupWindow restore full
		// opacity.
		lp.alpha = 0.6f;
		getWindow().setAttributes(lp);
		poupWindow.setOnDismissListener(this);
	}

	// 删除所有图片
	private void removeImgs() {
		mDataList.clear();
	}

	// 删除指定位置的图片
	private void removeImg(int location) {
		// Removes only when location is below the size; for 3 images, location 2 is removed and
		// location 3 is ignored.
		if (location + 1 <= mDataList.size()) {
			mDataList.remove(location);
		}
	}

	@Override
	public void onDismiss() {
		// Runs on every dismissal, including a touch outside the popup, so the dimming set in
		// PopuptWindow is always undone.
		poupWindow = null;
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 1f;
		getWindow().setAttributes(params);
	}

	// 关闭弹出界面
	private void closePopupWindow() {
		System.out.println("-----------------------------调用了");
		// Only acts on a popup that is showing, so calling it twice or with no popup does nothing.
		if (poupWindow != null && poupWindow.isShowing()) {
			poupWindow.dismiss();
			poupWindow = null;
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.alpha = 1f;
			getWindow().setAttributes(params);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.praise:
			if (isFirst) {
				Toast.makeText(instance, "亲,你已经点过赞了....", Toast.LENGTH_SHORT)
						.show();
			} else {
				// The praise request runs off the UI thread; its callback sets isFirst and posts
				// 100 to the handler.
				new Thread(runnable).start();
			}
			
			
			break;
		case R.id.comment:
			showMyDialog();
			break;
		case R.id.fanhui:
			if (diaryList != null) {
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				bundle.putInt("comm", commConut);
				bundle.putInt("praise", praiseCount);
				bundle.putSerializable("pinglun", (Serializable)xlist);
				bundle.putSerializable("PraiseList", (Serializable)mList);
				intent.putExtra("bundle", bundle);
				// Result code 200 carries a bundle under "bundle" with keys comm, praise, pinglun
				// and PraiseList. The caller can refresh its counts from these without reloading.
				setResult(200, intent);
				finish();
			} else {
				finish();
			}
			break;
			//评论
		case R.id.right_tv:
			// right_tv belongs to the comment dialog. The check is on untrimmed length, so
			// whitespace-only text is sent.
			if(eContent.getText().toString().length()==0){
				Toast.makeText(instance, "评论内容不能为空?", Toast.LENGTH_SHORT).show();
				return;
			}
			// run1's callback closes this progress dialog whether the post succeeds or fails.
			startProgressDialog();
			new Thread(run1).start();
			
			
			break;
			
		// 转发图片
		case R.id.send:
			closePopupWindow();
			Bundle bundle = new Bundle();
			// Forwards the source path of the page currently shown, which the page listener keeps
			// in currentPosition.
			bundle.putString("SourcePath", mDataList.get(currentPosition).getSourcePath());
			ActivityJump.jumpActivity(this, SendPictureActivity.class, bundle);
			break;

		// 保存到本地
		case R.id.save:
			// Decoding and saving happen on a worker thread. The popup closes at once, and the
			// result comes later as message 102 or 104.
			new Thread(run).start();
			closePopupWindow();
			break;
			//表情
		case R.id.expression:
			
			// Converts 150dp to pixels for the emoji pager; at density 2.0 this is 150*2+0.5 =
			// 300.5, truncated to 300.
			final float density = getResources().getDisplayMetrics().density;
			hideInput(eContent);
			// The 30 ms delay lets the soft keyboard hide before the emoji panel is laid out.
			llExMenu.postDelayed(new Runnable() {

				@Override
				public void run() {
					llExMenu.setVisibility(View.VISIBLE);
					vpExMenu.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							(int)(150 * density + 0.5f)));
					vpExMenu.setAdapter(emotionAdapter);
					cmtEmotion.setVisibility(View.VISIBLE);
					ipiExMenu.notifyDataSetChanged();
					ipiExMenu.setCurrentItem(0);
					
				}
			}, 30L);
			
			break;

		default:
			break;
		}
	}
	
	//隐藏输入法
	public void hideInput(View etInput){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
	}

	/**
	 * Builds a fresh dialog view on every call and rebinds eContent and the emoji widgets. The
	 * right_tv and expression clicks and run1 therefore always read the latest dialog, so this
	 * must run before any of them.
	 */
	private void showMyDialog() {

		View view = LayoutInflater.from(instance).inflate(
				R.layout.post_comments, null);
		eContent = (EditText) view.findViewById(R.id.content);
		emotionAdapter=new EmotionViewPagerAdapter(this,eContent);
		ipiExMenu = (IconPageIndicator)view.findViewById(R.id.ipiExMenu);
		cmtEmotion = (CustomEmotionTab)view.findViewById(R.id.cmtEmotion);
		llExMenu = (LinearLayout)view.findViewById(R.id.layout_chat_menu_controller);
		vpExMenu = (ViewPager)view.findViewById(R.id.vpExMenu);
		vpExMenu.setAdapter(emotionAdapter);
		ipiExMenu.setViewPager(vpExMenu, 0);
		view.findViewById(R.id.right_tv).setOnClickListener(this);
		view.findViewById(R.id.expression).setOnClickListener(this);
		myDialog = new Dialog(instance, R.style.myDialogTheme);
		eContent.setHint("输入您要评论的内容");
		myDialog.setContentView(view);
		myDialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = myDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		instance.getWindowManager().getDefaultDisplay().getWidth();
		instance.getWindowManager().getDefaultDisplay()
				.getHeight();
		// Full width, content height and bottom gravity make the dialog sit as a bar along the
		// screen's bottom edge.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.alpha = 1.0f;
		dialogWindow.setAttributes(lp);
		myDialog.show();

	}

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// On success the current user is appended to mList, when the caller supplied one, so
			// the returned PraiseList already shows the new praise.
			new DiaryUtil().getDiaryPraise(diaryId, Web.getgUserID(),
					new OnResultListener() {

						@Override
						public void onResult(boolean request_success,
								int errorType, Object data) {
							if (request_success) {
								isFirst = true;
								if (mList != null) {
									PraiseList praiseList = new PraiseList();
									praiseList.setHeadPortrait(Web.getPortrait());
									praiseList.setUserId(Web.getgUserID());
									praiseList.setUserName(Web.getUserName());
									mList.add(praiseList);
								}
								handler.sendEmptyMessage(100);
							} else {
								String str = (String) data;
								Toast.makeText(instance, str,
										Toast.LENGTH_SHORT).show();
							}

						}
					});
		}
	};

	Runnable run1 = new Runnable() {

		@Override
		public void run() {
			// Reads the text before the request, and the same string is reused for the locally
			// appended comment.
			final String content=eContent.getText().toString();
			new DiaryUtil().getDiaryComment(Web.getgUserID(), diaryId, 0,
					content, new OnResultListener() {
						@Override
						public void onResult(boolean request_success,
								int errorType, Object data) {
							stopProgressDialog();
							if (request_success) {
								if (xlist != null) {
									System.out.println("xlist"+xlist.size());
									DiaryComment diaryComment = new DiaryComment();
									diaryComment.setUserName(Web.getUserName());
									// The local copy is added as a top-level comment with dstId 0,
									// matching the 0 passed to getDiaryComment.
									diaryComment.setDstId(0);
									diaryComment.setHeadPortrait(Web.getPortrait());
									diaryComment.setUserId(Web.getgUserID());
									diaryComment.setContent(content);
									xlist.add(diaryComment);

								}
								handler.sendEmptyMessage(101);
							} else {
								String str = (String) data;
								Toast.makeText(instance, "评论失败",	Toast.LENGTH_SHORT).show();
							}

						}
					});
		}
	};

	// 处理点赞、评论、保存图片的结果
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			// 100 and 101 finish a praise or a comment. 102 and 103 show the saved banner and hide
			// it 2000 ms later. 104 reports that no bitmap could be obtained.
			switch (msg.what) {
			case 100:
				praiseCount = 1;
				praise.setImageResource(R.drawable.zanxiao);
				Toast.makeText(instance, "点赞成功", Toast.LENGTH_SHORT).show();
				break;
			case 101:
				commConut++;
				Toast.makeText(instance, "评论成功", Toast.LENGTH_SHORT).show();
				myDialog.dismiss();
				break;
			case 102:
				rl_baocun.setVisibility(View.VISIBLE);
				handler.sendEmptyMessageDelayed(103, 2000);
				break;
			case 103:
				rl_baocun.setVisibility(View.GONE);
				break;
			case 104:
				Toast.makeText(instance, "请检查您的网络设置", Toast.LENGTH_SHORT).show();
				break;
			}

		}
	};
	/**
	 * Set from the "Praise" extra or a successful praise; once true it is never reset here.
	 */
	private boolean isFirst = false;

	private Runnable run = new Runnable() {
		@Override
		public void run() {
			String url = mDataList.get(currentPosition).getSourcePath();
			System.out.println(currentPosition + "=================currentPosition");
			System.out.println(url + "=================url");
			// Paths starting with "http" are downloaded; any other path is decoded as a local
			// file. A null bitmap from either is reported as message 104.
			Bitmap bitmap = url.startsWith("http") ? getHttpBitmap(url)
					: BitmapFactory.decodeFile(url);
			if (bitmap == null) {
				handler.sendEmptyMessage(104);
			} else {
				ScreenShot.saveImageToGallery(instance, bitmap);
				handler.sendEmptyMessage(102);
			}
		}
	};

	/**
	 * 下载网络图片
	 */
	public Bitmap getHttpBitmap(String url) {
		// Returns null when the URL is malformed or reading fails, and also when the stream is not
		// a decodable image.
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
			InputStream in = myFileUrl.openStream();
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/***********************************
	 * 显示图片的 ViewPager适配器
	 */
	class MyPageAdapter extends PagerAdapter {
		// 图片的路径的集合
		private List<ImageItem> dataList = new ArrayList<ImageItem>();
		/**
		 * One PhotoView per image is created in the constructor, so every image starts loading as
		 * soon as the adapter exists.
		 */
		private ArrayList<PhotoView> mViews = new ArrayList<PhotoView>();

		public MyPageAdapter(List<ImageItem> dataList) {
			this.dataList = dataList;
			int size = dataList.size();
			for (int i = 0; i != size; i++) {
				PhotoView iv = new PhotoView(ImageZoomActivity.this);
				// Remote images go through the application's image loader; local paths go through
				// ImageDisplayer.
				if(dataList.get(i).sourcePath.startsWith("http")){
					LetterApplication.imageLoader.displayImage(dataList.get(i).getSourcePath(), iv, LetterApplication.options);
				}else{
					ImageDisplayer.getInstance(ImageZoomActivity.this).displayBmp(iv, null, dataList.get(i).sourcePath, false);
				}
				
				// -1 is MATCH_PARENT for both dimensions, so each image fills its page.
				iv.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
				iv.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						PopuptWindow();
						// Returning false reports the long press as not consumed.
						return false;
					}
				});
				mViews.add(iv);
			}
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, instead
			// of keeping the old views.
			return POSITION_NONE;
		}

		// 初始化
		@Override
		public Object instantiateItem(View container, int position) {
			// Hands out the prebuilt view for this position rather than inflating a new one.
			ImageView iv = mViews.get(position);
			((ViewPager) container).addView(iv);
			return iv;
		}

		// 销毁
		@Override
		public void destroyItem(View container, int position, Object object) {
			// Skips removal when removeView has already shrunk mViews below this position.
			if (mViews.size() >= position + 1) {
				((ViewPager) container).removeView(mViews.get(position));
			}
		}

		// 判断是否来自
		@Override
		public boolean isViewFromObject(View vi, Object obj) {
			return vi == obj;
		}

		// 获取页面个数
		@Override
		public int getCount() {
			// The page count comes from dataList while pages come from mViews, so the two lists
			// must keep the same length.
			return dataList.size();
		}

		/**
		 * Drops only the cached view; dataList is left unchanged.
		 */
		public void removeView(int position) {
			if (position + 1 <= mViews.size()) {
				mViews.remove(position);
			}
		}

	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int arg0) {
			// Save and forward act on whatever page was last selected here.
			currentPosition = arg0;
			System.out.println("currentPosition============" + currentPosition);
			count.setText((currentPosition + 1) + "/"
					+ ye);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	private int ye;

	/**
	 * 显示进度条
	 */
	private void startProgressDialog() {
		// Created lazily; stopProgressDialog nulls the field, so each start after a stop builds a
		// new dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}

	/**
	 * 关闭进度条
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns the same result as the return text, so either exit gives the caller
		// the updated data.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			if (diaryList != null) {
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				bundle.putInt("comm", commConut);
				bundle.putInt("praise", praiseCount);
				bundle.putSerializable("pinglun", (Serializable)xlist);
				bundle.putSerializable("PraiseList", (Serializable)mList);
				intent.putExtra("bundle", bundle);
				setResult(200, intent);
				finish();
			} else {
				finish();
			}
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}
}
