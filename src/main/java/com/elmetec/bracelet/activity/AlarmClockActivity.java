/*
 * Shows and edits one bracelet alarm: its time as "HH:MM", its day type and an on/off switch, all
 * kept in preferences under "AlarmClockTime", "dayType" and "clock_01". onCreate loads these into
 * the fields and views, and the tap handlers then change them. Switching on sends the stored time
 * to MainActivity.libraryController through storedAlarmTime. Switching off sends the Calendar
 * captured in onCreate with the code 0x24. Editing the time goes through TimeDialog, whose
 * callback saves the new values and resends them only while the alarm is on and
 * MainActivity.connect_flag is set; the switch and the editor both need a connection, otherwise
 * showDialog offers to open SearchBindActivity.
 */
package com.elmetec.bracelet.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.activity.MainActivity;
import com.elmetec.bracelet.data.PreferencesUtils;
import com.elmetec.bracelet.widget.TimeDialog;

import java.util.Calendar;

public class AlarmClockActivity extends Activity implements OnClickListener {
	//闹钟开关
	private ImageView everday_img;
	//闹钟时间
	private TextView time1;
	private TextView day_type1;//定时或者每天
	private String alarmClockTime;
	private String dayType;//定时或每天
	//闹钟开关状态  false: 关闭  ,  true: 打开
	private boolean everday_state=false;

	/**
	 * Taken once in onCreate, so the off command carries the moment the screen opened, not the
	 * moment of the tap.
	 */
	private Calendar stop;

	/**
	 * Mode codes sent with the time to setSensorTime: clock_one for a single alarm, and
	 * clock_everyday when the dialog flag or the stored day type asks for a daily repeat.
	 */
	private final int clock_one = 0x30;
	private final int clock_everyday = 0x0c;

	/**
	 * 
	 * @Description 按键响应抽象类回调接口实现
	 */

