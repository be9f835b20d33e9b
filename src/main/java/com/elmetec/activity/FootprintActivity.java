/*
 * Shows one user's footprints for a month range as green pins on a Baidu map, and can share a
 * snapshot of that map. onCreate sets a default range of last month to now. Picking a range, or a
 * friend in ChooseFriendActivity, updates startTime/endTime or publishID and calls initView, which
 * runs the shared Runnable on a new thread. That Runnable clears the map and fetches the list
 * through DiaryUtil. It then stores the list in mList, centres on the first entry and adds one
 * marker per entry. Each marker's z-index is reused as its list index when tapped. The share icon
 * saves a map snapshot as a JPEG and passes its path through the handler to share.
 */
package com.elmetec.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.bigkoo.pickerview.TimePopupWindow;
import com.elmetec.R;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.FootPrintList;
import com.elmetec.bean.ShareInfo;
import com.elmetec.diary.DiaryUtil;
import com.elmetec.util.ActivityJump;
import com.elmetec.util.PathUtil;
import com.elmetec.util.ScreenShot;
import com.elmetec.util.ShareUitl;
import com.elmetec.view.CircleImageView;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FootprintActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView back, right;
	private TextView left, title_name, zuji_time;
	private CircleImageView imageView;
	/**
	 * Whose footprints are loaded: the logged-in user at first, then the id returned by the friend
	 * chooser.
	 */
	private int publishID;// 发布人id
	private String head_url;// 发布人头像
	private String username;// 发布人名字
	/**
	 * Holds the last non-empty result; a marker's z-index is its position in this list, so the
	 * order must match the markers added.
	 */
	private List<FootPrintList> mList;// 足迹列表
	private TimePopupWindow pwTime;// 时间轴选择器
	private LocationClient mLocationClient;//百度地图
	private MapStatusUpdate mMapStatusUpdate ;
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	boolean isFirstLoc = true;// 是否首次定位
	// 分享
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	private ShareInfo shareInfo;
	private ShareUitl shareUitl;
	// 时间
	Date s_date;
	Date e_date;
	/**
	 * Range bounds in epoch milliseconds, passed to getFootPrintList; both are rewritten before
	 * each reload.
	 */
	private long startTime;
	private long endTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//在使用SDK各组件之前初始化context信息，传入ApplicationContext    
        SDKInitializer.initialize(LetterApplication.getContext());
		// SDK initialization comes before super.onCreate and setContentView, so the SDK is ready
		// when the layout's MapView is inflated.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_footprint);
		LetterApplication.addActivity(this);
		
		publishID = Web.getgUserID();
		

		imageView = (CircleImageView) findViewById(R.id.child_image);
		LetterApplication.imageLoader.displayImage(Web.getPortrait(), imageView,
				LetterApplication.options);
		head_url = Web.getPortrait();
		username = Web.getUserName();

		mList = new ArrayList<FootPrintList>();

		pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH);
		pwTime.setTime(new Date());

		back = (ImageView) findViewById(R.id.title_img);
		left = (TextView) findViewById(R.id.left_tv);
		zuji_time = (TextView) findViewById(R.id.zuji_time);
		title_name = (TextView) findViewById(R.id.title_name);
		right = (ImageView)findViewById(R.id.right_iv);
		right.setVisibility(View.VISIBLE);
		left.setVisibility(View.VISIBLE);
		right.setImageResource(R.drawable.huodong_share);
		left.setText("返回");
		title_name.setText("足迹");

		imageView.setOnClickListener(this);
		left.setOnClickListener(this);
		back.setOnClickListener(this);
		right.setOnClickListener(this);
		zuji_time.setOnClickListener(this);
		
		// 默认显示上个月到本月的足迹
		Calendar c = Calendar.getInstance();  
		endTime = c.getTimeInMillis();
		// January (MONTH 0) needs the year rolled back: the label reads last year's /12 to this
		// year's /1, and the start becomes December 1 of last year. In March (MONTH 2) the else
		// branch labels Y/2-Y/3 and starts on February 1.
		if (c.get(Calendar.MONTH) == 0) {
			zuji_time.setText((c.get(Calendar.YEAR) - 1) + "/" + 12 + "-"
					+ c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1));
			// set(year, month, day) leaves the hour, minute and second from getInstance unchanged,
			// so the start keeps the current time of day.
			c.set(c.get(Calendar.YEAR)-1, 11, 1);
		} else {
			zuji_time.setText(c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH)) + "-"
					+ c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1));
			c.set(c.get(Calendar.YEAR) , c.get(Calendar.MONTH)-1, 1);
		}
		// The end stays at the moment the activity was created.
		startTime = c.getTimeInMillis();
		
		pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
			}

			@Override
			public void onTimeSelect(Date date1, Date date2) {
				// The picked label uses getTime's zero-padded yyyy/MM, unlike the unpadded default
				// label.
				zuji_time.setText(getTime(date1) + "-" + getTime(date2));
				s_date = date1;
				e_date = date2;
				
				startTime = date1.getTime();
				endTime = date2.getTime();
				
				// A new range reloads for the current publishID.
				initView();
			}
		});
		// The first load starts here, before mMapView and mBaiduMap are assigned below; run checks
		// mBaiduMap for null before clearing it.
		initView();
		
		BaiduMapOptions options = new BaiduMapOptions();
		options.zoomControlsEnabled(false);//设置缩放按钮显示
		options.scaleControlEnabled(false);//设置比例尺显示
		
		mMapView = (MapView) findViewById(R.id.mapview);
		// Removes the MapView child at index 1, which relies on the child order the SDK builds.
		mMapView.removeViewAt(1);
		mBaiduMap = mMapView.getMap();
		mLocationClient = new LocationClient(this); //声明LocationClient类
		
	}
	
	Runnable run = new Runnable() {
		
		@Override
		public void run() {
			if(mBaiduMap != null){
				// Pins are cleared before the request. While it runs, and after a failure or an
				// empty result, the map shows no markers.
				mBaiduMap.clear();
			}
			DiaryUtil diaryUtil = new DiaryUtil();
			diaryUtil.getFootPrintList(Web.getgUserID(), publishID, startTime, endTime, new OnResultListener() {
				
				@Override
				public void onResult(boolean isSuccess, int ErrorCode, Object obj) {
					if(isSuccess){
						List<FootPrintList> list = (List<FootPrintList>) obj;
						// A null or empty list skips the update. mList keeps the previous entries
						// even though the map was already cleared.
						if(list != null && list.size() > 0){
							// 获取新的图片列表
							mList.clear();
							mList.addAll(list);
							
							//获取地图上标注
							MapStatus mMapStatus = new MapStatus.Builder()
							                .target(new LatLng(mList.get(0).getLatitude(),mList.get(0).getLongitude()))
							                .zoom(10f)
							                .build();
							// The camera centres on the first entry at zoom 10, not on the bounds
							// of all entries.
							mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
							mBaiduMap.setMapStatus(mMapStatusUpdate);
							// Marker i gets z-index i, which onMarkerClick reads back to pick its
							// entry from mList.
							for(int i = 0;i < mList.size();i++){
								BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.pin_green);
								MarkerOptions option = new MarkerOptions()    
								    .position(new LatLng(mList.get(i).getLatitude(), mList.get(i).getLongitude()))    
								    .icon(bitmap).zIndex(i)
								    .title("图标"); 
								mBaiduMap.addOverlay(option);
							}
							mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener(){
								public boolean onMarkerClick(Marker arg0) {  
							        // This lookup is correct only while mList still matches the
							        // markers added in the latest load.
							        int i=  arg0.getZIndex();    
							        View view = LayoutInflater.from(FootprintActivity.this).inflate(R.layout.footshow_item, null);  
							        ImageView image = (ImageView)view.findViewById(R.id.pic);  
							        LetterApplication.imageLoader.displayImage(mList.get(i).getFileUrl(), image,
											LetterApplication.options);
							        TextView picNum = (TextView)view.findViewById(R.id.picNum);
							        picNum.setText(mList.get(i).getPicnum() + "");
							        TextView city = (TextView)view.findViewById(R.id.city);
							        city.setText(mList.get(i).getCityName());
							        // The popup is the inflated item view turned into a bitmap. It
							        // shows the entry's image, picture count and city, anchored at
							        // the marker with a y offset of -80.
							        InfoWindow infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), arg0.getPosition(), -80, new InfoWindow.OnInfoWindowClickListener() {
										
										@Override
										public void onInfoWindowClick() {
											Bundle bun = new Bundle();
											// The detail page gets the publisher's id, portrait
											// and name, not anything from the tapped entry.
											bun.putInt("PublishId",publishID);//发表人ID
											bun.putString("Pubheadportrait", head_url);//发表人头像
											bun.putString("PublishName", username);//发布人名字
											ActivityJump.jumpActivity(FootprintActivity.this, DetailsDiaryActivity.class, bun);
										}
									});
									mBaiduMap.showInfoWindow(infoWindow);
							        return false;       
							  }     
							});
						}
					}else{
						Toast.makeText(FootprintActivity.this, "获取失败", Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	};
	
	private void initView() {
		// Each call starts a new thread running run; the request and the map updates are issued
		// from there.
		new Thread(run).start();
	}
	
	public static String getTime(Date date) {
		// A new formatter per call gives a four-digit year and two-digit month, so a March date
		// ends in /03.
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM");
		return format.format(date);
	}
	
	// 截取地图并分享
	private void jieping(){
		mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
	        public void onSnapshotReady(Bitmap snapshot) {
	            // The image directory is created on first use; the result of mkdirs is not
	            // checked.
	            File file = new File(PathUtil.IMAGE_PATH_IN_SDCARD);
	            if (!file.exists()) {
	    			file.mkdirs();
	    		}
	            
	            // Naming by the current milliseconds gives each snapshot its own file.
	            String saveName = String.valueOf(System.currentTimeMillis()) + ".jpg";
	            file = new File(file,saveName);
	            try {
	                FileOutputStream out = new FileOutputStream(file);
	                // 100 is the highest JPEG quality setting.
	                snapshot.compress(Bitmap.CompressFormat.JPEG, 100, out);
	                out.flush();
	                out.close();
	            } catch (FileNotFoundException e) {
	    		    e.printStackTrace();
	    	    } catch (IOException e) {
	    		    e.printStackTrace();
	    	    }
	            // The message with what 100 is sent even if writing threw, because the catch
	            // blocks only print the trace.
	            Message msg = new Message();
				msg.what = 100;
				Bundle bd = new Bundle();
				bd.putString("url", file.getAbsolutePath());
				msg.setData(bd);
				handler.sendMessage(msg);
	        }
	    });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zuji_time:
			// Opens the range picker at the bottom of the screen, starting from today's date.
			pwTime.showAtLocation(zuji_time, Gravity.BOTTOM, 0, 0, new Date());
			break;
		case R.id.child_image:
			// Request code 0; the chosen friend comes back through onActivityResult.
			ActivityJump.jumpforResultActivity(this, ChooseFriendActivity.class, 0);
			break;
		case R.id.title_img:
		case R.id.left_tv:
			finish();
			break;
		case R.id.right_iv:
			jieping();
			break;
		default:
			break;
		}
	}
	/**
	 * Built while the activity is constructed, so its messages run on that thread's looper rather
	 * than in the snapshot callback.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				String url = msg.getData().getString("url");
				share(url);
				break;
			default:
				break;
			}
		}
		
	};
	private void share(String url){
		// The shared image is a screenshot from ScreenShot.myShot, while the saved map snapshot's
		// path goes into ShareInfo's third argument.
		Bitmap bm = ScreenShot.myShot(FootprintActivity.this);
		System.out.println("地址"+url);
		shareUitl = new ShareUitl(this, mController, bm);
		shareUitl.configPlatforms();
		shareInfo = new ShareInfo("来信足迹","这是测试",url,"");
		shareUitl.setShareContent(shareInfo);
		shareUitl.addCustomPlatforms();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (null != data) {			
			// Switches on resultCode, not requestCode. Code 0 adopts the chosen friend and reloads
			// with the current range; a missing dstId gives publishID 0.
			switch (resultCode) {
				case 0:
					// 获取屏幕上所选择人的id
					publishID = data.getIntExtra("dstId", 0);
					head_url = data.getStringExtra("headPortrait");
					username = data.getStringExtra("userName");
					// 头像
					LetterApplication.imageLoader.displayImage(head_url, imageView,LetterApplication.options);
					initView();
					break;
	
				default:
					break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The MapView gets each lifecycle step so it pauses, resumes and releases together with
		// the activity.
		mMapView.onDestroy();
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
}
