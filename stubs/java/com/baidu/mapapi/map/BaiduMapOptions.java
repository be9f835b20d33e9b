// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BaiduMapOptions: the settings a map view
// is built with.
package com.baidu.mapapi.map;

public class BaiduMapOptions {
	/**
	 * Never read here, while the SDK's MapView applies both.
	 */
	boolean zoomControlsEnabled = true;
	boolean scaleControlEnabled = true;

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
		return this;
	}

	public BaiduMapOptions scaleControlEnabled(boolean enabled) {
		scaleControlEnabled = enabled;
		return this;
	}
}
