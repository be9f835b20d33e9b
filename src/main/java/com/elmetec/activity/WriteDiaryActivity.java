/*
 * Runs the compose screen for a diary entry that can hold text of up to 128 characters, images
 * taken with the camera or picked from a chooser, at most one voice clip, and a place found by the
 * location client or chosen in a picker. The images live in the static mDataList, which the grid
 * adapter shows. They are mirrored as type-0 DiaryFile entries at the head of xlist, and an
 * attached clip follows them as a type-2 entry. Recording is a cycle driven by the tag on
 * diary_yuyin: handler gets a delayed start message, and mHandler runs a one-second tick that
 * counts second. Publishing uploads the xlist files one at a time, swapping each local path for
 * the returned URL, and then submits the DiaryDetail on a new thread.
 */
package com.elmetec.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bigkoo.pickerview.TimePopupWindow;
import com.elmetec.R;
import com.elmetec.adapter.ImagePublishAdapter;
import com.elmetec.application.LetterApplication;
import com.elmetec.audiomanager.AudioFileManager;
import com.elmetec.audiomanager.IAudioFileManager;
import com.elmetec.bean.DiaryDetail;
import com.elmetec.bean.DiaryFile;
import com.elmetec.bean.ImageItem;
import com.elmetec.chatutil.VoiceChatHelp;
import com.elmetec.db.PublicDataBaseManager;
import com.elmetec.diary.DiaryUtil;
import com.elmetec.fileloader.IUUFileLoader;
import com.elmetec.fileloader.OnUploadResultListener;
import com.elmetec.fileloader.SimpleOnFileUploaderListener;
import com.elmetec.imagemanager.IImageFileManager;
import com.elmetec.imagemanager.ImageFileManager;
import com.elmetec.util.CustomProgressDialog;
import com.elmetec.util.PathUtil;
import com.elmetec.view.NoScrollGridView;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WriteDiaryActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener,BDLocationListener  {
	/**
	 * Message codes for handler. The start code is sent 300 ms after the record button is pressed.
	 */
	private final static int HANDLE_MSG_START_VOICE_RECORD = 0;
	private final static int HANDLE_MSG_STOP_VOICE_RECORD = 1;

	/**
	 * Together they name each clip file, giving LETTER_AUDIO_ followed by the current milliseconds
	 * and then .amr.
	 */
	public static final String PRIFIX_AUDIO_FILE = "LETTER_AUDIO_";
	public static final String SUFFIX_AUDIO_FILE = ".amr";
	
	private NoScrollGridView gridview;
	private LinearLayout back, yuyin;
	private TextView title_name;
	private TextView right_tv, record_time, yuyin_time,total_time,left_tv;
	private RelativeLayout right_bt2,ll_time;
	/**
	 * Request codes for startActivityForResult. The image chooser uses request code 0 instead and
	 * answers with result code 200, which onActivityResult checks first.
	 */
	private static final int TAKE_PICTURE = 1;
	private static final int CHOOSE_LOCATION = 2;
	private ImagePublishAdapter adapter;
	private EditText diary_text;
	private ImageView left_cancel,picture_del, yuyin_tubiao, diary_yuyin,right_send;
	/**
	 * Static, so it outlives the activity. initView replaces it with the list passed in the
	 * intent, and it is cleared on back and after a successful publish.
	 */
	public static List<ImageItem> mDataList = new ArrayList<ImageItem>();
	private IImageFileManager imageFileManager;
	private ImageItem imageItem;
	private DiaryFile diaryFile;
	private String fileName;
	private String content;
	private LocationClient locationClient;
	/**
	 * jingdu holds the longitude and weidu the latitude, as the publish runnable shows. Both stay
	 * 0 until a location fix or a picker result arrives.
	 */
	private double jingdu = 0, weidu = 0;
	private PublicDataBaseManager pubmanage;
	/**
	 * num is the text limit that the TextWatcher enforces.
	 */
	private int cityId,num=128;
	private int position1;
	public static final String HEALTHY_AUDIO_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/letter/audio";

	private TextView tv_time,tv_location;
	private DiaryDetail diary;
	private LinearLayout ll_location;
	private String city;
	private OnUploadResultListener loadlistener;
	private IAudioFileManager audioFileManager;
	private String voiceFilePath;
	private VoiceChatHelp voiceHelp;
	private LetterApplication letterApplication;
	/**
	 * Images come first, in mDataList order, followed by at most one voice entry. Uploading
	 * overwrites each entry's fileUrl with the remote URL.
	 */
	private List<DiaryFile> xlist=new ArrayList<DiaryFile>();
	/**
	 * Index of the next xlist entry to upload. The upload callbacks compare it with xlist.size()
	 * to detect the end.
	 */
	private int mPosition=0;
	private CustomProgressDialog progressDialog = null;
	private TimePopupWindow pwTime;
	/**
	 * Set by the first location callback, whether or not that callback found a place. Publishing
	 * is refused until then.
	 */
	private boolean isLoaction=false;
	private AnimationDrawable ad;
	private int second = 0;
	/**
	 * Each run either ticks or ends the recording. A tick shows the count, schedules the next run
	 * one second later and increments second. For example, the run one second after start shows 0'
	 * and sets second to 1. When second reaches 120, on the run about 121 seconds in, recording
	 * stops exactly as a manual stop does.
	 */
	private Runnable task = new Runnable() {
	    public void run() {
	    	if(second==120){
	    		record_time.setText(second+"'");
				voiceHelp.stopVoice();
				diary_yuyin.setTag("bofang");
				if (handler != null) {
					mHandler.removeCallbacks(task);
				}
				left_cancel.setVisibility(View.VISIBLE);
				right_send.setVisibility(View.VISIBLE);
				 diary_yuyin.setImageDrawable(getResources().getDrawable(R.drawable.bofangjian));
				Toast.makeText(WriteDiaryActivity.this, "录音完成", 0).show();
	    	}else{
	    		// The count display is updated through handler as message 88 and is not set
	    		// directly.
	    		Message msg=new Message();
				msg.what=88;
				handler.sendMessage(msg);
				 mHandler.postDelayed(this, 1000);
				 second++;
	    	}
	    }
	};
	/**
	 * mHandler only carries the tick task. handler carries the numbered messages.
	 */
	private Handler mHandler = new Handler();
	private Handler handler = new Handler() {
		// Overriding dispatchMessage means this switch sees every message sent to handler.
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_MSG_START_VOICE_RECORD:// 开始录音
				// 为每个录音文件创建一个文件名字
				voiceFilePath = buildVoiceFilePath();
				if (voiceFilePath != null) {
					startRecord(voiceFilePath);
				}
				break;
			case HANDLE_MSG_STOP_VOICE_RECORD:// 结束录音
				// A stop counts as valid only with 1 to 120 ticks. Any other count deletes the
				// clip file.
				if (second>0&&second<=120) {
					String mss = "发送语音";
					
					Toast.makeText(WriteDiaryActivity.this, mss, 0).show();
				} else {
					Toast.makeText(WriteDiaryActivity.this, "语音时间不符合", 0).show();
					File file=new File(voiceFilePath);
					file.delete();
				}
				break;
			case 88:
				record_time.setText(second+"'");
				break;
			}
		};
	};

	private MediaPlayer player;
	/**
	 * Runs on a background thread once every file has uploaded. The DiaryDetail takes the current
	 * text, the cityId, xlist (which by now holds remote URLs), the coordinates and city. Both
	 * result branches close the dialog and finish the screen.
	 */
	Runnable runnable=new Runnable() {
		
		@Override
		public void run() {
			content = diary_text.getText().toString();
			diary = new DiaryDetail();
			diary.setCityId(cityId);
			diary.setContent(content);
			diary.setFileList(xlist);
			diary.setLatitude(weidu);
			diary.setLongitude(jingdu);
			diary.setAddress(city);
			diary.setUserId(Web.getgUserID());
			diary.setAddress(city);
			DiaryUtil util = new DiaryUtil();
			util.getWriteDiary(diary, new OnResultListener() {
				@Override
				public void onResult(boolean isSuccess, int errorCode, Object obj) {
					if (isSuccess) {
						String msg = (String) obj;
						stopProgressDialog();
						 // Clearing the static list and xlist keeps the published images from
						 // showing up the next time the screen opens.
						 mDataList.clear();
						 xlist.clear();
						 adapter.notifyDataSetChanged();
						 Web.setBoolean2(true);
						Toast.makeText(WriteDiaryActivity.this, msg, 0).show();
						finish();
					}else{
						stopProgressDialog();
						String msg = (String) obj;
						Toast.makeText(WriteDiaryActivity.this, msg, 0).show();
						finish();
					}
				}
			});
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_diary);
		LetterApplication.addActivity(this);
		imageFileManager = ImageFileManager.getInstance();
		audioFileManager = AudioFileManager.getInterface();
		pubmanage = PublicDataBaseManager.getInstance(this);
		// 定位
		locationClient = new LocationClient(this);
		voiceHelp = VoiceChatHelp.getInstance();
		voiceHelp.setOnVoiceRecorderStopListener(new VoiceChatHelp.OnVoiceRecorderStopListener() {
			
			@Override
			public void onVoiceRecorderStop() {
				
			}
		});
		initView();
		
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 5000 ms. onReceiveLocation stops the client after its first
		// callback.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(this);
		locationClient.start();
		locationClient.requestLocation();
	}

	/**
	 * Needs an "image_list" extra, since getExtras() is dereferenced directly. Each image in that
	 * list becomes a type-0 entry in xlist.
	 */
	private void initView() {
		pwTime = new TimePopupWindow(this,
				TimePopupWindow.Type.YEAR_MONTH_DAY);
		pwTime.setTime(new Date());
		back = (LinearLayout) findViewById(R.id.back);
		title_name = (TextView) findViewById(R.id.title_name);
		right_tv = (TextView) findViewById(R.id.right_tv2);
		diary_text = (EditText) findViewById(R.id.diary_text);
		right_bt2 = (RelativeLayout) findViewById(R.id.right_bt2);
		gridview = (NoScrollGridView) findViewById(R.id.imgs);
		diary_yuyin = (ImageView) findViewById(R.id.diary_yuyin);
		record_time = (TextView) findViewById(R.id.record_time);
		total_time = (TextView) findViewById(R.id.total_time);
		tv_location = (TextView) findViewById(R.id.tv_location);
		ll_location = (LinearLayout) findViewById(R.id.ll_location);
		left_tv=(TextView) findViewById(R.id.left_tv);
		right_bt2.setVisibility(View.VISIBLE);
		title_name.setText("写日记");
		right_tv.setText("发布");
		left_tv.setText("返回");
		right_tv.setTextColor(getResources().getColor(R.color.white));
		back.setOnClickListener(this);
		title_name.setOnClickListener(this);
		right_bt2.setOnClickListener(this);
		left_cancel=(ImageView) findViewById(R.id.left_cancel);
		left_cancel.setOnClickListener(this);
		right_send=(ImageView) findViewById(R.id.right_send);
		right_send.setOnClickListener(this);
		yuyin=(LinearLayout) findViewById(R.id.yuyin);
		yuyin_time=(TextView) findViewById(R.id.yuyin_time);
		picture_del=(ImageView) findViewById(R.id.picture_del);
		yuyin_tubiao=(ImageView) findViewById(R.id.yuyin_tubiao);
		picture_del.setOnClickListener(this);
		yuyin.setOnClickListener(this);
		mDataList = (List<ImageItem>) getIntent().getExtras().get(
				"image_list");
		System.out.println("----mDar" + mDataList.size());
		for (int j = 0; j < mDataList.size(); j++) {
			diaryFile = new DiaryFile();
			diaryFile.setFileUrl(mDataList.get(j).sourcePath);
			diaryFile.setFileType(0);
			xlist.add(diaryFile);
		}
		adapter = new ImagePublishAdapter(this, mDataList, this);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(this);
		diary_yuyin.setOnClickListener(this);
		ll_location.setOnClickListener(this);

		// This listener replaces the one set a few lines above, so the activity's own onItemClick
		// gets no grid clicks. The position one past the last image opens the add-photo popup, and
		// any other position opens the zoom view at that image.
		gridview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				if (position == getDataSize()) {
					new PopupWindows(WriteDiaryActivity.this, gridview);
				} else {
					// 跳转到图片详情
					Intent intent = new Intent(WriteDiaryActivity.this,
							ImageZoomActivity.class);
					intent.putExtra("image_list", (Serializable) mDataList);
					intent.putExtra("current_img_position", position);
					startActivity(intent);
				}
			}
		});
		// Enforces the num limit on the text. The watcher also recolours the publish label after
		// every edit.
		diary_text.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int editStart;
			private int editEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				/** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */
				int number = num - s.length();
				editStart = diary_text.getSelectionStart();
				editEnd = diary_text.getSelectionEnd();
				// When the text goes past num, the character just before the cursor is removed,
				// the text is set again and the cursor is restored. For example, a 129th character
				// typed at the end is deleted, which leaves 128.
				if (temp.length() > num) {
					s.delete(editStart - 1, editEnd);
					int tempSelection = editEnd;
					diary_text.setText(s);
					diary_text.setSelection(tempSelection);
					Toast.makeText(WriteDiaryActivity.this,
							"字数最多是"+num+",不能再多了",
							Toast.LENGTH_SHORT).show();
				}
				// The publish label uses the dimmed colour when there are no files and no text,
				// and white otherwise. The same check follows every change to xlist.
				if (xlist.size() == 0
						&& TextUtils.isEmpty(diary_text.getText().toString())) {
					right_tv.setTextColor(getResources()
							.getColor(R.color.head_right));
				} else {
					right_tv.setTextColor(getResources().getColor(
							R.color.white));
				}
			}
		});
	}

	/**
	 * Reads back the list that saveTempToPref stored as JSON. mDataList is replaced only when the
	 * stored string is non-empty.
	 */
	private void getTempFromPref() {
		SharedPreferences sp = getSharedPreferences("myApp", Context.MODE_PRIVATE);
		String prefStr = sp.getString("pref_temp_images", null);
		// sp中有历史数据则取出并赋值给list
		if (!TextUtils.isEmpty(prefStr)) {
			List<ImageItem> tempImages = JSON.parseArray(prefStr, ImageItem.class);
			mDataList = tempImages;
		}
	}

	/**
	 * The result code is checked before the request code. A result of 200 comes from the image
	 * chooser and returns early when there is no data. Any other result falls through to the
	 * request-code switch.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 200:
			if (data != null) {
				@SuppressWarnings("unchecked")
				List<ImageItem> list = (List<ImageItem>) data.getExtras()
						.getSerializable("image_list");
				mDataList.addAll(list);
				// The image entries at the head of xlist are rebuilt from mDataList here, as in
				// the camera branch and removeImg; a voice clip after them stays.
				xlist.subList(0, mDataList.size() - list.size()).clear();
				// Worked case: xlist holds two images and a clip, and three images are added.
				// mDataList grows to 5, subList(0, 2) is cleared, leaving only the clip, and five
				// image entries are inserted at 0 to 4 ahead of it.
				for (int j = 0; j < mDataList.size(); j++) {
					diaryFile = new DiaryFile();
					diaryFile.setFileUrl(mDataList.get(j).sourcePath);
					diaryFile.setFileType(0);
					xlist.add(j, diaryFile);
				}
				adapter.notifyDataSetChanged();
				break;
			}
			return;
		}
		switch (requestCode) {
		case TAKE_PICTURE:

			// A photo is kept only when external storage is mounted and the camera file decodes.
			// Otherwise the method returns without recolouring the publish label.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {// 判断SD卡是否可用
				DateFormat formatter = new DateFormat();
				String str_time = formatter.format("yyyyMMdd_hhmmss",
						Calendar.getInstance(Locale.CHINA)) + ".jpg";
				Bitmap bitmap = BitmapFactory.decodeFile(fileName);
				if (bitmap != null) {
					// The photo is scaled to 1024 wide and then rotated by the EXIF angle, which
					// is read from the untouched camera file. That file is deleted only after the
					// copy is saved.
					bitmap = ResizeBitmap(bitmap, 1024);
					if (readPictureDegree(fileName) != 0) {
						bitmap = rotaingImageView(
								readPictureDegree(fileName), bitmap);
					}
					FileOutputStream fos = null;
					File file = new File(PathUtil.IMAGE_PATH_IN_SDCARD);
					file.mkdirs();
					final String fileName1=	PathUtil.IMAGE_PATH_IN_SDCARD + "LETTER_IMAGE"
							+ System.currentTimeMillis() + ".jpg";
					try {
						fos = new FileOutputStream(fileName1);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos); // 把数据写入文件
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						try {
							fos.flush();
							fos.close();
							bitmap.recycle();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					imageItem = new ImageItem();
					imageItem.setSourcePath(fileName1);
					mDataList.add(imageItem);
					// mDataList.size() - 1 is the image count before this photo, so only the old
					// image entries are cleared, and any clip entry stays at the end.
					xlist.subList(0, mDataList.size() - 1).clear();
					for (int j = 0; j < mDataList.size(); j++) {
						diaryFile = new DiaryFile();
						diaryFile.setFileUrl(mDataList.get(j).sourcePath);
						diaryFile.setFileType(0);
						xlist.add(j, diaryFile);
					}
					adapter.notifyDataSetChanged();
					// 删除相机拍摄的原图
					File file2 = new File(fileName);
					file2.delete();
					break;
				}
			}
			return;
		// The picker's address and coordinates replace the current ones, and missing extras keep
		// the old values. cityId is left unchanged.
		case CHOOSE_LOCATION:
			if (data != null) {
				city = data.getStringExtra("address");
				jingdu = data.getDoubleExtra("longitude", jingdu);
				weidu = data.getDoubleExtra("latitude", weidu);
				tv_location.setText(data.getStringExtra("name"));
			}
			break;
		}
		if (xlist.size() == 0
				&& TextUtils.isEmpty(diary_text.getText().toString())) {
			right_tv.setTextColor(getResources()
					.getColor(R.color.head_right));
		} else {
			right_tv.setTextColor(getResources().getColor(
					R.color.white));
		}
	}
	/**
	 * Scales to newWidth while keeping the aspect ratio, and smaller images are scaled up. For a
	 * 3000×4000 input and newWidth 1024, the new height is 1365 and the scale factors are about
	 * 0.341 on both axes. The source bitmap is recycled, so callers must use only the returned
	 * one.
	 */
	public static Bitmap ResizeBitmap(Bitmap bitmap, int newWidth) {

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float temp = (float) height / width;
		int newHeight = (int) ((float) newWidth * temp);
		float scaleWidth = (float) newWidth / width;

		float scaleHeight = (float) newHeight / (float) height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		bitmap.recycle();
		return resizedBitmap;
	}

	/**
	 * 获取当前可添加的图片
	 */
	private int getAvailableSize() {
		// Reports the free slots out of nine, clamped at 0. Seven images give 2, and eleven give
		// 0. The chooser receives this value.
		int availSize = 9 - mDataList.size();
		if (availSize < 0) {
			availSize = 0;
		}
		return availSize;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		isLoaction=true;
		StringBuffer sb = new StringBuffer(256);
		sb.append("time : ");
		sb.append(location.getTime());
		sb.append("\nerror code : ");
		sb.append(location.getLocType());
		sb.append("\nlatitude : ");
		sb.append(location.getLatitude());
		sb.append("\nlontitude : ");
		sb.append(location.getLongitude());
		sb.append("\nradius : ");
		System.out.println("jingdu-----" + jingdu + "----------------" + weidu);
		city = location.getAddrStr();
		if (location.getCity() == null) {
			tv_location.setText("定位失败");
		} else {
			tv_location.setText(city);
			tv_location.setTextColor(getResources().getColor(
					R.color.data_selected));
			cityId = pubmanage.getCityId(location.getCity());
			jingdu = location.getLongitude();
			weidu = location.getLatitude();
		}
		sb.append(location.getRadius());
		if (location.getLocType() == BDLocation.TypeGpsLocation) {
			sb.append("\nspeed : ");
			sb.append(location.getSpeed());
			sb.append("\nsatellite : ");
			sb.append(location.getSatelliteNumber());
			sb.append("\ndirection : ");
			sb.append("\naddr : ");
			city = location.getCity();
			sb.append(location.getCity());
			sb.append(location.getDirection());
		} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
			sb.append("\naddr : ");
			city = location.getCity();
			sb.append(location.getAddrStr());
			// 运营商信息
			sb.append("\noperationers : ");
			sb.append(location.getOperators());
		}
		sb.toString();
		System.out.println("----------" + sb);
		// Stopping here ends the periodic requests after this one callback.
		if (locationClient != null) {
			locationClient.stop();
		}
	}
	
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		// Plays the attached clip with the icon animated. A second tap during playback stops it,
		// because startplay toggles.
		case R.id.yuyin:
			ad = (AnimationDrawable) yuyin_tubiao.getBackground();
			ad.start();
			startplay();
			break;
		// Discards all attached images and files and leaves the screen, the same as the back key
		// in onKeyDown.
		case R.id.back:
			mDataList.clear();
			xlist.clear();
			stopPlay();
			adapter.notifyDataSetChanged();
			finish();
			break;
		// Publishing needs a finished location callback and either text or files. The dialog
		// cannot be dismissed by touching outside it. On upload success, the runnable submits the
		// entry on a new thread.
		case R.id.right_bt2:
			if(!isLoaction){
				Toast.makeText(this, "还在定位中,请稍后...", 0).show();
				return;
			}
			if (xlist.size() == 0
					&& TextUtils.isEmpty(diary_text.getText().toString())) {
				Toast.makeText(this, "发布内容不能为空", 0).show();
				return;
			}
			startProgressDialog();
			progressDialog.setCanceledOnTouchOutside(false);
			upload(new OnUploadResultListener() {
				@Override
				public void onUploadResult(boolean isSuccess, List<DiaryFile> files) {
					if (isSuccess) {
						new Thread(runnable).start();
					} else {
						stopProgressDialog();
						Toast.makeText(WriteDiaryActivity.this, "发布失败", 0).show();
					}
				}
			});
			break;
		// Removes the attached clip by dropping type-2 entries from xlist. It shows the text field
		// again and makes the record button usable again in its "start" state.
		case R.id.picture_del:
			yuyin.setVisibility(View.GONE);
			picture_del.setVisibility(View.GONE);
			diary_text.setVisibility(View.VISIBLE);
			 diary_yuyin.setImageDrawable(getResources().getDrawable(R.drawable.yuan_yuyin));
			 diary_yuyin.setBackground(null);
			diary_yuyin.setClickable(true);
			diary_yuyin.setTag("start");
			stopPlay();
			for (int i = 0; i < xlist.size(); i++) {
				if(xlist.get(i).getFileType()==2){
					xlist.remove(i);
				}
			}
			if (xlist.size() == 0
					&& TextUtils.isEmpty(diary_text.getText().toString())) {
				right_tv.setTextColor(getResources()
						.getColor(R.color.head_right));
			} else {
				right_tv.setTextColor(getResources().getColor(
						R.color.white));
			}
			break;
		// Throws away a recorded clip that was not attached: the file is deleted, second is reset
		// and the button returns to "start".
		case R.id.left_cancel:
			 diary_yuyin.setImageDrawable(getResources().getDrawable(R.drawable.yuan_yuyin));
			record_time.setVisibility(View.GONE);
			total_time.setVisibility(View.GONE);
			left_cancel.setVisibility(View.GONE);
			right_send.setVisibility(View.GONE);
			diary_yuyin.setTag("start");
			File file=new File(voiceFilePath);
			file.delete();
			voiceFilePath=null;
			second = 0;
			stopPlay();
			if (xlist.size() == 0
					&& TextUtils.isEmpty(diary_text.getText().toString())) {
				right_tv.setTextColor(getResources()
						.getColor(R.color.head_right));
			} else {
				right_tv.setTextColor(getResources().getColor(
						R.color.white));
			}
			break;
		case R.id.diary_yuyin:
			// The tag drives a three-state cycle: "start" records, "end" stops, "bofang" plays
			// back. The layout gives the view "start".
			if (v.getTag().equals("start")) {
				 diary_yuyin.setImageDrawable(getResources().getDrawable(R.drawable.luyinzhong));
				record_time.setVisibility(View.VISIBLE);
				total_time.setVisibility(View.VISIBLE);
				v.setTag("end");
				second = 0;
				record_time.setText(second+"'");
				handler.sendEmptyMessageDelayed(HANDLE_MSG_START_VOICE_RECORD, 300);
				// The recorder starts 300 ms after the tap, while the first tick comes after 1000
				// ms.
				mHandler.postDelayed(task, 1000);
			} else if (v.getTag().equals("end")) {
				// A stop before the first tick, with second still 0, calls off a start still pending,
				// stops the recorder and the ticks, discards the clip file if one was made and
				// returns to "start".
				if(second<=0){
					handler.removeMessages(HANDLE_MSG_START_VOICE_RECORD);
					voiceHelp.stopVoice();
					mHandler.removeCallbacks(task);
					diary_yuyin.setImageDrawable(getResources().getDrawable(R.drawable.yuan_yuyin));
					record_time.setVisibility(View.GONE);
					total_time.setVisibility(View.GONE);
					left_cancel.setVisibility(View.GONE);
					right_send.setVisibility(View.GONE);
					diary_yuyin.setTag("start");
					if (voiceFilePath != null) {
						File fi=new File(voiceFilePath);
						fi.delete();
					}
					voiceFilePath=null;
					second = 0;
					stopPlay();
					if (xlist.size() == 0
							&& TextUtils.isEmpty(diary_text.getText().toString())) {
						right_tv.setTextColor(getResources()
								.getColor(R.color.head_right));
					} else {
						right_tv.setTextColor(getResources().getColor(
								R.color.white));
					}
					Toast.makeText(this, "时间太短", 0).show();
				}else{
					// A normal stop halts the recorder and the ticks, offers cancel and attach,
					// and moves the tag to "bofang" so the next tap plays the clip back.
					record_time.setText(second+"'");
					voiceHelp.stopVoice();
					v.setTag("bofang");
					if (handler != null) {
						mHandler.removeCallbacks(task);
					}
					left_cancel.setVisibility(View.VISIBLE);
					right_send.setVisibility(View.VISIBLE);
					 diary_yuyin.setImageDrawable(getResources().getDrawable(R.drawable.bofangjian));
				}
			}else if (v.getTag().equals("bofang")) {
				// Playback animates the button's own background, and ad now points at that
				// animation for stopPlay and the completion listener.
				diary_yuyin.setImageDrawable(null);
				diary_yuyin.setBackground(getResources().getDrawable(R.drawable.audio_list_2));
				 ad=(AnimationDrawable) diary_yuyin.getBackground();
				 ad.start();
				startplay();
			}
			break;
		// Attaches the recorded clip as a type-2 entry with its path and length in seconds. The
		// text field is hidden and cleared, so an entry with a clip is published with empty text.
		// Disabling the record button keeps the entry to one clip.
		case R.id.right_send:
			yuyin.setVisibility(View.VISIBLE);
			picture_del.setVisibility(View.VISIBLE);
			yuyin_time.setText(second+"'");
			diary_text.setVisibility(View.GONE);
			record_time.setVisibility(View.GONE);
			total_time.setVisibility(View.GONE);
			left_cancel.setVisibility(View.GONE);
			right_send.setVisibility(View.GONE);
			 diary_yuyin.setImageDrawable(getResources().getDrawable(R.drawable.yuyin_no));
			 diary_yuyin.setClickable(false);
			 diary_text.setText("");
			 ad=(AnimationDrawable) yuyin_tubiao.getBackground();
			 // Frame 2 of the clip icon's animation serves as its idle image, and the stop paths
			 // reset to the same frame.
			 ad.selectDrawable(2);
			 DiaryFile file2=new DiaryFile();
			 file2.setFileUrl(voiceFilePath);
			 file2.setFileType(2);
			 file2.setTimeLen(second);
			 xlist.add(file2);
			 stopPlay();
			 if (xlist.size() == 0
						&& TextUtils.isEmpty(diary_text.getText().toString())) {
					right_tv.setTextColor(getResources()
							.getColor(R.color.head_right));
				} else {
					right_tv.setTextColor(getResources().getColor(
							R.color.white));
				}
			break;
		// The picker starts from the current city and coordinates, and its answer is handled under
		// CHOOSE_LOCATION.
		case R.id.ll_location:
			Intent location = new Intent(this, LocationActivity.class);
			location.putExtra("cityName", city);
			location.putExtra("jingdu", jingdu);
			location.putExtra("weidu", weidu);
			startActivityForResult(location, CHOOSE_LOCATION);
			break;
		// The image index is read from the tag stored on the delete button under
		// R.id.image_position.
		case R.id.photo_bt_del:
			int position = (Integer) v.getTag(R.id.image_position);
			removeImg(position);
			if (xlist.size() == 0
					&& TextUtils.isEmpty(diary_text.getText().toString())) {
				right_tv.setTextColor(getResources()
						.getColor(R.color.head_right));
			} else {
				right_tv.setTextColor(getResources().getColor(
						R.color.white));
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Each clip gets a fresh empty file named by the current time, and the audio directory is
	 * created if needed. A missing card only shows a toast. If the file cannot be created the
	 * method returns null, and handler then skips recording.
	 */
	private String buildVoiceFilePath() {
		// 没有sdcard时提示用户插入sdcard卡
		if (!Environment.getExternalStorageDirectory().exists()) {
			Toast.makeText(this, "没有sdcard", 0).show();
		}
		String fileName = PRIFIX_AUDIO_FILE + System.currentTimeMillis()
				+ SUFFIX_AUDIO_FILE;
		String fileDir = HEALTHY_AUDIO_PATH;
		File file = new File(fileDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		// 校验文件是否存在 如果存在先删除
		String audioFilePath = fileDir + File.separator + fileName;
		System.out.println("---------------path:" + audioFilePath);
		File audioFile = new File(audioFilePath);
		if (audioFile.exists()) {
			audioFile.delete();
		}
		try {
			audioFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			audioFilePath = null;
		}
		return audioFilePath;
	}
	/**
	 * Does nothing unless a clip is playing. Releasing and nulling the player lets startplay build
	 * a new one next time.
	 */
	private void stopPlay() {
		if (player != null && player.isPlaying()) {
			player.stop();
			ad.stop();
			ad.selectDrawable(2);
			player.release();
			player = null;
		}
	}

	/**
	 * Acts as a toggle. If a clip is playing it is stopped and released, and the method returns.
	 * Otherwise the existing or a new player is reset, pointed at voiceFilePath, prepared
	 * synchronously and started. The completion listener releases it. Any exception is only
	 * printed.
	 */
	private void startplay() {
		try {
			if (player != null) {
				
				if (player.isPlaying()) {
					player.stop();
					ad.stop();
					ad.selectDrawable(2);
					player.release();
					player = null;
					return;
				}
			} else {
				player = new MediaPlayer();
			}
			player.reset();
		 
			player.setDataSource(voiceFilePath);
			player.prepare();
			player.start();
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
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
	
	private void startRecord(String path) {
		voiceHelp.startVoice(path);
	}
	
	/**
	 * Starts the upload chain at index 0. With no files, success is reported at once with a null
	 * list, so text-only entries go straight to submission.
	 */
	private void upload(OnUploadResultListener loadlistener) {
		this.loadlistener=loadlistener;
		mPosition=0;
		if (xlist.size() != 0) {
			uploadFileRecursion(xlist.get(mPosition));
		} else {
			this.loadlistener.onUploadResult(true,null);
		}
	}
	/**
	 * Type 0 goes to the image manager and type 2 to the audio manager. Each upload callback calls
	 * back here for the next entry.
	 */
	private void uploadFileRecursion(DiaryFile file) {
		if (file == null) {
			this.loadlistener.onUploadResult(true,null);
			return;
		}
		switch (file.getFileType()) {
		case 0:
			onLoadImg(file);
			break;
		case 2:
			onloadAudio(file);
			break;
		}
	}
	/**
	 * mPosition is advanced before the asynchronous upload, so the callback already holds the next
	 * index. For xlist [img, img, clip], the first success leaves mPosition at 1 and uploads entry
	 * 1. The clip then brings it to 3, which equals the size, and the chain reports success with
	 * xlist. Failure branches close the dialog and show a toast without calling loadlistener.
	 */
	private void onLoadImg(final DiaryFile file) {
		mPosition++;
		
		imageFileManager.upload(file.getFileUrl() ,
				new SimpleOnFileUploaderListener() {

					@Override
					public void onUploadSuccess(int status, String fileUrl, String thumbUrl) {
						if (status == 0) {
							if (fileUrl == null) {
								Toast.makeText(WriteDiaryActivity.this,
										"上传图片失败", 0).show();
								System.out.println("上传图片失败");
								stopProgressDialog();
							} else {
								String urlStr = fileUrl;
								file.setFileUrl(urlStr);
								if(mPosition==xlist.size()){
									loadlistener.onUploadResult(true,xlist);
								}else{
									uploadFileRecursion(xlist.get(mPosition));
								}
							}
						} else {
							stopProgressDialog();
							Toast.makeText(WriteDiaryActivity.this, "上传图片失败", 0).show();
						}
					}
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}
					@Override
					public void onFailure(Exception e) {
						stopProgressDialog();
						Toast.makeText(WriteDiaryActivity.this, "上传失败", 0)
								.show();
						System.out.println("上传失败onFailure");
					}

					@Override
					public void onNoFileError() {
					}
				});

	}
	/**
	 * Mirrors onLoadImg for the voice clip: on success the path becomes the remote URL and the
	 * chain continues or ends.
	 */
	private void onloadAudio(final DiaryFile file) {
		mPosition++;
		audioFileManager.upload(file.getFileUrl() ,
				new IUUFileLoader.OnFileUploaderListener() {
					@Override
					public void onUploadSuccess(int status, String fileUrl, String thumbUrl){
						if (status == 0) {
							if (fileUrl == null) {
								Toast.makeText(WriteDiaryActivity.this,
										"上传语音失败", 0).show();
								System.out.println("上传图片失败");
								stopProgressDialog();
							} else {
								String urlStr = fileUrl;
								file.setFileUrl(urlStr);
								if(mPosition==xlist.size()){
									loadlistener.onUploadResult(true,xlist);
								}else{
									uploadFileRecursion(xlist.get(mPosition));
								}
							}
						} else {
							stopProgressDialog();
							Toast.makeText(WriteDiaryActivity.this, "上传语音失败", 0).show();
						}
					}
					@Override
					public void onLoading(long count, long current){
					}
					@Override
					public void onFailure(Exception e) {
						stopProgressDialog();
						Toast.makeText(WriteDiaryActivity.this, "上传失败", 0)
								.show();
						System.out.println("上传失败onFailure");
					}
					@Override
					public void onNoFileError() {
					}
				});

	}
	/**
	 * The popup is built and shown from its constructor, full screen and anchored at the bottom,
	 * with camera, album and cancel buttons. The background drawable combined with
	 * outside-touchable lets a tap outside dismiss it.
	 */
	public class PopupWindows extends PopupWindow {
		public PopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.item_popupwindow, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
							R.anim.push_bottom_in_2));
			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			setFocusable(true);
			setBackgroundDrawable(new BitmapDrawable());
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			Button bt1 = (Button) view
					.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			// The target path goes into the activity field fileName because the TAKE_PICTURE
			// result decodes, rotates and then deletes that file.
			bt1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					fileName = PathUtil.IMAGE_PATH_IN_SDCARD
							+ "LETTER_IMAGE" + System.currentTimeMillis()
							+ ".jpg";
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					File imageFile = new File(PathUtil.IMAGE_PATH_IN_SDCARD);
					if (!imageFile.exists()) {
						imageFile.mkdirs();
					}
					intent.putExtra(
							MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(fileName)));
					startActivityForResult(intent, TAKE_PICTURE);
					dismiss();
				}
			});
			// Request code 0, with the number of free slots passed along. The answer arrives with
			// result code 200.
			bt2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(WriteDiaryActivity.this,
							ImageChooseActivity.class);
					// 把目前可以添加的图片数量传递过去
					intent.putExtra("can_add_image_size", getAvailableSize());
					startActivityForResult(intent, 0);
					dismiss();

				}
			});
			bt3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	/**
	 * Stores the current image list as JSON each time the screen pauses. getTempFromPref is the
	 * reader.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		saveTempToPref();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A recording still running when the screen goes, as after back, ends with it.
		handler.removeMessages(HANDLE_MSG_START_VOICE_RECORD);
		mHandler.removeCallbacks(task);
		voiceHelp.stopVoice();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * 将缓存的list序列化为json字符串,并放入sp中
	 */
	private void saveTempToPref() {
		// 暂时图片集合放入sp 转换为json
		SharedPreferences sp = getSharedPreferences("myApp", Context.MODE_PRIVATE);
		String prefStr = JSON.toJSONString(mDataList);
		sp.edit().putString("pref_temp_images", prefStr).commit();
	}

	private int getDataSize() {
		return mDataList == null ? 0 : mDataList.size();
	}

	/**
	 * Indexes past the end are ignored. Example: xlist is [i0, i1, i2, clip] and index 1 is
	 * removed. mDataList becomes 2 long, subList(0, 3) is cleared, leaving [clip], and rebuilding
	 * gives [i0, i2, clip].
	 */
	private void removeImg(int location) {
		System.out.println(location);
		if (location + 1 <= mDataList.size()) {
			mDataList.remove(location);
			xlist.subList(0, mDataList.size() + 1).clear();
			for (int j = 0; j < mDataList.size(); j++) {
				diaryFile = new DiaryFile();
				diaryFile.setFileUrl(mDataList.get(j).sourcePath);
				diaryFile.setFileType(0);
				xlist.add(j, diaryFile);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 读取照片旋转角度
	 * 
	 * @param path
	 *            照片路径
	 * @return 角度
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		if (TextUtils.isEmpty(path)) {
			return degree;
		}
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (Exception e) {
		}
		return degree;
	}

	/**
	 * 旋转图片
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		//旋转图片 动作   
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片   
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		bitmap.recycle();
		return resizedBitmap;
	}
	/**
	 * The dialog is created on demand. stopProgressDialog nulls it, so each publish gets a fresh
	 * one.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mDataList.clear();
			xlist.clear();
			stopPlay();
			adapter.notifyDataSetChanged();
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);

	}
}
