// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.poi.PoiDetailResult (the app asks
// for no place details, so the stand-in never delivers one).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
