/*
 * Lists points of interest near a coordinate passed in the intent, using the Baidu map SDK's
 * nearby POI search. onCreate initialises the SDK before setContentView and reads cityName, jingdu
 * and weidu from the extras. initView then binds an empty list to the XListView and runs a nearby
 * search with keyword 银行 within radius 1000 of that point. Results arrive in listener, which
 * appends the found POIs to the shared list and notifies the adapter; if nothing is found, the
 * list stays empty. The title bar controls close the screen.
 */
package com.elmetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.elmetec.R;
import com.elmetec.adapter.LocationAdapter;
import com.elmetec.application.LetterApplication;
import com.elmetec.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 地理位置搜索
 */
public class LocationActivity extends BaseActivity implements View.OnClickListener {

	private TextView title_name, title_left;
	private ImageView back;

	private EditText search;
	private XListView mXListView;
	private LinearLayout ll_strat;
	/**
	 * Read from the extras and used as the search centre; LatLng takes weidu as its latitude and
	 * jingdu as its longitude.
	 */
	private double jingdu, weidu;
	private String city;
	// 检索
	private int page = 0, totalPage = 0;
	private PoiSearch mPoiSearch;
	private List<PoiInfo> list;
	private LocationAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialised before any of its components are used, including the PoiSearch
		// that initView creates.
		SDKInitializer.initialize(LetterApplication.getContext());
		setContentView(R.layout.activity_diary_location);
		LetterApplication.addActivity(this);
		// The starting intent must carry extras; without them getExtras returns null and the reads
		// below throw NullPointerException.
		Bundle bun = getIntent().getExtras();
		city = bun.getString("cityName");
		jingdu = bun.getDouble("jingdu");
		weidu = bun.getDouble("weidu");
		// Created before initView, so the adapter starts on a non-null, empty list that the search
		// later fills.
		list = new ArrayList<PoiInfo>();
		initView();
	}

	private void initView() {
		mPoiSearch = PoiSearch.newInstance();
		search = (EditText) findViewById(R.id.search);
		back = (ImageView) findViewById(R.id.title_img);

		title_left = (TextView) findViewById(R.id.left_tv);
		title_name = (TextView) findViewById(R.id.title_name);
		ll_strat = (LinearLayout) findViewById(R.id.ll_start);
		mXListView = (XListView) findViewById(R.id.sc_listview);
		title_left.setVisibility(View.VISIBLE);
		title_left.setText("写日记");
		title_name.setText("所在位置");
		title_left.setOnClickListener(this);
		back.setOnClickListener(this);
		adapter = new LocationAdapter(this, list);
		mXListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		PoiNearbySearchOption option= new PoiNearbySearchOption();
		option.keyword("银行");
		LatLng l = new LatLng(weidu, jingdu);
		option.location(l);
		option.radius(1000);
		mPoiSearch.searchNearby(option);
		mPoiSearch.setOnGetPoiSearchResultListener(listener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_img:
		case R.id.left_tv:
			finish();
			break;
		default:
			break;
		}
	}

	OnGetPoiSearchResultListener listener = new OnGetPoiSearchResultListener() {

		@Override
		public void onGetPoiResult(PoiResult result) {
			// A null result returns at once and RESULT_NOT_FOUND leaves the list unchanged; only
			// NO_ERROR adds entries, and any other error code is ignored as well.
			if (result != null) {
				if (result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
					// 未搜索到结果时不做处理
				} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					// addAll appends, so each successful result adds to what is already shown
					// instead of replacing it.
					list.addAll(result.getAllPoi());
					adapter.notifyDataSetChanged();
					System.out.println("list=================" + list.toString());
				}
			} else {
				return;
			}

		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult arg0) {

		}
	};
}
