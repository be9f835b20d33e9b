// Stand-in for the outside com.uns.log helper: a logger onto android.util.Log.
package com.uns.log;

import android.util.Log;

public class UnsLoggerHelper {
	private static final ILogger DEFAULT = new ILogger() {
		@Override
		public void e(String msg) {
			Log.e("uns", msg);
		}
	};

	public static ILogger getDefaultLogger() {
		return DEFAULT;
	}
}
