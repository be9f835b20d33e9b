/*
 * Watches battery-change broadcasts and turns the charge ratio, level divided by scale, into
 * alerts. A full battery only shows a toast. A ratio in (0.1, 0.2] or at or below 0.1 adds a
 * warning to the shared buffer sb and starts a new thread running run. That thread sends the
 * buffer to the server as status type 1 and toasts the outcome.
 */
package com.elmetec.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.elmetec.application.LetterApplication;
import com.elmetec.prompt.LetterPromptUtil;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;

public class BatteryReceiver extends BroadcastReceiver {
	/**
	 * Holds the warning that run sends later on another thread. It is replaced by a fresh buffer
	 * on each battery-change broadcast, before any warning is appended.
	 */
	private StringBuffer sb;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Multiplying by 1.0 in the checks below forces floating-point division. With integers,
		// level 15 and scale 100 would give 0 instead of 0.15.
		int current = bundle.getInt("level");// 获得当前电量
		int total = bundle.getInt("scale");// 获得总电量
		if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
			sb = new StringBuffer();
			// Matches only when level equals scale, for example 100 over 100 giving 1.0.
			if (((current * 1.0) / total) == 1.0) {
				// 充电完成Toast消息
				Toast.makeText(context, "手机充电完成,请及时拔出充电器", Toast.LENGTH_SHORT)
						.show();
			}
			// Example: level 15, scale 100 gives 0.15, which passes here but not the 10% check.
			// Levels at or below 10% pass only the 10% check.
			if (((current * 1.0) / total) <= 0.2 && ((current * 1.0) / total) > 0.1) {
				sb.append("当前电量为总电量的20%,请及时充电");
				// Each matching broadcast starts its own thread, so the upload runs off the
				// broadcast thread.
				new Thread(run).start();
			}
			if (((current * 1.0) / total) <= 0.1) {
				sb.append("当前电量为总电量的10%,请尽快充电");
				new Thread(run).start();
			}
		}
	}

	/**
	 * Sends the current sb text with the user id from Web. It reports through the application
	 * context because the runnable holds no receiver context.
	 */
	Runnable run = new Runnable() {

		@Override
		public void run() {
			// 1 为电量状态类型
			new LetterPromptUtil().sendStatetoServer(1,
					Web.getgUserID(), sb.toString(), new OnResultListener() {

						@Override
						public void onResult(boolean resultState,
								int code, Object resultSet) {
							if (resultState) {
								Toast.makeText(
										LetterApplication.getContext(),
										"发送成功", Toast.LENGTH_LONG).show();
								System.out.println("发送成功");
							} else {
								Toast.makeText(
										LetterApplication.getContext(),
										"发送失败", Toast.LENGTH_LONG).show();
								System.out.println("发送失败");
							}

						}
					});
		}
	};
}
