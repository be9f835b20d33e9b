// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.core.PoiInfo: one place found.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public String name;
	public String address;
	public LatLng location;

	@Override
	public String toString() {
		return name + " (" + address + ", " + location + ")";
	}
}
