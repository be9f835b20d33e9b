/*
 * Reports the app moving to the background and renews device registration on each resume. onStop
 * calls isAppOnForeground, which looks for this package's process at foreground importance. If
 * that process is absent, onStop posts message 1 with an empty string to the application handler.
 * onResume stops JPush delivery and sends the current user's device registration again, and the
 * empty listener discards the outcome.
 */
package com.elmetec.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.elmetec.addUserDevice.AddUserDeviceUtil;
import com.elmetec.application.LetterApplication;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;

import java.util.List;

/**
 * 
 * 描述：基类
 *
 */
public class BaseActivity extends Activity {
	private boolean isActive = false;

	@Override
	protected void onStop() {
		super.onStop();
		// This runs after super.onStop. Moving between this app's own activities keeps its process
		// in the foreground, so only leaving the app sends the message.
		if (!isAppOnForeground()) {
			isActive = false;
			LetterApplication.mHandler.sendMessage(LetterApplication.mHandler
					.obtainMessage(1, "")); // 本应用被切到后台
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
		util.addUserDevice(Web.getgUserID(), 2, "", new OnResultListener() {

			@Override
			public void onResult(boolean flag, int errorCode, Object result) {
			}
		});
	}

	/**
	 * 判断本应用当前是否在前台
	 */
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device

		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// A missing process list is treated as not in the foreground.
		if (appProcesses == null)
			return false;

		// Only the process whose name equals the package name counts. A process of this app with
		// any other name is ignored.
		for (RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}

		return false;
	}
}
