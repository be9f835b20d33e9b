/*
 * Checks that a nearby search by keyword returns only places that match the keyword and lie within
 * the radius, nearest first, while the test backend runs. The listener collects results into a
 * list. waitFor runs the main looper until one result has arrived, and then the place names are
 * compared.
 */
package com.baidu.mapapi.search.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.elmetec.ServerTest;

public class PoiSearchTest extends ServerTest {

	@Test
	public void findsTheNearPlacesOfTheKeywordOnly() throws Exception {
		List<PoiResult> results = new ArrayList<PoiResult>();
		PoiSearch search = PoiSearch.newInstance();
		search.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
			@Override
			public void onGetPoiResult(PoiResult result) {
				results.add(result);
			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult result) {
			}
		});
		search.searchNearby(new PoiNearbySearchOption().keyword("银行")
				.location(new LatLng(39.9050, 116.4060)).radius(1000));
		// Only ServerTest.waitFor runs the main looper, so the listener fires inside this wait.
		waitFor(() -> results.size() == 1);

		PoiResult result = results.get(0);
		assertEquals(SearchResult.ERRORNO.NO_ERROR, result.error);
		List<String> names = new ArrayList<String>();
		for (PoiInfo p : result.getAllPoi()) {
			names.add(p.name);
		}
		assertEquals("晨光储蓄银行", names.get(0)); // the nearest
		assertFalse(names.contains("绿竹社区银行")); // a bank 2.8 km away
		assertFalse(names.contains("小满咖啡馆")); // near, but no bank
	}
}
