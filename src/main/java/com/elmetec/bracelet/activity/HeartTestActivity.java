/*
 * Runs a timed heart-rate test on a connected bracelet. Tapping the round progress bar registers a
 * receiver for heart-rate broadcasts, switches the bracelet to work model 1 and starts a thread
 * that fills the bar over about a minute. The receiver keeps the latest nonzero reading in
 * rec_hr_data. When the bar is full, myHandler reports success or failure and starts a short drain
 * of the bar, then shows the reading and re-enables the bar. finish() restores a work model picked
 * from the stored heartMode preference.
 */
package com.elmetec.bracelet.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetec.R;
import com.elmetec.activity.MainActivity;
import com.elmetec.bracelet.data.PreferencesUtils;
import com.elmetec.bracelet.widget.RoundProgressBar;

// 心率测试页面
public class HeartTestActivity extends Activity implements View.OnClickListener {
	private TextView tv_start, tv_heart_rate, tv_bpm, tv_Sp_O2, tv_SpO2; // 开始检测TextView，显示心率值，bpm值，Sp(O2)值，血流量值
	private int progress = 0; // 进度条当前进度
	private Typeface typeface;
	private int rec_hr_data = 0; // 接收心率数值
	private Receiver receiver;
	private RoundProgressBar roundProgressBar;
		
	/**
	 * Message 1 is sent when the count-up thread ends and message 2 when the count-down thread
	 * ends, so the two cases always run in that order for one test.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The outcome depends only on whether any nonzero broadcast arrived during the
				// roughly 60 s fill.
				if (rec_hr_data != 0) {
					tv_start.setText("检测成功");
				} else {
					tv_start.setText("检测失败");
					Toast.makeText(HeartTestActivity.this, "检测失败，请重新测试", Toast.LENGTH_SHORT).show();
				}
				// The bar drains from 101 to 0 in 10 ms steps, about 1 s, and this leaves progress
				// at 0 for the next test.
				new Thread(new Runnable() {
					@Override
					public void run() {
						while (true) {
							while (progress > 0) {
								progress--;
								roundProgressBar.setProgress(progress);
								try {
									Thread.sleep(10);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							Message msg = myHandler.obtainMessage(2);
							msg.sendToTarget();
							break; 
						}
					}
				}).start();

				break;

			case 2:
				if (rec_hr_data != 0) {
					roundProgressBar.setEnabled(true);
					tv_start.setText("重新检测");
					tv_heart_rate.setText("" + rec_hr_data);
					// The reading is cleared after it is shown, so a later test cannot report a
					// stale value.
					rec_hr_data = 0;
				}else {
					tv_heart_rate.setText("0");
					roundProgressBar.setEnabled(true);
					tv_start.setText("重新检测");
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bracelet_heart_test);

		typeface = Typeface
				.createFromAsset(getAssets(), "fonts/HELVETICACONBQ-MEDIUM.OTF");
		tv_start = (TextView) findViewById(R.id.tv_start);
		tv_heart_rate = (TextView) findViewById(R.id.tv_heart_rate);
		tv_heart_rate.setTypeface(typeface);
		tv_bpm = (TextView) findViewById(R.id.tv_bpm);
		tv_bpm.setTypeface(typeface);
		tv_Sp_O2 = (TextView) findViewById(R.id.tv_Sp_O2);
		tv_Sp_O2.setTypeface(typeface);
		tv_SpO2 = (TextView) findViewById(R.id.tv_SpO2);
		tv_SpO2.setTypeface(typeface);
		roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		roundProgressBar.setOnClickListener(this);
	}

	public void back(View v) {
		finish();
	}

	public void share(View v) {
		Toast.makeText(this, "分享被点击", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.roundProgressBar:
			// Without a connected bracelet no receiver is registered and no thread starts; only a
			// toast is shown.
			if (MainActivity.connect_flag) {
				register(); 
				PreferencesUtils.putBoolean(HeartTestActivity.this,
						"hr_really_time_dis", true);
				// Model 1 is used only for the test; finish() switches the bracelet back to a
				// model derived from heartMode.
				MainActivity.libraryController.setHrWorkModel(1);
				// The bar stays disabled until message 2 re-enables it, so a second tap cannot
				// start a second counting thread.
				roundProgressBar.setEnabled(false);
				tv_start.setText("检测中...");
				rec_hr_data = 0;
				new Thread(new Runnable() {

					@Override
					public void run() {
						while (true) {
							// Progress goes from 0 up to 101 in 600 ms steps, which is 101 × 600
							// ms, about 60.6 s.
							while (progress <= 100) {
								progress++;
								Log.i("djr", "progress="+progress);
								roundProgressBar.setProgress(progress);
								try {
									Thread.sleep(600);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							Message msg = myHandler.obtainMessage(1);
							msg.sendToTarget();
							break;
						}
					}
				}).start();
				
			} else {
				Toast.makeText(this, "请先连接手环...", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * The null check keeps repeated taps from registering a second receiver; onDestroy unregisters
	 * the single instance.
	 */
	private void register() {
		// 只注册一次，onDestroy 中统一注销
		if (receiver != null) {
			return;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.ACTION_UPDATA_HR_DATA");
		receiver = new Receiver();
		registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
	}

	@Override
	public void finish() {
		super.finish();
		PreferencesUtils.putBoolean(HeartTestActivity.this,
				"hr_really_time_dis", false);
		// heartMode defaults to 1 when unset. It maps 0 to 0, 1 to 3, and 2, 3 and 4 to 2. Any
		// other value sends nothing, so the bracelet stays in the test model.
		int redio = PreferencesUtils.getInt(HeartTestActivity.this, "heartMode",
				1);
		if (MainActivity.connect_flag == true) {
			switch (redio) {
			case 0:
				MainActivity.libraryController.setHrWorkModel(0);
				break;
			case 1:
				MainActivity.libraryController.setHrWorkModel(3);
				break;
			case 2:
				MainActivity.libraryController.setHrWorkModel(2);
				break;
			case 3:
				MainActivity.libraryController.setHrWorkModel(2);
				break;
			case 4:
				MainActivity.libraryController.setHrWorkModel(2);
				break;

			default:
				break;
			}
		}

	}
	private class Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"android.intent.action.ACTION_UPDATA_HR_DATA")) {
				int hr_data = intent.getExtras().getInt("hr_data");
				// Zero readings are skipped, so an earlier nonzero value is kept.
				if (hr_data != 0) {
					HeartTestActivity.this.rec_hr_data = hr_data;
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		// The receiver is null when the bar was never tapped, and unregistering a receiver that
		// was never registered would throw.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

}
