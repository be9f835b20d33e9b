/*
 * Shows a Baidu map and a list of nearby places for the user's current position. onCreate starts a
 * one-shot location request. onReceiveLocation stops the client, marks and centres the point at
 * zoom 16, and starts a nearby POI search. onGetPoiResult refills the shared list that
 * PositionAdapter reads and refreshes it, so the list shows only the latest search. The activity
 * forwards its lifecycle calls to the MapView.
 */
package com.elmetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.elmetec.R;
import com.elmetec.adapter.PositionAdapter;
import com.elmetec.application.LetterApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送位置: the map around the user's position and the places nearby. "发送" on a place
 * (PositionAdapter) returns its lat, lng and address to the chat.
 */
public class PositionActivity extends BaseActivity implements BDLocationListener,
		OnGetPoiSearchResultListener {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LocationClient locationClient;
	private PoiSearch mPoiSearch;
	/**
	 * The adapter holds this same list object, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private List<PoiInfo> list = new ArrayList<PoiInfo>();
	private PositionAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and setContentView, because the layout inflates a MapView,
		// which needs the SDK initialised first.
		SDKInitializer.initialize(getApplicationContext());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_position);
		LetterApplication.addActivity(this);
		((TextView) findViewById(R.id.title_name)).setText("位置");
		findViewById(R.id.title_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		adapter = new PositionAdapter(this, list);
		((ListView) findViewById(R.id.maplist)).setAdapter(adapter);
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);

		locationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll is Baidu's own latitude and longitude system, the one its map and search use, so
		// the fix needs no conversion.
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(this);
		locationClient.start();
		// requestLocation after start asks for an immediate fix; the first answer stops the client
		// in onReceiveLocation.
		locationClient.requestLocation();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// The client is stopped before the fix is checked, so even a failed fix ends the updates
		// and the user sees only the toast.
		locationClient.stop();
		// A fix of exactly 0,0 counts as failed, and no marker or search follows.
		if (location.getLatitude() == 0 && location.getLongitude() == 0) {
			Toast.makeText(this, "定位失败", Toast.LENGTH_SHORT).show();
			return;
		}
		LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
		mBaiduMap.addOverlay(new MarkerOptions().position(point)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.yuan)).title("图标"));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
				.target(point).zoom(16).build()));
		// every kind of place within 1000 m
		mPoiSearch.searchNearby(new PoiNearbySearchOption().keyword("").location(point)
				.radius(1000));
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null result or any error code keeps the previous list and only shows the toast.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			list.clear();
			list.addAll(result.getAllPoi());
			adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, "附近没有找到地点", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stopped again here in case no location arrived before the screen was left.
		locationClient.stop();
		mMapView.onDestroy();
		super.onDestroy();
	}
}
