// Stand-in for the Umeng Social SDK's com.umeng.socialize.utils.Log: its log goes to
// android.util.Log.
package com.umeng.socialize.utils;

public class Log {
	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}
}
