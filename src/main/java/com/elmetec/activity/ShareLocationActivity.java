/*
 * Shows a Baidu map for sharing location with the contact whose ID arrives in the "toid" extra.
 * The user's own avatar is always shown; the other side's avatar appears only when
 * Common.isOtherShare is set, looked up in the friend database by Common.shareId. A location
 * client takes one fix, sends it through the native layer and places a marker there, while
 * ChatManager calls onUpdateShare when the other side's share changes, adding their marker at
 * Common.latlng. The exit button reports 100 or 110 to the caller, depending on which side was
 * sharing.
 */
package com.elmetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.rensabex.ndk.JNI;
import com.elmetec.R;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.FriendList;
import com.elmetec.db.ChatManager;
import com.elmetec.db.DBMFriend;
import com.elmetec.db.DatabaseManager;
import com.elmetec.db.IChatManager;
import com.elmetec.db.IDatabaseManager;
import com.elmetec.util.Common;
import com.elmetec.view.CircleImageView;
import com.elmetec.web.util.Web;

/** 共享位置 **/
public class ShareLocationActivity extends BaseActivity implements BDLocationListener,IChatManager.OnUpdateShareListener {
	
	private MapView mMapView; 
	private BaiduMap mbaiduMap;
	private MapStatusUpdate mMapStatusUpdate;
	private int toId;
	private LocationClient locationClient;
	private LatLng point;
	private CircleImageView one;// 我自己的头像
	private CircleImageView two;// 对方的头像
	private IChatManager chatmanager;
	private DBMFriend friend;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The map SDK is initialised before the layout holding the MapView is inflated.
		SDKInitializer.initialize(getApplicationContext());
		super.onCreate(savedInstanceState);
		toId = getIntent().getExtras().getInt("toid");
		setContentView(R.layout.activity_sharelocation);
		LetterApplication.addActivity(this);
		mMapView = (MapView) findViewById(R.id.bmapView); 
		mbaiduMap = mMapView.getMap();
		friend = DatabaseManager.queryInterface(DBMFriend.class,IDatabaseManager.IDType.ID_FRIEND_DBM);
		chatmanager = ChatManager.getInstance() ;
		// Registers this activity on the ChatManager singleton so share updates arrive in
		// onUpdateShare.
		chatmanager.setOnUpdateShareListener(this);
		// 加载自己头像
		one = (CircleImageView)findViewById(R.id.one_image);
		LetterApplication.imageLoader.displayImage(Web.getPortrait(), one, LetterApplication.options);
		// 加载对方头像
		two = (CircleImageView)findViewById(R.id.two_image);
		if(Common.isOtherShare){
			two.setVisibility(View.VISIBLE);
			FriendList f = friend.queryById(Common.shareId) ;
			LetterApplication.imageLoader.displayImage(f.getHeadPortrait(), two, LetterApplication.options);
		}else{
			two.setVisibility(View.GONE);
		}
		// 定位初始化
		locationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 5000 ms, but onReceiveLocation stops the client after the first
		// one.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(this);
		locationClient.start();
		locationClient.requestLocation();
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			finish() ;
			}
		});
		findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the other side is sharing, only the own-share flag is cleared and 100 is
				// returned; otherwise the share partner ID is reset to 0 and 110 is returned.
				if(Common.isOtherShare){
					Common.isMyShare = false ;
					setResult(100, new Intent()) ;
				}else{
					Common.shareId = 0 ;
					setResult(110, new Intent()) ;
				}
				finish() ;
			}
		});
	}
	
	@Override
	public void onReceiveLocation(BDLocation location) {
		double longitude = location.getLongitude();
		double latitude = location.getLatitude();
		// LatLng takes latitude first, the reverse of the order read above.
		point=new LatLng(latitude,longitude);
		if (locationClient != null) {
			// Stopping after the first fix means one position is sent and one own marker is drawn
			// per opening of this screen.
			locationClient.stop();
		}
		// Coordinates are sent as integers scaled by 10000 and truncated: longitude 116.40387
		// becomes 1164038.
		JNI.sendLocationMsg(toId, 0, (int)(longitude*10000), (int)(latitude*10000));
		baiduMapInit() ;
	}
	
	/** 地图初始化 **/
	private void baiduMapInit() {
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.lan);
		MarkerOptions option = new MarkerOptions().position(point).icon(bitmap).title("图标");
		mbaiduMap.addOverlay(option);
		// Centres the map on the own position at zoom level 14.
		MapStatus mMapStatus = new MapStatus.Builder()
										    .target(point)
										    .zoom(14)
										    .build();
		mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mbaiduMap.setMapStatus(mMapStatusUpdate);
	}

	@Override
	public void onUpdateShare() {
		if(Common.isOtherShare){
			two.setVisibility(View.VISIBLE);
			FriendList f = friend.queryById(Common.shareId) ;
			LetterApplication.imageLoader.displayImage(f.getHeadPortrait(), two, LetterApplication.options);
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.huang);
			// Each update adds a new marker at Common.latlng rather than moving an earlier one, so
			// repeated updates leave several markers.
			MarkerOptions option = new MarkerOptions().position(Common.latlng).icon(bitmap).title("图标");
			mbaiduMap.addOverlay(option);
		}else{
			two.setVisibility(View.GONE);
		}
	}
	
}
