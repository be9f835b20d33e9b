/*
 * Hosts the login and registration fragments in one container, switched by two tabs, with an
 * underline marking the selected tab. init shows the login underline and commits LoginFragment.
 * onClick begins a transaction on every click, but commits a replace only when the tapped tab
 * differs from position; changeBottom then updates the underlines and position. onResume stops
 * JPush and reports the device through AddUserDeviceUtil. onStop sends message 1 to
 * LetterApplication.mHandler when isAppOnForeground finds the app's process is not in the
 * foreground.
 */
package com.elmetec.activity;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.elmetec.R;
import com.elmetec.addUserDevice.AddUserDeviceUtil;
import com.elmetec.application.LetterApplication;
import com.elmetec.fragment.LoginFragment;
import com.elmetec.fragment.RegiestFragment;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;

import java.util.List;

public class LoginActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Index 0 is the login underline and index 1 the registration underline; position picks which
	 * one is visible.
	 */
	private ImageView[] bottom_lines;
	/**
	 * 0 for login and 1 for registration; changeBottom keeps it in step with the shown fragment.
	 */
	private int position = 0;
	/**
	 * Kept and reused whenever the user returns to the login tab.
	 */
	private LoginFragment loginfg;
	private RegiestFragment regiestfg;
	private FragmentManager fm;
	private FragmentTransaction trans;
	/**
	 * Set true on resume and false when onStop finds the app in the background.
	 */
	private boolean isActive = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		LetterApplication.addActivity(this);
		init();
	}

	private void init() {
		bottom_lines = new ImageView[2];
		bottom_lines[0] = (ImageView) findViewById(R.id.login_line);
		bottom_lines[1] = (ImageView) findViewById(R.id.regiest_line);
		// position is 0 here, so the login underline is shown; the other keeps its layout
		// visibility until changeBottom runs.
		bottom_lines[position].setVisibility(View.VISIBLE);

		findViewById(R.id.linear_login).setOnClickListener(this);
		findViewById(R.id.linear_regiest).setOnClickListener(this);

		fm = getSupportFragmentManager();
		trans = fm.beginTransaction();
		loginfg = new LoginFragment();
		trans.replace(R.id.login_fragment, loginfg);
		trans.commit();
	}

	@Override
	public void onClick(View v) {
		// A committed transaction cannot be reused, so each click begins a new one; when the
		// tapped tab is already selected, it is dropped uncommitted.
		trans = fm.beginTransaction();
		switch (v.getId()) {
		case R.id.linear_login:
			if (position != 0) {
				trans.replace(R.id.login_fragment, loginfg);
				trans.commit();
				changeBottom(0);
			}

			break;
		case R.id.linear_regiest:
			if (position != 1) {

				// A new instance on every switch, so the registration form starts fresh each time.
				regiestfg = new RegiestFragment();

				trans.replace(R.id.login_fragment, regiestfg);
				trans.commit();
				changeBottom(1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows underline i and hides the rest, setting position only when i is a valid index.
	 * Example: changeBottom(1) hides index 0, shows index 1 and sets position to 1.
	 */
	public void changeBottom(int i) {
		for (int j = 0; j < bottom_lines.length; j++) {
			if (j == i) {
				bottom_lines[j].setVisibility(View.VISIBLE);
				position = i;
			} else {
				bottom_lines[j].setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		// onStop also runs when another activity of the app covers this one; the foreground check
		// separates that from the whole app leaving the foreground.
		if (!isAppOnForeground()) {
			isActive = false;
			// The message has what 1 and an empty string as obj.
			LetterApplication.mHandler
					.sendMessage(LetterApplication.mHandler.obtainMessage(1, ""));

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isActive) {
			isActive = true;
		}
		JPushInterface.stopPush(getApplication());
		AddUserDeviceUtil util = new AddUserDeviceUtil();
		// The result is ignored, so a failed report has no visible effect.
		util.addUserDevice(Web.getgUserID(), 2, "", new OnResultListener() {

			@Override
			public void onResult(boolean isSuccess, int errorCode, Object obj) {

			}
		});
	}

	public boolean isAppOnForeground() {

		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);

		String packageName = getApplicationContext().getPackageName();
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// A null process list is treated as not in the foreground.
		if (appProcesses == null)
			return false;
		for (RunningAppProcessInfo appProcess : appProcesses) {
			// Only the process whose name equals the package name counts, and only at
			// IMPORTANCE_FOREGROUND.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;

	}

}
