/*
 * Reacts to a broadcast by checking whether the mobile or Wi-Fi network is connected. If neither
 * is connected, it opens NotNetActivity. If either is connected, it finishes the instance recorded
 * in NotNetActivity.instants.
 */
package com.elmetec.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elmetec.activity.NotNetActivity;

public class NetStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		/*
		 * ConnectivityManager是专门管理手机的网络连接的一个系统级服务
		 */
		ConnectivityManager connectionManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo2g = connectionManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo networkInfoWifi = connectionManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// 设备可能不支持某种网络,此时返回null
		boolean mobileConnected = networkInfo2g != null && networkInfo2g.isConnected();
		boolean wifiConnected = networkInfoWifi != null && networkInfoWifi.isConnected();

		// 没有网络,跳转网络设置界面
		if (!mobileConnected && !wifiConnected) {
			Intent setNetworkIntent = new Intent(context,
					NotNetActivity.class);
			// Starting an activity from a receiver's context, which is not an activity, needs a
			// new task flag.
			setNetworkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(setNetworkIntent);
		} else {
			// 有网络连接,结束当前的activity
			if (NotNetActivity.instants != null) {
				NotNetActivity.instants.finish();
			}
		}

	}

}
