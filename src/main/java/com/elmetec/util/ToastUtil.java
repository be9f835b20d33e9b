/*
 * Lazily created singleton that shows the network-unavailable toast, keeping the last Toast so the
 * next call can cancel it first.
 */
package com.elmetec.util;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * The toast shown when the network is lost. One instance keeps the last toast, so a burst of
 * connectivity changes shows one toast instead of a queue of them.
 */
public class ToastUtil {
	private static ToastUtil toastUtil;
	private Toast toast;

	private ToastUtil() {
	}

	public static synchronized ToastUtil createToastConfig() {
		if (toastUtil == null) {
			toastUtil = new ToastUtil();
		}
		return toastUtil;
	}

	/** 网络不可用提示 */
	public void ToastShow(FragmentActivity activity) {
		// Cancelling the previous toast replaces it on screen, so repeated calls don't queue one
		// toast after another.
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(activity.getApplicationContext(), "网络连接不可用,请检查网络设置",
				Toast.LENGTH_SHORT);
		toast.show();
	}
}
