/*
 * Static helpers that build an explicit Intent for the given Activity class from the calling
 * activity. The shorter overloads pass a null Bundle, which leaves the intent without extras. The
 * for-result pair hands requestCode to startActivityForResult, so the reply comes back to the
 * caller's onActivityResult with that code.
 */
package com.elmetec.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 界面跳转: starts a screen of the app, optionally with a Bundle as its extras and optionally
 * for a result.
 */
public class ActivityJump {

	public static void jumpActivity(Activity activity, Class<?> cls) {
		jumpActivity(activity, cls, null);
	}

	public static void jumpActivity(Activity activity, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
	}

	public static void jumpforResultActivity(Activity activity, Class<?> cls, int requestCode) {
		jumpforResultActivity(activity, cls, null, requestCode);
	}

	public static void jumpforResultActivity(Activity activity, Class<?> cls, Bundle bundle,
			int requestCode) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivityForResult(intent, requestCode);
	}
}
