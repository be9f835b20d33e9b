/*
 * Acts as a menu of bracelet settings: onCreate looks up seven rows and routes all their taps to
 * onClick, which starts one activity per row. Only the battery row checks
 * MainActivity.connect_flag first. When disconnected it shows a hint dialog instead, whose confirm
 * button opens SearchBindActivity.
 */
package com.elmetec.bracelet.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.activity.MainActivity;

/**
 * 我的手环的页面
 */
public class BraceletSettingActivity extends Activity implements OnClickListener{
	/**
	 * Clickable rows from activity_seeting_frament, each matched by id in onClick.
	 */
	private RelativeLayout mubiao,tongzhi,naozhong,xinlv,dlxianshi,looking,rebinding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_seeting_frament);
		mubiao=(RelativeLayout)findViewById(R.id.mubiao_layout);
		tongzhi=(RelativeLayout)findViewById(R.id.tongzhi_layout);
		naozhong=(RelativeLayout)findViewById(R.id.naozhong_layout);
		xinlv=(RelativeLayout)findViewById(R.id.xinlv_layout);
		dlxianshi=(RelativeLayout)findViewById(R.id.dlxianshi_layout);
		looking=(RelativeLayout)findViewById(R.id.xunzhao_layout);
		rebinding=(RelativeLayout)findViewById(R.id.recearch_layout);
		
		mubiao.setOnClickListener(this);
		tongzhi.setOnClickListener(this);
		naozhong.setOnClickListener(this);
		xinlv.setOnClickListener(this);
		dlxianshi.setOnClickListener(this);
		looking.setOnClickListener(this);
		rebinding.setOnClickListener(this);
	}
	public void back(View view) {
		finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.naozhong_layout:
			Intent intent=new Intent(this,AlarmClockActivity.class);
			startActivity(intent);
			break;
		case R.id.mubiao_layout:
			Intent intent1=new Intent(this,SportTargetActivity.class);
			startActivity(intent1);
			break;
		case R.id.tongzhi_layout:
			Intent intent2=new Intent(this,NotificationSettingsActivity.class);
			startActivity(intent2);
			break;
		case R.id.xinlv_layout:
			Intent intent3=new Intent(this,HeartSeetingsActivity.class);
			startActivity(intent3);
			break;
		case R.id.dlxianshi_layout:
			// The battery display screen opens only while connected; every other row opens its
			// screen whether or not the bracelet is connected.
			if(MainActivity.connect_flag){
				Intent intent4=new Intent(this,ElectricityShowActivity.class);
				startActivity(intent4);
			}else {
				showDialog();
			}
			break;
		case R.id.xunzhao_layout:
			Intent intent5=new Intent(this,LookingBraceletActivity.class);
			startActivity(intent5);
			break;
		// Opens SearchBindActivity directly, the same screen the hint dialog leads to.
		case R.id.recearch_layout:
			Intent intent6=new Intent(this,SearchBindActivity.class);
			startActivity(intent6);
			break;

		default:
			break;
		}
	}
	/**
	 * Blocks the calling thread for up to msec milliseconds by waiting on this activity's monitor,
	 * which synchronized holds so that wait is legal. A notify on this object or an interrupt ends
	 * it early, and the InterruptedException is swallowed. Called on the main thread, it freezes
	 * the UI for that time.
	 */
	public synchronized void sleep(long msec) {
		try {
			wait(msec);
		} catch (InterruptedException e) {
		}
	}
	/**
	 * 展示提示弹框
	 */
	private void showDialog() {

		// Confirm dismisses the dialog and opens SearchBindActivity; cancel, or the back key since
		// the dialog is cancelable, only dismisses it.
		Builder builder = new Builder(this);
		View hintdialog = View.inflate(this, R.layout.dialog_hint, null);
		((TextView) hintdialog.findViewById(R.id.tv_title)).setText("提示");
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
				startActivity(new Intent(BraceletSettingActivity.this, SearchBindActivity.class));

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
