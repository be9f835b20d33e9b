/*
 * Offers two choices: into_bracelet just closes this screen and returns to whatever started it,
 * while into_userinfo opens UserInfoActivity.
 */
package com.elmetec.bracelet.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.elmetec.R;
import com.elmetec.activity.UserInfoActivity;

/**
 * 选择进入手环或填写用户信息
 */
public class HaveBraceletActivity extends Activity implements
		OnClickListener {
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.havebracelet);
		findViewById(R.id.into_bracelet).setOnClickListener(this);
		findViewById(R.id.into_userinfo).setOnClickListener(this);

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.into_bracelet:
			finish();
			break;
		case R.id.into_userinfo:
			// 跳转到用户信息页面
			Intent intent = new Intent(this, UserInfoActivity.class);
			startActivity(intent);
			// Finishing here keeps this chooser off the back stack once the user has moved on to
			// user info.
			finish();
			break;
		default:
			break;
		}
	}
}
