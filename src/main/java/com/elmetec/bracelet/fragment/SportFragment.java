/*
 * Shows today's activity summary in a list header, with distance, calories and three MymainPage
 * rings for sleep, steps and exercise, above a pull-to-refresh list of earlier day previews.
 * onCreate opens the local database behind DataController. onCreateView inflates the view once,
 * adds the header and footer, binds the adapter and starts the first-page fetch. Three Runnables
 * run on new threads: runnable fetches the first page, runnable2 fetches further pages from the
 * maxTime cursor, and runnable3 computes today's totals from the database. They post messages 100,
 * 99 and 88 to MyHandler, which updates the list or header. Today's totals stored in fields are
 * later read by the handler and by onItemClick, which opens SportDayDetailActivity.
 */
package com.elmetec.bracelet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetec.R;
import com.elmetec.bean.User;
import com.elmetec.bean.bracelet.sport.DaySportPreview;
import com.elmetec.bracelet.BraceletUtil;
import com.elmetec.bracelet.activity.SportDayDetailActivity;
import com.elmetec.bracelet.adapter.SportListViewAdapter;
import com.elmetec.bracelet.data.ActivityHandler;
import com.elmetec.bracelet.data.DBController;
import com.elmetec.bracelet.data.DataController;
import com.elmetec.bracelet.data.KaLuLi;
import com.elmetec.bracelet.data.MeterData;
import com.elmetec.bracelet.data.PreferencesUtils;
import com.elmetec.bracelet.data.StepsData;
import com.elmetec.bracelet.widget.MymainPage;
import com.elmetec.bracelet.widget.XScrollListView;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SportFragment extends Fragment implements View.OnClickListener,XScrollListView.IXListViewListener,AdapterView.OnItemClickListener{

	
	private Activity activity;

	private View view;
	private List<DaySportPreview> daySportPreviewList;

	private SportListViewAdapter sportListViewAdapter;
 
	/**
	 * Cursor passed to getSportsData: 0 asks for the latest page; after each page it becomes the
	 * last row's day as an eight-digit yyyyMMdd number.
	 */
	private long maxTime=0;
	/**
	 * Page size used by runnable2 and by the end-of-list checks; runnable passes the literal 5,
	 * which currently matches.
	 */
	private int pageSize=5;

	private XScrollListView xlistView;

	private TextView num_gongli;
	private TextView num_ka;

	private BraceletUtil braceletUtil;
	private SQLiteDatabase sdb;
	public DataController dc;
	private View footView;
	private TextView tv_footview_text;
	private SimpleDateFormat sdf;
	private String todayDate;
	private Typeface typeFace;
	private MymainPage sleep;
	private MymainPage sports;
	private MymainPage steps;
	private int Steps_num;              //步数
	private float sleep_times;			//睡觉时间
	private float gonglishu;			//公里数
	private int kas;					//卡路里数
	private int movement_time; 			//运动时间
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("Sport", "Sport Create");
		activity = getActivity();
		DBController helper = new DBController(activity.getApplicationContext(),
				"sleep.db", 1);
		// dc, braceletUtil, sdf and todayDate are only set after the database opens; on
		// SQLiteException the rest of onCreate is skipped.
		try {
			sdb = helper.getWritableDatabase();
		} catch (SQLiteException e) { 
			return;
		}
		dc= new DataController(sdb);
		braceletUtil =new BraceletUtil();
		sdf=new SimpleDateFormat("yyyyMMdd");
		// Fixed when the fragment is created; runnable compares against it to spot today's record,
		// and onItemClick sends it as today's date.
		todayDate = sdf.format(new Date());;
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("Sport", "Sport Create");
		// A reused view is detached from its old parent, since Android will not add a View that
		// already has one.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();

			if (parent != null) {
				parent.removeView(view);
			}
		} else {

			view = inflater.inflate(R.layout.bracelet_sport, null);

			xlistView = (XScrollListView) view
					.findViewById(R.id.bracelet_heart_listview);
			
			// The header and footer are added before initData binds the adapter.
			xlistView.addHeaderView(getheadView());
			xlistView.addFooterView(getFootView());
		
			daySportPreviewList = new ArrayList<DaySportPreview>();
			initData(daySportPreviewList);
			
			new Thread(runnable).start();
			
		}
		return view;
	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Today's totals are recomputed on every resume so the header reflects new data in the
		// local database.
		new Thread(runnable3).start();
		if(sportListViewAdapter != null){
			sportListViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Called again by message 100 with a new list, so each first-page load replaces the adapter
	 * instead of appending to it.
	 */
	private void initData(List<DaySportPreview> daySportPreviewList) {
		
		sportListViewAdapter = new SportListViewAdapter(
				getActivity(), daySportPreviewList);

		xlistView.setAdapter(sportListViewAdapter);
	
		xlistView.setXListViewFooterGone();

		xlistView.setPullRefreshEnable(true);
		xlistView.setPullLoadEnable(true);

		xlistView.setXListViewListener(this);

		xlistView.setRefreshTime(""+DateFormat.format("HH:mm", System.currentTimeMillis()));
		xlistView.setOnItemClickListener(this);
	}

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			
			braceletUtil.getSportsData(Web.getgUserID(), maxTime, 5, new OnResultListener() {

				@Override
				public void onResult(boolean isSuccess, int errorCode, Object result) {
					if (isSuccess) {
						List<DaySportPreview> DaySportlist = (List<DaySportPreview>) result;
						if (DaySportlist != null) {
							// The size is taken before today's row is removed, so a full page of 5
							// that included today (4 left to show) still keeps load-more enabled.
							int fetchedSize = DaySportlist.size();
							// getDates is in seconds and is multiplied by 1000 for formatting;
							// today's row is dropped because the header already shows today from
							// local data.
							if (DaySportlist.size()!= 0 && sdf.format(DaySportlist.get(0).getDates() * 1000).equals(todayDate)) {
								//去掉今天的记录
								DaySportlist.remove(0);
							}
							if (DaySportlist.size() != 0) {

								if (null != footView) {
									xlistView.removeFooterView(footView);
								}
								xlistView.setRefreshTime(""+DateFormat.format("HH:mm", System.currentTimeMillis()));
								SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
								Long time = DaySportlist.get(DaySportlist.size() - 1).getDates();
								// The last row's day becomes the cursor for the next runnable2
								// request.
								maxTime =  Long.parseLong(df.format(time * 1000));
								Message msg = new Message();
								// Message 100 tells MyHandler to replace the whole list with this
								// page.
								msg.what = 100;
								Bundle bundle = new Bundle();
								bundle.putSerializable("DaySportlist",
										(Serializable) DaySportlist);
								msg.setData(bundle);
								MyHandler.sendMessage(msg);
								
								//是否到底部
								if(fetchedSize < pageSize) {
									xlistView.setfootView(R.drawable.dibuhuawen);
									xlistView.setPullLoadEnable(false);
								} else{
									xlistView.setfootView(R.drawable.dibuhuawen);
									xlistView.setPullLoadEnable(true);
								}
								
							} else {
								// Nothing is left to show, either because the server returned
								// nothing or only today's row, so the footer reports no history
								// and load-more is turned off.
								tv_footview_text.setText("您还没有历史记录");
								xlistView.stopRefresh();
								xlistView.setfootView(R.drawable.dibuhuawen);
								xlistView.setPullLoadEnable(false);

							}
						}
					}else{
						xlistView.stopRefresh();
						tv_footview_text.setText("历史记录获取失败，请下拉刷新");
						Toast.makeText(activity,"数据获取失败", 3000).show();
					}
				}
			});
		}
	};
	
	
	Runnable runnable2 = new Runnable() {

		@Override
		public void run() {
			
			// Continues from the cursor left by the previous page, with pageSize rows.
			braceletUtil.getSportsData(Web.getgUserID(), maxTime, pageSize, new OnResultListener() {

				@Override
				public void onResult(boolean isSuccess, int errorCode, Object result) {
					if (isSuccess) {
						List<DaySportPreview> DaySportlist = (List<DaySportPreview>) result;
						if (DaySportlist != null) {
							if (DaySportlist.size() != 0 ) {
								
								SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
								Long time = DaySportlist.get(DaySportlist.size() - 1).getDates();
								maxTime =  Long.parseLong(df.format(time * 1000));
								
								Message msg = new Message();
								// Message 99 tells MyHandler to append this page to the existing
								// list.
								msg.what = 99;
								Bundle bundle = new Bundle();
								bundle.putSerializable("DaySportlist",
										(Serializable) DaySportlist);
								msg.setData(bundle);
								MyHandler.sendMessage(msg);
								
								// A page shorter than pageSize is treated as the end of the
								// history.
								if(DaySportlist.size() < pageSize) {
									xlistView.setfootView(R.drawable.dibuhuawen);
									xlistView.setPullLoadEnable(false);
								} else {
									xlistView.setfootView(R.drawable.dibuhuawen);
									xlistView.setPullLoadEnable(true);
								}
							} else {
								xlistView.setfootView(R.drawable.dibuhuawen);
								xlistView.setPullLoadEnable(false);
								Toast.makeText(activity,"暂无更多记录",Toast.LENGTH_SHORT).show();
							}
						} else {
							// A null result keeps load-more enabled so the user can retry.
							xlistView.setfootView(R.drawable.dibuhuawen);
							xlistView.setPullLoadEnable(true);
						}
					} else {
						xlistView.stopLoadMore();
					}
				}
			});
		}
	};
		
	Runnable runnable3 = new Runnable() {
		
		@Override
		public void run() {
			int temp_ka = 0; 
			Calendar today_test = Calendar.getInstance(); //今天
			Calendar calendar = Calendar.getInstance();
			int year = today_test.get(Calendar.YEAR);
			int mon = today_test.get(Calendar.MONTH);
			int day = today_test.get(Calendar.DAY_OF_MONTH);
			
			// Seconds of today's local midnight and 23:59:59 bound the database query;
			// Calendar.set leaves the millisecond field alone, and dividing by 1000 drops it.
			calendar.set(year, mon, day, 0, 0, 0);
			long begin = calendar.getTimeInMillis() / 1000;
	
			calendar.set(year, mon, day, 23, 59, 59);
			long end = calendar.getTimeInMillis() / 1000;
			ActivityHandler ac_handler = dc.getActivityData(begin,end);
			Log.i("ac_handler", "ac_handler=" + ac_handler.toString());
			//获得步数
			ArrayList<StepsData> steps_list = ac_handler.getSteps_data_list();
			ArrayList<StepsData> steps_interrupet = new ArrayList<StepsData>();
			Steps_num = 0;
			// Step readings are running counters that can fall back to a lower value. The last
			// reading before each drop, plus the final reading, are summed. For example, 100, 300,
			// 50, 200 gives 300 + 200 = 500.
			if(steps_list.size() >= 2){
				steps_interrupet.clear();
				for (int t = 1; t < steps_list.size(); t++) {
					if(steps_list.get(t).getstepsData() < steps_list.get(t -1).getstepsData()){
						steps_interrupet.add(steps_list.get(t -1));
					}
				}
				steps_interrupet.add(steps_list.get(steps_list.size() -1));
				for(int m=0; m<steps_interrupet.size(); m++){
					Steps_num += steps_interrupet.get(m).getstepsData();
				}
			}else{
				// A single reading is taken as the total; with no readings Steps_num stays 0.
				if(steps_list.size() == 0){
					
				}else{
					StepsData steps = steps_list.get(steps_list.size() -1);
					Steps_num = steps.getstepsData();
			}

			}
			//卡路里
			ArrayList<KaLuLi> calories_list = ac_handler.getKa_data_list();
			kas = 0;
			for (int j = 0; j < calories_list.size(); j++) {
				Log.e("calories_list", calories_list.get(j).getKa()+"");
				KaLuLi kaLuLi = calories_list.get(j);
				int ka=kaLuLi.getKa();
				temp_ka+=ka;	
			}
			User user = Web.getInfo();
			if(user.getWeight() > 0){
				// Raw calorie values are scaled by body weight, or 60 when no weight is set. For
				// example, weight 60 with temp_ka 360000 gives 60 × 360 / 3600 = 6.
				kas = (int) (((user.getWeight()) * (temp_ka / 1000.0f))/(3600));
			}else{
				kas = (int) ((60 * (temp_ka / 1000.0f))/(3600));
			}
			//公里
			ArrayList<MeterData> meters_list = ac_handler.getMeter_data_list();
			Log.i("distance", "meters_list.size()="+meters_list.size());
			// The last meter reading is converted to kilometres; with no readings gonglishu keeps
			// its previous value.
			if (meters_list.size() != 0) {
				MeterData meterData = meters_list.get(meters_list.size() - 1);
				Log.i("distance", "distance=" + meterData.getMeter_data());
				gonglishu = (meterData.getMeter_data() / 1000.0f);
				
			}
			//睡眠
			sleep_times = (float) changeDouble(dc.getDaySleepData(today_test));
			//运动时间
			movement_time = 0;
			// Each calorie record of at least 120000 counts as one unit of exercise time.
			for(int a=0; a<calories_list.size(); a++){
				int calories = calories_list.get(a).getKa();
				if(calories >= 120000){
					movement_time ++;
				}
			}
			Message msg = new Message();
			// Message 88 tells MyHandler to redraw the header from the fields set above.
			msg.what = 88;
			MyHandler.sendMessage(msg);
		}
	};
	
	private Handler MyHandler = new Handler() {
		  
        // Handles messages before passing them on to the default dispatch.
        public void dispatchMessage(Message msg) {
        	switch (msg.what) {
            case 99:
            	xlistView.stopLoadMore();
            	Bundle bundle = msg.getData();
            	List<DaySportPreview> daySportPreviewList_item = (List<DaySportPreview>) bundle.getSerializable("DaySportlist");
            	SportFragment.this.daySportPreviewList.addAll(daySportPreviewList_item);
            	sportListViewAdapter.notifyDataSetChanged();
            	break;
            case 100:
            	xlistView.stopRefresh();
            	// The old list is cleared and then replaced by the delivered one, and initData
            	// builds a new adapter over it.
            	daySportPreviewList.clear();
            	Bundle bundle2 = msg.getData();
            	daySportPreviewList = (List<DaySportPreview>) bundle2.getSerializable("DaySportlist");
            	initData(daySportPreviewList);
            	break;
            case 88:
            	//获取目标参数
        		int target_sleep = PreferencesUtils.getInt(activity, "target_sleep", 0);
        		float num2_sleep = (float) changeDouble((target_sleep) / 60.0);
        		int num2_steps = PreferencesUtils.getInt(activity, "target_steps", 0);
        		int num2_sport = PreferencesUtils.getInt(activity, "target_fitness", 0);
        		
				num_gongli.setText(changeDouble(Double.valueOf(gonglishu)) + "");
				num_ka.setText(kas + "");
				int progress;
        		// Progress is 0 when nothing was recorded, 100 when no target is set, and
        		// otherwise a percentage. For example, 6.0 h against 8.0 h gives 75.
        		if(sleep_times == 0.0){
        			progress = 0;
        		}else if(num2_sleep == 0.0){
        			progress = 100;
        		}else{
        			progress = (int)((sleep_times/ num2_sleep)*100);
        		}
        		
        		sleep.Set(1, sleep_times, num2_sleep, progress);
        		if(Steps_num == 0){
        			progress = 0;
        		}else if(num2_steps == 0){
        			progress = 100;
        		}else{
        			progress = (int)(((float) Steps_num / num2_steps *100));
        			Log.e("sport11", " Steps_num= "+Steps_num+"num2_steps= "+num2_steps+"progress= "+progress);
        		}
        		steps.Set(2, Steps_num, num2_steps, progress);
        		
        		if(movement_time == 0){
        			progress = 0;
        		}else if(num2_sport ==0){
        			// Unlike sleep and steps, exercise with no target set shows progress 1, not
        			// 100.
        			progress = 1;
        		}else{
        			progress = (int)(((float) movement_time / num2_sport *100));
        		}
        		sports.Set(3, movement_time, num2_sport, progress);
            	break;
        	}
        	super.dispatchMessage(msg);
        }
    };
	
	private View getheadView(){
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.main_sport_head, null);
		num_gongli = (TextView) view.findViewById(R.id.main_gongli);
		num_ka = (TextView) view.findViewById(R.id.main_kaedit);
		typeFace = Typeface.createFromAsset(activity.getAssets(),"fonts/HELVETICACONBQ-MEDIUM.OTF");
		num_gongli.setTypeface(typeFace);
		num_ka.setTypeface(typeFace);
		
		sleep = (MymainPage) view.findViewById(R.id.mydraw);
		// Sample values shown until the first message 88 arrives.
		sleep.Set(1, (float) 1.5, 8, 50);
		steps = (MymainPage) view.findViewById(R.id.mysteps);
		steps.Set(2, (float) 1050, 10000, 50);
		sports = (MymainPage) view.findViewById(R.id.mysports);
		sports.Set(3, (float) 5, 30, 50);
		
		return view;
	}
	
	private View getFootView() {

		footView = LayoutInflater.from(getActivity()).inflate(R.layout.bracelet_xscrolllistview_footview, null);
		tv_footview_text = (TextView)footView.findViewById(R.id.tv_footview_text);
		return footView;
	}

	/**
	 * Rounds to one decimal with US symbols so the output always uses a dot that parseDouble reads
	 * back. The trailing space in the pattern is trimmed by parseDouble. For example, 7.46 becomes
	 * "7.5 " and then 7.5.
	 */
	public double changeDouble(Double dou){
		NumberFormat nf = new DecimalFormat( "0.0 ", new DecimalFormatSymbols(Locale.US) ) ;
		return  Double .parseDouble(nf.format(dou)) ;
	} 
	
	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void onRefresh() {
		tv_footview_text.setText("正在刷新历史记录");
		// Resetting the cursor makes runnable fetch the newest page again, and today's totals are
		// recomputed alongside it.
		maxTime = 0;
		new Thread(runnable).start();
		new Thread(runnable3).start();
		
	}

	@Override
	public void onLoadMore() {
		new Thread(runnable2).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		System.out.println("position========"+position);
		// Position 1 is treated as the summary header, and positions from 2 map to
		// daySportPreviewList index position − 2, so one row comes before the header.
		if(position==1){
			Intent intent = new Intent(activity, SportDayDetailActivity.class);
			Bundle bundle= new Bundle();
			Calendar calendar=Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int mon = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			calendar.set(year, mon, day, 0, 0, 0);
			long begin = calendar.getTimeInMillis() / 1000;
			calendar.set(year, mon, day, 23, 59, 59);
			long end = calendar.getTimeInMillis() / 1000;
			bundle.putSerializable("SleepDepthToday",
					dc.get_depth_today(begin, end));
			bundle.putSerializable("SportToday", dc.getSport_today(begin, end));
			bundle.putBoolean("IsToday", true);
			bundle.putLong("date",Long.parseLong(todayDate));
			
			// Today's sleep goes back from hours to minutes and distance from kilometres to metres
			// for the detail screen.
			bundle.putInt("day_sleep", (int) (sleep_times * 60));
			bundle.putInt("day_step", Steps_num);
			bundle.putInt("day_duanlian", movement_time);
			bundle.putFloat("day_gongli", gonglishu * 1000);
			bundle.putInt("day_ka", kas);
			intent.putExtras(bundle);
			startActivity(intent);
			
		}else if(position > 1 && daySportPreviewList.size() > 0){

			DaySportPreview daySportPreview = daySportPreviewList.get(position - 2);
			Log.i("djr", "position="+position + " daySportPreview="+daySportPreview.toString());
			Intent intent = new Intent(activity, SportDayDetailActivity.class);
			
			intent.putExtra("IsToday", false);
			// A past day's date is passed as its yyyyMMdd number, converted from its seconds
			// timestamp.
			intent.putExtra("date", Long.parseLong(sdf.format(daySportPreview.getDates() * 1000)));
			Log.i("djr", sdf.format(daySportPreview.getDates() * 1000)+"");
			intent.putExtra("day_sleep", daySportPreview.getRealSleepTime());
			intent.putExtra("day_step", daySportPreview.getRealSteps());
			intent.putExtra("day_duanlian", daySportPreview.getRealExerciseTime());
			intent.putExtra("day_gongli", daySportPreview.getTotalMileage());
			intent.putExtra("day_ka", daySportPreview.getCalorie());
			startActivity(intent);
		}
	}

}
