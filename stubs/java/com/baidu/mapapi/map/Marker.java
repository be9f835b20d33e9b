// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.Marker: a marker on a BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {
	private final LatLng position;
	final BitmapDescriptor icon;
	private final String title;
	private final int zIndex;

	Marker(MarkerOptions options) {
		this.position = options.position;
		this.icon = options.icon;
		this.title = options.title;
		this.zIndex = options.zIndex;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public int getZIndex() {
		return zIndex;
	}
}
