/*
 * Screen with a single toggle for new-message notification. The toggle mirrors and writes the
 * static flag Common.isSound, so other code reading that flag sees the choice at once. The back
 * icon and the "设置" label both close the screen.
 */
package com.elmetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.elmetec.R;
import com.elmetec.application.LetterApplication;
import com.elmetec.util.Common;

/**
 * 设置新消息通知
 **/
public class SoundActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private TextView left, title_name;
	private ImageView back;
	private ToggleButton button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sound);
		LetterApplication.addActivity(this);
		initView();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.title_img);
		left = (TextView) findViewById(R.id.left_tv);
		title_name = (TextView) findViewById(R.id.title_name);
		button = (ToggleButton) findViewById(R.id.button);
		left.setVisibility(View.VISIBLE);
		left.setText("设置");
		title_name.setText("新消息通知");
		back.setOnClickListener(this);
		left.setOnClickListener(this);
		button.setOnCheckedChangeListener(this);
		button.setOnClickListener(this);
		// The listener is attached before setChecked, so this call may fire onCheckedChanged,
		// which writes the same value back.
		button.setChecked(Common.isSound);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_img:
			case R.id.left_tv:
				finish();
				break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the in-memory flag is updated here; nothing in this class stores it.
		Common.isSound=isChecked;
	}

}
