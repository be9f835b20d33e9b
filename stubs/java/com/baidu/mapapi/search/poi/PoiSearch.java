// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.poi.PoiSearch. Instead of Baidu's
// place service it searches the place file stubs/places.json (read from the working directory):
// a JSON array of {"name", "address", "lat", "lng"}.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
	static final String PLACES_FILE = "stubs/places.json";
	private static final double EARTH_RADIUS_M = 6371008.8;

	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Finds the places whose name or address contains the keyword (an empty keyword matches all)
	 * within the radius of the location, nearest first, and delivers them on the main thread to
	 * the listener set by then.
	 */
	public void searchNearby(final PoiNearbySearchOption option) {
		main.post(new Runnable() {
			@Override
			public void run() {
				PoiResult result = search(option);
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
	}

	private static PoiResult search(PoiNearbySearchOption option) {
		final LatLng centre = option.location;
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		if (centre != null) {
			for (PoiInfo p : loadPlaces()) {
				boolean named = p.name.contains(option.keyword) || p.address.contains(option.keyword);
				if (named && distance(centre, p.location) <= option.radius) {
					found.add(p);
				}
			}
		}
		if (found.isEmpty()) {
			return new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
		}
		Collections.sort(found, new Comparator<PoiInfo>() {
			@Override
			public int compare(PoiInfo a, PoiInfo b) {
				return Double.compare(distance(centre, a.location), distance(centre, b.location));
			}
		});
		// All matches come back in one list, whereas the Baidu SDK hands results back one page at
		// a time.
		return new PoiResult(SearchResult.ERRORNO.NO_ERROR, found);
	}

	private static List<PoiInfo> loadPlaces() {
		List<PoiInfo> places = new ArrayList<PoiInfo>();
		try {
			Reader in = new InputStreamReader(new FileInputStream(new File(PLACES_FILE)), "UTF-8");
			StringBuilder sb = new StringBuilder();
			char[] buf = new char[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				sb.append(buf, 0, n);
			}
			in.close();
			JSONArray array = new JSONArray(sb.toString());
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				PoiInfo p = new PoiInfo();
				p.name = o.getString("name");
				p.address = o.getString("address");
				p.location = new LatLng(o.getDouble("lat"), o.getDouble("lng"));
				places.add(p);
			}
		} catch (Exception e) {
			// No readable place file: nothing is found.
			e.printStackTrace();
		}
		return places;
	}

	/** Great-circle distance in metres (haversine). */
	private static double distance(LatLng a, LatLng b) {
		double dLat = Math.toRadians(b.latitude - a.latitude);
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude))
				* Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(h));
	}
}
