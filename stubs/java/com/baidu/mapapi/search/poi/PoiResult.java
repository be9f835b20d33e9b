// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.poi.PoiResult: the places a nearby
// search found.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
	private final List<PoiInfo> pois;

	PoiResult(ERRORNO error, List<PoiInfo> pois) {
		this.error = error;
		this.pois = pois;
	}

	/** The places, nearest first; null unless error is NO_ERROR. */
	public List<PoiInfo> getAllPoi() {
		return pois;
	}
}
