// Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface. The app runs without a push
// service, so there is nothing to report or stop.
package cn.jpush.android.api;

import android.app.Activity;
import android.app.Application;

public class JPushInterface {
	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void stopPush(Application application) {
	}
}
