// Stand-in for the Baidu Map SDK's com.baidu.mapapi.SDKInitializer.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	/**
	 * The real SDK checks its key and loads its native renderer here. The stand-in's map views
	 * draw with the framework's Canvas and need neither, so there is nothing to set up.
	 */
	public static void initialize(Context context) {
	}
}
