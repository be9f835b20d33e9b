/*
 * Shows one day's heart-rate curve and summary numbers. The starting Intent supplies the day as an
 * eight-digit long, the resting, maximum and minimum rates, and IsToday. For today the HeartRate
 * list comes in the extras; otherwise loadData fetches it on a worker thread through BraceletUtil.
 * Both paths end in message 1 to mHandler, which dismisses the progress dialog and hands the list
 * plus the day's start time to Draw_Hr_line, while a failed fetch sends message 2 and shows a
 * toast.
 */
package com.elmetec.bracelet.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetec.R;
import com.elmetec.bean.bracelet.heartRate.HeartRate;
import com.elmetec.bracelet.BraceletUtil;
import com.elmetec.bracelet.widget.Draw_Hr_line;
import com.elmetec.util.CustomProgressDialog;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 心率日详情
 *
 */
public class HeartDayDetailActivity extends FragmentActivity {

	private CustomProgressDialog dialog;

	private ArrayList<HeartRate> dayHeartRateList;

	private Calendar start;

	private long time;
	private int year, mon, day;
	private Typeface typeface;
	private Draw_Hr_line draw;
	private TextView tv_cal_day, tv_resting_hr, tv_max_hr, tv_min_hr;
	private long date;
	private int restingHR,maxHR,minHR;

	/**
	 * Created while the activity is constructed on the main thread, so it handles messages there;
	 * this lets the network callback pass results safely to the views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// 处理加载数据之后的UI结果
				case 1:
					stopProgressDialog();
					start = Calendar.getInstance();
					// Calendar months are zero-based, hence mon - 1; the time used is 00:01 of
					// that day, divided by 1000 to give seconds for draw.set.
					start.set(year, mon - 1, day, 0, 1);
					time = start.getTimeInMillis() / 1000;
					draw.set(dayHeartRateList, time);
					draw.invalidate();
					break;

				case 2:
					stopProgressDialog();

					Toast.makeText(HeartDayDetailActivity.this, "数据获取失败", Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
			}
		};
	};

	Runnable loadSportsDetails = new Runnable() {
		@Override
		public void run() {
			BraceletUtil braceletUtil = new BraceletUtil();
			// The list is stored in dayHeartRateList before the message is sent, so the handler
			// draws the new data.
			braceletUtil.getHeartRateDetails(Web.getgUserID(), date, 0, new OnResultListener() {
				@Override
				public void onResult(boolean isSuccess, int errorCode, Object obj) {
					if (isSuccess) {
						dayHeartRateList = (ArrayList<HeartRate>) obj;
						Log.i("djr", dayHeartRateList.toString());
						Message msg = mHandler.obtainMessage(1);
						msg.sendToTarget();
					} else {
						Message msg = mHandler.obtainMessage(2);
						msg.sendToTarget();
					}
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.heart_history);
		typeface = Typeface.createFromAsset(getAssets(),
				"fonts/HELVETICACONBQ-MEDIUM.OTF");
		Bundle bundle = getIntent().getExtras();
		// getExtras must not be null here; missing keys fall back to the Bundle defaults of false,
		// 0 or null.
		boolean isToday = bundle.getBoolean("IsToday");
		date = bundle.getLong("Date");
		Log.i("djr",""+date);
		restingHR = bundle.getInt("RestingHeartRate");
		maxHR = bundle.getInt("MaxHR");
		minHR = bundle.getInt("MinHR");
		// The dialog is shown on both paths; for today the message posted below runs only after
		// onCreate returns, so the dialog is dismissed on the next handler pass.
		startProgressDialog();
		initView();
		if(isToday){
			dayHeartRateList = (ArrayList<HeartRate>)bundle.getSerializable("dayHeartRateList");
			Log.i("djr",""+dayHeartRateList);
			Message msg = mHandler.obtainMessage(1);
			msg.sendToTarget();
		}else{
			loadData();
		}

	}

	private void initView() {
		draw = (Draw_Hr_line)findViewById(R.id.draw_hr_image);
		tv_cal_day = (TextView) findViewById(R.id.tv_cal_day);
		tv_resting_hr = (TextView) findViewById(R.id.tv_resting_hr);
		tv_max_hr = (TextView) findViewById(R.id.tv_max_hr);
		tv_min_hr = (TextView) findViewById(R.id.tv_min_hr);
		tv_resting_hr.setTypeface(typeface);
		tv_max_hr.setTypeface(typeface);
		tv_min_hr.setTypeface(typeface);
		// date is read as yyyyMMdd digits: the first four are the year, the next two the month and
		// the last two the day, so it needs at least eight digits.
		try {
			year = Integer.parseInt(String.valueOf(date).substring(0, 4));
			mon = Integer.parseInt(String.valueOf(date).substring(4, 6));
			day = Integer.parseInt(String.valueOf(date).substring(6, 8));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		tv_cal_day.setText(new StringBuilder(String.valueOf(String.valueOf(date).substring(0,4))).append("/").append(String.valueOf(date).substring(4, 6)).append("/").append(String.valueOf(date).substring(6, 8)).toString());
		tv_resting_hr.setText(""+restingHR);
		tv_max_hr.setText(""+maxHR);
		tv_min_hr.setText(""+minHR);

	}

	private void loadData() {
		new Thread(loadSportsDetails).start();
	}

	//返回按钮
	public void back(View view) {
		finish();
	}
	//分享页面
	public void share(View view) {
		Toast.makeText(this, "分享被点击", Toast.LENGTH_SHORT).show();
	}
	/**
	 * 开启弹框
	 */
	private void startProgressDialog() {
		// Created lazily and set to null on stop, so each start after a stop builds a new dialog.
		if (dialog == null) {
			dialog = CustomProgressDialog.createDialog(this);
		}
		dialog.show();
	}

	/**
	 * 关闭弹框
	 */
	private void stopProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

}
