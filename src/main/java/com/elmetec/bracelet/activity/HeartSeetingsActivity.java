/*
 * Lets the user pick one of four heart-rate modes, numbered 1 to 4 and stored under "heartMode".
 * onCreate restores the saved mode into the radio group, and onCheckedChanged keeps heartMode in
 * step with the selection. The save row sends the mode to the bracelet and stores it, but only
 * while MainActivity.connect_flag is set. initialHeartMode tracks the last saved value, so back
 * can tell whether a change is unsaved.
 */
package com.elmetec.bracelet.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetec.R;
import com.elmetec.activity.MainActivity;
import com.elmetec.bracelet.data.PreferencesUtils;

/**
 * 
 * 心率设置
 *
 */
public class HeartSeetingsActivity extends Activity implements OnCheckedChangeListener {
	private RadioGroup group;
	private RelativeLayout save;
	private int heartMode,initialHeartMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_heart_seetings);
		group=(RadioGroup)findViewById(R.id.group);
		save=(RelativeLayout)findViewById(R.id.hr_set_save);
		// The listener is attached before group.check below, so the initial check also runs
		// onCheckedChanged, which sets heartMode to the same restored value.
		group.setOnCheckedChangeListener(this);
		// A missing preference means mode 1; a stored value outside 1 to 4 checks no button.
		initialHeartMode=PreferencesUtils.getInt(this, "heartMode",1);
		heartMode=initialHeartMode;
		switch (initialHeartMode) {
			case 1:
				group.check(R.id.richang_btn);
				break;
			case 2:
				group.check(R.id.gaoyuan_btn);
				break;
			case 3:
				group.check(R.id.jianshen_btn);
				break;
			case 4:
				group.check(R.id.jianhu_btn);
				break;
		}

		save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MainActivity.connect_flag) {
					// Mode 1 sends work model 3 to the bracelet; modes 2, 3 and 4 all send work
					// model 2, so those three differ only in the stored preference.
					switch (heartMode) {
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
					}
					Toast.makeText(HeartSeetingsActivity.this, "保存成功", 1000).show();
					PreferencesUtils.putInt(HeartSeetingsActivity.this,"heartMode", heartMode);
					// Marks the new mode as saved, so back closes without asking.
					initialHeartMode=heartMode;
					
				} else {
					showDialog();
				}

			}
		});
	}
	/**
	 * 展示提示弹框
	 */
	private void showDialog() {

		Builder builder = new Builder(this);
		View hintdialog = View.inflate(this, R.layout.dialog_hint, null);
		((TextView) hintdialog.findViewById(R.id.tv_title)).setText("保存失败");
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
				startActivity(new Intent(HeartSeetingsActivity.this, SearchBindActivity.class));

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
	@SuppressLint("ShowToast")
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		// Any other id leaves heartMode unchanged.
		switch (checkedId) {
		case R.id.richang_btn:
			heartMode=1;
			break;
		case R.id.gaoyuan_btn:
			heartMode=2;
			break;
		case R.id.jianshen_btn:
			heartMode=3;
			break;
		case R.id.jianhu_btn:
			heartMode=4;
			break;

		default:
			break;
		}
	}
	/**
	 * Reassigned each time back shows its dialog, so only the latest dialog's rows are held.
	 */
	LinearLayout ll_confirm,ll_cancel;
	public void back(View view) {

		// With an unsaved change, a non-cancelable dialog_hint prompt appears with the layout's
		// own texts. Confirm leaves without saving, and cancel keeps the user on the screen.
		if (initialHeartMode!=heartMode) {
			Builder builder = new Builder(this);
			View hintdialog = View.inflate(this, R.layout.dialog_hint, null);
			builder.setView(hintdialog);
			builder.setCancelable(false);
			final AlertDialog dialog = builder.show();

			ll_confirm = (LinearLayout) hintdialog.findViewById(R.id.ll_confirm);
			ll_confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();

				}
			});
			 ll_cancel = (LinearLayout) hintdialog.findViewById(R.id.ll_cancel);
			ll_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}else{
			finish();
		}

	}
}