	TimeDialog.Dialogcallback dialogcallback1 = new TimeDialog.Dialogcallback() {
		@Override
		public void dialogdo(String time, String dayType,Calendar clock_set,boolean clock_loop) {

			time1.setText(time);
			day_type1.setText(dayType);

			// Fields and preferences are updated even when disconnected or switched off, so the
			// next toggle-on sends this new time.
			alarmClockTime = time;
			AlarmClockActivity.this.dayType=dayType;
			PreferencesUtils.putString(AlarmClockActivity.this, "dayType", AlarmClockActivity.this.dayType);
			PreferencesUtils.putString(AlarmClockActivity.this, "AlarmClockTime", alarmClockTime);
			//如果闹钟已经打开，并且手环已连接
			if (everday_state&& MainActivity.connect_flag) {
				// Here the dialog's repeat flag picks the mode, while the toggle-on path compares
				// dayType with TimeDialog.DAY_TYPE_EVERYDAY instead.
				if (clock_loop) {
					MainActivity.libraryController.setSensorTime(clock_set, clock_everyday);
				} else {
					MainActivity.libraryController.setSensorTime(clock_set, clock_one);
				}
			}
			int day = clock_set.get(Calendar.DAY_OF_MONTH);
			int min = clock_set.get(Calendar.MINUTE);
			Log.e("时间", "日期:" + day + "分钟: " + min);
			if (clock_loop) {
				Log.e("每天", "22222");
			} else {
				Log.e("单次", "1111111");
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_alarm_clock);

		initView();
		init();
		stop=Calendar.getInstance();

		everday_img.setOnClickListener(this);
		time1.setOnClickListener(this);
	}

	public void initView(){

		everday_img = (ImageView) findViewById(R.id.everyday_img);
		time1 = (TextView) findViewById(R.id.time1);
		day_type1 = (TextView) findViewById(R.id.day_type1);


		// On first launch the defaults apply: "单次" as the day type and "08:00" as the time. The
		// position-based parsing elsewhere relies on this shape: two digits, a colon, then the
		// minutes.
		dayType = PreferencesUtils.getString(this, "dayType", "单次");
		day_type1.setText(dayType);
		alarmClockTime=PreferencesUtils.getString(this, "AlarmClockTime", "08:00");
		time1.setText(alarmClockTime);


	}

	/**
	 * 	初始化闹钟状态
	 */
	private void init() {
		boolean flag=PreferencesUtils.getBoolean(this, "clock_01", false);

		everday_state=flag;
		if (everday_state) {
			everday_img.setImageResource(R.drawable.kai2);
		} else {
			everday_img.setImageResource(R.drawable.guan2);
		}
	}

	//返回按钮
	public void back(View view) {
		finish();
	}
	@Override
	public void finish() {
		super.finish();

	}

	//按键监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.time1: {
				// Taps on the time do nothing while the alarm is off; the editor opens only for an
				// enabled alarm on a connected bracelet.
				if(everday_state){
					if (MainActivity.connect_flag) {
						// Splits "HH:MM" by position: "08:30" gives "08" and "30", parsed to 8 and
						// 30; any other shape makes substring or parseInt throw.
						String hour = alarmClockTime.substring(0, 2);
						String minute = alarmClockTime.substring(3, alarmClockTime.length());

						TimeDialog myDialog1 = new TimeDialog(this, Integer.parseInt(hour), Integer.parseInt(minute),dayType);
						myDialog1.setDialogCallback(dialogcallback1);
						myDialog1.show();
					} else {
						showDialog();
					}
				}
				break;
			}
			case R.id.everyday_img: {
				if (MainActivity.connect_flag) {
					// The image, the field and the preference change together, so init shows the
					// same state on the next launch.
					if (everday_state) {
						everday_img.setImageResource(R.drawable.guan2);
						everday_state=false;
						PreferencesUtils.putBoolean(this, "clock_01", everday_state);
						//关闭闹钟
						MainActivity.libraryController.setSensorTime(stop, 0x24);
					} else {
						everday_img.setImageResource(R.drawable.kai2);
						everday_state=true;
						PreferencesUtils.putBoolean(this, "clock_01", everday_state);
						//打开闹钟，发送已保存的闹钟时间
						MainActivity.libraryController.setSensorTime(storedAlarmTime(),
								TimeDialog.DAY_TYPE_EVERYDAY.equals(dayType) ? clock_everyday : clock_one);
					}
				} else {
					showDialog();
				}
				break;
			}
		}
	}
	/**
	 * 由已保存的闹钟时间生成下一次响铃的时间
	 */
	private Calendar storedAlarmTime() {
		// Builds today's date at the stored hour and minute with seconds zeroed; if that moment
		// has already passed it moves one day ahead. For example, at 09:30 with "08:00" stored it
		// returns tomorrow at 08:00.
		Calendar clock = Calendar.getInstance();
		clock.set(Calendar.HOUR_OF_DAY, Integer.parseInt(alarmClockTime.substring(0, 2)));
		clock.set(Calendar.MINUTE, Integer.parseInt(alarmClockTime.substring(3, alarmClockTime.length())));
		clock.set(Calendar.SECOND, 0);
		clock.set(Calendar.MILLISECOND, 0);
		if (clock.before(Calendar.getInstance())) {
			clock.add(Calendar.DAY_OF_MONTH, 1);
		}
		return clock;
	}

	/**
	 * 展示提示弹框
	 */
	private void showDialog() {

		// Confirm dismisses the dialog and opens SearchBindActivity; cancel only dismisses it.
		Builder builder = new Builder(this);
		View hintdialog = View.inflate(this, R.layout.dialog_hint, null);
		((TextView) hintdialog.findViewById(R.id.tv_title)).setText("连接手环");
		((TextView) hintdialog.findViewById(R.id.tv_content)).setText("检测到手环与手机处于断开状态，现在去连接吗?");
		((TextView) hintdialog.findViewById(R.id.tv_cancle)).setText("取消");
		((TextView) hintdialog.findViewById(R.id.tv_confirm)).setText("连接");

		builder.setView(hintdialog);
		builder.setCancelable(true);
		final AlertDialog dialog = builder.show();

		LinearLayout ll_confirm = (LinearLayout) hintdialog.findViewById(R.id.ll_confirm);
		ll_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				// 点击确定的时候跳转到绑定页面
				startActivity(new Intent(AlarmClockActivity.this, SearchBindActivity.class));

			}
		});
		LinearLayout ll_cancel = (LinearLayout) hintdialog.findViewById(R.id.ll_cancel);
		ll_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
