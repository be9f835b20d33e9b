/*
 * Hosts the app's four-tab bottom navigation and also receives every callback from the bracelet
 * BLE library. onCreate registers a connectivity receiver, builds the tabs, logs in to the chat
 * server, clears a video cache folder and then starts the library with this activity as its
 * BleCallback. Library callbacks are mostly reposted through guiHandler, where multi-part sleep,
 * heart-rate and activity transfers are buffered in per-connection lists and then written to
 * DataController before an upload broadcast is sent. The same callbacks drive a chunked firmware
 * write, and a Handler plus Timer rescan for the bracelet after a disconnect. Static fields let
 * other screens read connection state and reach this instance.
 */
package com.elmetec.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensabex.ndk.JNICallbackService;
import com.rensabex.ndk.OnLoginChatSvrListener;
import com.elmetec.R;
import com.elmetec.application.LetterApplication;
import com.elmetec.bracelet.activity.ElectricityShowActivity;
import com.elmetec.bracelet.activity.UpdateActivity;
import com.elmetec.bracelet.adapter.DeviceNameAdapter;
import com.elmetec.bracelet.data.DBController;
import com.elmetec.bracelet.data.DataController;
import com.elmetec.bracelet.data.DeviceName;
import com.elmetec.bracelet.data.PreferencesUtils;
import com.elmetec.bracelet.uploaddata.UploadData;
import com.elmetec.db.DBMChatMessage;
import com.elmetec.db.DatabaseManager;
import com.elmetec.db.IChatManager;
import com.elmetec.db.IDatabaseManager;
import com.elmetec.fragment.BraceletFragment;
import com.elmetec.fragment.FamilyFragment;
import com.elmetec.fragment.LetterFragment;
import com.elmetec.fragment.UserFragment;
import com.elmetec.util.ActivityJump;
import com.elmetec.util.PathUtil;
import com.elmetec.util.ToastUtil;
import com.elmetec.web.util.Web;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.selletor.semicon.hcsdp.brighton.controllib.ActivityMeterData;
import jp.co.selletor.semicon.hcsdp.brighton.controllib.BleCallback;
import jp.co.selletor.semicon.hcsdp.brighton.controllib.BleConstants;
import jp.co.selletor.semicon.hcsdp.brighton.controllib.HeartRateData;
import jp.co.selletor.semicon.hcsdp.brighton.controllib.HypnagogicData;
import jp.co.selletor.semicon.hcsdp.brighton.controllib.Lib_Activity_data;
import jp.co.selletor.semicon.hcsdp.brighton.controllib.LibraryController;
import jp.co.selletor.semicon.hcsdp.brighton.controllib.PowerData;
import jp.co.selletor.semicon.hcsdp.brighton.controllib.SleepData;
import jp.co.selletor.semicon.hcsdp.brighton.controllib.lib_hr_data;

/**
 * 主视图页, 包含底部导航栏及手环数据回调.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, OnLoginChatSvrListener, BleCallback {
	/** 日志输出标签 */
	protected static final String TAG = "MainActivity";
	/**
	 * Set in onCreate and read by the network receiver to show its toast; other classes can reach
	 * the running activity through it.
	 */
	public static MainActivity instance = null;
	/**
	 * Created in initBlueToothLib over the writable sleep.db; every data handler below writes
	 * through it, so it must exist before the library delivers data.
	 */
	public DataController dc;
	/**
	 * Created and initialised with this activity as its callback; kept static so other screens can
	 * issue bracelet commands through it.
	 */
	public static LibraryController libraryController = null;
	/** 底部导航栏条目切换形起点 */
	private int position = 0;

	/**
	 * Built once in init and reused by tab 0 and changeActivity, while the family and user tabs
	 * get a fresh fragment on every switch.
	 */
	private LetterFragment letterfg;
	/**
	 * Created lazily on the first switch to tab 1 and reused after that.
	 */
	private BraceletFragment braceletfg;
	private FamilyFragment familyfg;
	private UserFragment userfg;
	/** 底部导航栏底线 */
	private ImageView[] bottom_lines;
	/** 底部导航栏条目图片 */
	private ImageView[] bottom_img;
	/** 底部导航栏条目文字 */
	private TextView[] bottom_text;
	/** Fragment事务 */
	private FragmentTransaction trans;
	/** Fragment管理 */
	private FragmentManager fm;
	/** 气泡标识 */
	private static TextView drop;
	/** 日记数量标识 */
	private static TextView drop1;
	/** 数据库管理 */
	private SQLiteDatabase sdb;
	private IChatManager chatManager;
	/**
	 * Looked up fresh on each back press rather than once in init.
	 */
	private IDatabaseManager.IDBMChatMessage chatMsgDBM;

	/** 页面切换类型 */
	private int type;


	/**网络状态改变接收者*/
	private NetworkChangeReceive networkChangeReceive;

	/**
	 * The receiver is registered here so the matching unregisterReceiver in onDestroy has
	 * something to remove; the bracelet library starts last, once the navigation views exist.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		LetterApplication.addActivity(this);
		instance = this;

		networkChangeReceive = new NetworkChangeReceive();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkChangeReceive, filter);

		init();

		/*** 手环 lib ***/
		initBlueToothLib();
	}

	/**
	 * 初始化页面
	 */
	private void init() {
		// The three arrays are indexed by tab number 0 to 3, the same index that position and
		// changeBottom use.
		bottom_lines = new ImageView[4];
		bottom_lines[0] = (ImageView) findViewById(R.id.bottom_line_1);
		bottom_lines[1] = (ImageView) findViewById(R.id.bottom_line_2);
		bottom_lines[2] = (ImageView) findViewById(R.id.bottom_line_3);
		bottom_lines[3] = (ImageView) findViewById(R.id.bottom_line_4);
		bottom_img = new ImageView[4];
		bottom_img[0] = (ImageView) findViewById(R.id.img_letter);
		bottom_img[1] = (ImageView) findViewById(R.id.img_bracelet);
		bottom_img[2] = (ImageView) findViewById(R.id.img_family);
		bottom_img[3] = (ImageView) findViewById(R.id.img_user);
		bottom_text = new TextView[4];
		bottom_text[0] = (TextView) findViewById(R.id.text_letter);
		bottom_text[1] = (TextView) findViewById(R.id.text_bracelet);
		bottom_text[2] = (TextView) findViewById(R.id.text_family);
		bottom_text[3] = (TextView) findViewById(R.id.text_user);
		// position is still 0 here, so the letter tab starts highlighted.
		bottom_img[position].setSelected(true);
		bottom_text[position].setSelected(true);

		findViewById(R.id.bottom_1).setOnClickListener(this);
		findViewById(R.id.bottom_2).setOnClickListener(this);
		findViewById(R.id.bottom_3).setOnClickListener(this);
		findViewById(R.id.bottom_4).setOnClickListener(this);
		findViewById(R.id.bottom_camera).setOnClickListener(this);

		// The first transaction places LetterFragment in the container and is committed before the
		// type check below.
		fm = getSupportFragmentManager();
		trans = fm.beginTransaction();
		letterfg = new LetterFragment();
		trans.replace(R.id.main_fragment, letterfg);
		trans.commit();

		// drop and drop1 are static and assigned only here, so setDrop and setDiaryCount need init
		// to have run first.
		drop = (TextView) findViewById(R.id.drop);
		drop1 = (TextView) findViewById(R.id.drop1);

		// An intent extra type of 3 opens on the family tab (index 2); any other value, or a
		// missing extra (default 0), keeps the letter tab.
		type = getIntent().getIntExtra("type", 0);
		switch (type) {
			case 3:
				familyfg = new FamilyFragment();
				trans.add(R.id.main_fragment, familyfg);
				changeBottom(2);
				break;

		}
		/** 登录聊天服务器 */
		JNICallbackService.initLogin(Web.getgUserID(),"sample_user",10000000L);
		// The login result comes back through onLogin on this activity.
		JNICallbackService.setOnLoginTeachSvrListener(this);
		/** 删除视频缓存目录 */
		File rootfile = new File(PathUtil.VIDEONOW_PATH_IN_SDCARD);
		// The whole folder, including the root itself, is removed on every launch.
		deleteUnDownload(rootfile);
	}

	/**
	 * Deletes depth-first, children before the folder, because File.delete does not remove a
	 * directory that still has entries. For a plain file listFiles returns null, so it falls into
	 * the first branch and is deleted directly; a path that does not exist is left alone.
	 */
	private void deleteUnDownload(File rootfile){
		if(rootfile.exists()){
			File[] childfiles = rootfile.listFiles();
			if(childfiles == null||childfiles.length==0){
				rootfile.delete();
			}else{
				for(int i=0;i<childfiles.length;i++){
					deleteUnDownload(childfiles[i]);
				}
				rootfile.delete();
			}
		}
	}

	@Override
	public void onBackPressed() {
		/** 数据库管理器 */
		chatMsgDBM =  DatabaseManager.queryInterface(DBMChatMessage.class, IDatabaseManager.IDType.ID_CHATMESSAGE_DBM);
		/** 将未发送消息更新为发送状态 */
		chatMsgDBM.updateMessageStatue();
		// moveTaskToBack keeps the activity alive instead of finishing it, so the bracelet
		// callbacks, the static instance and the registered receiver stay active in the
		// background.
		moveTaskToBack(true);
	}


	/**
	 * 设置未读信息头像的标识
	 *            标识数量
	 */
	public static void setDrop(int i) {
		// A count of zero or below hides the badge; a positive count is shown as its decimal text,
		// for example 3 shows "3".
		if (i > 0) {
			drop.setVisibility(View.VISIBLE);
			drop.setText(i + "");
		} else {
			drop.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置朋友消息头像的标识
	 *            标识数量
	 */
	public static void setDiaryCount(int i) {
		// Same rule as setDrop, applied to the second badge.
		if (i > 0) {
			drop1.setVisibility(View.VISIBLE);
			drop1.setText(i + "");
		} else {
			drop1.setVisibility(View.GONE);
		}
	}

	/**
	 * 切换回LetterFragment
	 */
	public void changeActivity() {
		// A transaction is begun even when position is already 0; it is then never committed and
		// nothing changes.
		trans = fm.beginTransaction();
		if (position != 0) {
			trans.replace(R.id.main_fragment, letterfg);
			trans.commit();
			changeBottom(0);
		}
	}

	/**
	 * 底部导航栏点击事件处理函数
	 *
	 * @param v
	 *            当前点击的View对象
	 */
	public void onClick(View v) {
		// Every click begins a transaction, but it is committed only when the tapped tab differs
		// from position, so reselecting the current tab does nothing. The camera button opens
		// CameraAty without changing the tab.
		trans = fm.beginTransaction();
		switch (v.getId()) {
			case R.id.bottom_1:
				if (position != 0) {
					trans.replace(R.id.main_fragment, letterfg);
					trans.commit();
					changeBottom(0);
				}
				break;
			case R.id.bottom_2:
				if (position != 1) {
					if (braceletfg == null) braceletfg = new BraceletFragment();
					trans.replace(R.id.main_fragment, braceletfg);
					trans.commit();
					changeBottom(1);
				}
				break;

			case R.id.bottom_camera:
				ActivityJump.jumpActivity(this, CameraAty.class);
				break;
			case R.id.bottom_3:
				if (position != 2) {
					// A new FamilyFragment replaces any earlier one, so onActivityResult forwards
					// to the instance currently shown.
					familyfg = new FamilyFragment();
					trans.replace(R.id.main_fragment, familyfg);
					trans.commit();
					changeBottom(2);
				}
				break;
			case R.id.bottom_4:
				if (position != 3) {
					userfg = new UserFragment();
					trans.replace(R.id.main_fragment, userfg);
					trans.commit();
					changeBottom(3);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 切换条目
	 *
	 * @param i
	 *            目标条目标识
	 */
	public void changeBottom(int i) {
		// Loops over all four tabs, selecting only index i and clearing the rest; position changes
		// only when i is 0 to 3, so an out-of-range value deselects every tab and leaves position
		// as it was.
		for (int j = 0; j < bottom_lines.length; j++) {
			if (j == i) {
				bottom_img[j].setSelected(true);
				bottom_text[j].setSelected(true);
				position = i;
			} else {
				bottom_img[j].setSelected(false);
				bottom_text[j].setSelected(false);
			}
		}
	}

	@Override
	public void onLogin(int ret, String error) {
		// ret 0 is treated as a successful login; any other value is logged with the error text.
		// Nothing else reacts to the result.
		if (ret == 0){
			System.out.println("---0---聊天服务器" + error);
		} else {
			System.out.println("---2---聊天服务器" + error);
		}
	}

	/**
	 * 将返回结果转交给FamilyFragment
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If the family tab was never opened, a detached FamilyFragment is created just to receive
		// the result.
		if (familyfg == null) {
			familyfg = new FamilyFragment();
		}
		familyfg.onActivityResult(requestCode, resultCode, data);
	}


	protected void onDestroy() {
		super.onDestroy();
		// Balances the registerReceiver call in onCreate.
		unregisterReceiver(networkChangeReceive);
	}


	/*******************************************************************/
	public static boolean connect_flag = false;
	/**
	 * sleepmode_flag follows the bracelet's sleep-mode status through viewSleepMode; connect_flag
	 * above is set by the connect and disconnect callbacks and read by the rescan handler and
	 * timer.
	 */
	public static boolean sleepmode_flag = false;
	public static boolean clock_flag = false;
	public static boolean phone_flag = false;

	/**
	 * search_circle makes callbackOnSensorDeviceDetected collect every found device into
	 * sensorList and devicelistadpt; search_button marks a user-started connect and is cleared on
	 * connect after phone mode 2 is set.
	 */
	public static boolean sensor_time_flag = false;
	public static boolean search_circle = false;
	public static boolean search_button = false;
	public static boolean sync_flag = false;
	public static DeviceNameAdapter devicelistadpt;

	/**
	 * Start time of the current sleep-depth transfer; each record appended in format 4 is paired
	 * with it in startTimeList.
	 */
	private Calendar depthStartTime = null;
	private Calendar hr_starttime = null;
	private Calendar act_starttime = null;
	private ArrayList<Calendar> startTimeList = null;
	private ArrayList<Calendar> hr_startTimeList = null;
	/**
	 * The buffering lists stay null until callbackOnSensorConnected creates them, so each
	 * connection starts with empty buffers that the data handlers fill.
	 */
	private ArrayList<SleepData.SingleSleepData> depthDataList = null;
	private ArrayList<HypnagogicData.SingleHypnagogicData> hoursDataList = null;
	private ArrayList<lib_hr_data.Inner_hrData> hr_datalist = null;
	private ArrayList<Lib_Activity_data.SingleActivityData> act_data_list = null;
	private ArrayList<Calendar> actTimeList = null;
	private Handler guiHandler = null;
	/**
	 * Reused scratch list for the start and stop notification calls; it is cleared each time so it
	 * holds exactly one type.
	 */
	private ArrayList<BleConstants.NotificationDataType> dataTypeList = new ArrayList<BleConstants.NotificationDataType>();
	private OnConnectFlagListener onConnectFlagListener;

	SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");

	/**
	 * Firmware image, read from external storage by the first characteristic callback that finds
	 * it null; it stays null if the read fails.
	 */
	public byte[] fwBinary = null;
	/**
	 * Bytes already handed to transferFWBinary; it gives both the progress percentage and the
	 * offset of the next chunk.
	 */
	private int sendFwBinarySize = 0;
	/**
	 * Set once the last chunk is sent and the CRC requested; cleared when the update status is
	 * read back.
	 */
	private boolean sendFinishFlag = false;

	/**
	 * Write callbacks send up to repeatNum chunks in a row; after that the next chunk waits for a
	 * notification on the data characteristic, which restarts the count at 1.
	 */
	private int repeatNum = 12;
	private int repeatCounter = 0;

	/**
	 * Static so the device list screen can read devices found while search_circle is set;
	 * duplicates are skipped through contains.
	 */
	private static ArrayList<BluetoothDevice> sensorList = new ArrayList<BluetoothDevice>();
	private int hr_data ;
	private int sports_data_num;
	/**
	 * Set by read_file and used by readFileSdcardFile, so read_file must run first.
	 */
	private String filepath = null;
	/**
	 * Rescan task and its timer; cleanTimerTask nulls both together so a later disconnect builds
	 * fresh ones, since a cancelled Timer cannot be scheduled again.
	 */
	private TimerTask timerTask = null;
	private Timer timer = null;

	public static ArrayList<BluetoothDevice> getSensorList() {
		return sensorList;
	}

	public static void setSensorList(ArrayList<BluetoothDevice> sensorList) {
		MainActivity.sensorList = sensorList;
	}

	/**
	 * guiHandler is created on the UI thread here, so every Runnable the callbacks post runs on
	 * that thread; dc and devicelistadpt are set before initLibrary so the callbacks find them
	 * ready.
	 */
	private void initBlueToothLib() {
		guiHandler = new Handler();
		dc = new DataController(new DBController(this, "sleep.db", 1).getWritableDatabase());
		devicelistadpt = new DeviceNameAdapter(this, R.layout.device_list_text1);
		libraryController = new LibraryController();
		libraryController.initLibrary(getApplication(), this);
	}

	/**
	 * Handles a multi-part sleep-depth transfer: format 0 stores the start date, format 4 appends
	 * each record with that date, and format 5 with sendStatus true writes the buffers to dc,
	 * saves the newest stored date under sleep_depth_last_time and broadcasts the upload action.
	 * Other formats are ignored. For example two format-4 packets of 3 records each leave 6
	 * entries in both lists, all tagged with the same start time.
	 */
	public void sleepDepthDataProcessor(SleepData sleepData){
		guiHandler.post(new Runnable(){
			@Override
			public void run() {
				int dataFormat = sleepData.getDataFormat();
				boolean sendStatus = sleepData.isSendStatus();
				Calendar date = sleepData.getDate();
				int dataNum = sleepData.getDataNum();
				ArrayList<SleepData.SingleSleepData> sleepDataList = sleepData.getSleepDataList();

				switch(dataFormat){
					case 0:
						depthStartTime = date;

						Log.e("state", "正在LOADING...");
						break;

					case 4:
						for(int i = 0; i < sleepDataList.size(); i++){
							depthDataList.add((SleepData.SingleSleepData)sleepDataList.get(i));
							startTimeList.add(depthStartTime);
						}
						break;

					case 5:
						if(sendStatus == true){
							Log.d(TAG, "received data size(depth) = " + Integer.toString(depthDataList.size()));
							dc.setDepthData(depthDataList,dataNum,startTimeList);
							// The bracelet's copy is cleared only after the buffered data has been
							// written to the database.
							libraryController.clearAllSleepData();
							long time ;
							time=dc.getLatestDBDate();
							PreferencesUtils.putLong(MainActivity.this, "sleep_depth_last_time", time);
							Intent intent = new Intent();
							intent.setAction(UploadData.ACTION_IHOMECORE_UPLOADSLEEPDEPTHDATA);
							sendBroadcast(intent);

						}
						break;
				}
			}
		});
	}

	/**
	 * Unlike the depth handler, format 0 here is the data packet and format 4 the end marker;
	 * there is no start time, and the buffered entries are stored without clearing the bracelet's
	 * data.
	 */
	public void hypnagogicDataProcessor(HypnagogicData hypnagogicData){
		guiHandler.post(new Runnable(){
			@Override
			public void run() {
				int dataFormat = hypnagogicData.getDataFormat();
				boolean sendStatus = hypnagogicData.isSendStatus();
				int dataNum = hypnagogicData.getDataNum();
				ArrayList<HypnagogicData.SingleHypnagogicData> sleepDataList = hypnagogicData.getHypnagogicDataList();


				switch(dataFormat){
					case 0:
						for(int i = 0; i < sleepDataList.size(); i++){
							hoursDataList.add((HypnagogicData.SingleHypnagogicData)sleepDataList.get(i));
						}
						break;

					case 4:
						if(sendStatus == true){
							Log.d(TAG, "received data size(hours) = " + Integer.toString(hoursDataList.size()));

							dc.setHoursData(hoursDataList,dataNum);

							Intent intent = new Intent();
							intent.setAction(UploadData.ACTION_IHOMECORE_UPLOADSLEEPFLAGDATA);
							sendBroadcast(intent);

						}
						break;
				}
			}
		});
	}

	/**
	 * Waits on this activity's monitor instead of using Thread.sleep, so the lock is released
	 * during the pause; an interrupt just ends the wait early. It blocks the calling thread.
	 */
	public synchronized void sleep(long msec) {
		try { wait(msec); } catch (InterruptedException ex) {}
	}

	/**
	 * Runs when the sensor time requested on connect arrives. Both clocks are reduced to whole
	 * seconds; a gap above 3600 stops history and live reads, clears sleep data and sets the
	 * bracelet clock to now, otherwise all histories are requested and live activity notifications
	 * start. For example a bracelet two hours behind gives a gap of 7200 and takes the resync
	 * branch.
	 */
	public void viewSensorTime(final Calendar sensorTime){
		guiHandler.post(new Runnable(){
			@Override
			public void run() {
				long sensorTimeUT = sensorTime.getTimeInMillis()/1000;
				Calendar now = Calendar.getInstance();
				long time_now = now.getTimeInMillis()/1000;

				if(Math.abs(time_now - sensorTimeUT) > 3600) {
					libraryController.getActivityData(false);
					libraryController.getHrData(false);
					libraryController.clearAllSleepData();
					libraryController.setSensorTime(now, 60);
					dataTypeList.clear();
					dataTypeList.add(BleConstants.NotificationDataType.ACTIVITY_METER);
					libraryController.stopReceiveData(dataTypeList);
				}
				else{
					libraryController.getHypnagogicData(null,null);
					libraryController.getSleepData(null,null);
					libraryController.getHrData(true);
					libraryController.getActivityData(true);
					dataTypeList.clear();
					dataTypeList.add(BleConstants.NotificationDataType.ACTIVITY_METER);
					libraryController.startReceiveData(dataTypeList);
				}
			}
		});
	}

	/**
	 * Status 0 and 1 map to off and on; any other value leaves sleepmode_flag unchanged.
	 */
	public void viewSleepMode(final int status){
		guiHandler.post(new Runnable(){
			@Override
			public void run() {
				if(status == 0){
					sleepmode_flag=false;
					Log.e("HCSDP_COLLECTORLIB","睡眠模式关闭");
				}else if(status == 1){
					sleepmode_flag = true;
					Log.e("HCSDP_COLLECTORLIB","睡眠模式开启");
				}
			}
		});
	}


	/**
	 * Each live activity reading is stored with the phone's current second as its time, which is
	 * also saved as activity_last_time.
	 */
	public void viewActivityMeterData(final ActivityMeterData activityMeterData) {
		guiHandler.post(new Runnable() {
			@Override
			public void run() {
				Calendar now = Calendar.getInstance();
				long really_time = now.getTimeInMillis() / 1000;
				PreferencesUtils.putLong(MainActivity.this, "activity_last_time", really_time);
				int steps = activityMeterData.getTotalSteps();
				int meters = activityMeterData.getTotalDistance();
				int met = activityMeterData.getTotalEnergyConsumption();
				int minu = activityMeterData.getMinute_time();

				dc.Insert_Activity(really_time, steps, meters, met, minu);

				Log.e("HCSDP_COLLECTORLIB", "步数值：" + steps);
				sports_data_num++;
				// Any count modulo 1 is 0, so this branch runs for every reading and the counter
				// is reset each time.
				if (sports_data_num % 1 == 0) {
					sports_data_num = 0;

					Intent intent = new Intent();
					intent.setAction(UploadData.ACTION_IHOMECORE_UPLOADSPORTSDATA);
					sendBroadcast(intent);
				}
			}
		});
	}

	/**
	 * Same three-stage transfer as the sleep-depth handler, for activity history; on format 5 it
	 * stores, stops the history read and broadcasts only when at least one record was buffered.
	 */
	public void lib_activity_data_rcv(final Lib_Activity_data data) {

		guiHandler.post(new Runnable() {
			public void run() {
				int dataFormat = data.getDataFormat();
				boolean sendStatus = data.isSendStatus();
				Calendar date = data.getDate();

				int dataNum = data.getDataNum();
				ArrayList<Lib_Activity_data.SingleActivityData> actDataList = data.getSleepDataList();

				switch (dataFormat) {
					case 0:
						act_starttime = date;

						Log.e("HCSDP_COLLECTORLIB", "正在LOADING...");
						break;
					case 4:
						for (int i = 0; i < actDataList.size(); i++) {
							act_data_list.add((Lib_Activity_data.SingleActivityData) actDataList.get(i));
							actTimeList.add(act_starttime);
						}
						break;
					case 5:
						if (sendStatus == true) {
							Log.d(TAG, "received data size(act) = " + Integer.toString(act_data_list.size()));
							Log.e("HCSDP_COLLECTORLIB", "store sports previous");
							if (act_data_list.size() > 0) {
								// hour and min are only logged, as are the per-record values in
								// the loop below.
								int hour = act_starttime.get(Calendar.HOUR_OF_DAY);
								int min = act_starttime.get(Calendar.MINUTE);
								Log.e("HCSDP_COLLECTORLIB", "hour: " + hour + "  " + "min: " + min);

								for (int num = 0; num < act_data_list.size(); num++) {
									int steps = act_data_list.get(num).getSteps();
									int meter = act_data_list.get(num).getMeters();
									int met = act_data_list.get(num).getMet();
									int minute = act_data_list.get(num).getMinute();
									Log.e("HCSDP_COLLECTORLIB", "数值：" + steps + " ," + meter + "," + met + "," + minute);
								}
								dc.set_Activity_Data(act_data_list, dataNum, actTimeList);
								Log.e("HCSDP_COLLECTORLIB", "store sports after");
								// Stops the activity history read once the batch is saved;
								// activity_last_time then takes the newest time dc reports.
								libraryController.getActivityData(false);

								long time;
								time = dc.getlastActivitytime();
								PreferencesUtils.putLong(MainActivity.this, "activity_last_time", time);

								Intent intent = new Intent();
								intent.setAction(UploadData.ACTION_IHOMECORE_UPLOADSPORTSDATA);
								sendBroadcast(intent);
							}

						}

						break;
				}
			}
		});
			}

	/**
	 * The battery level is shown as percentage text, for example 85 becomes "85 %".
	 */
	public void viewPowerdata(final PowerData powerData){

		final PowerData powerdataaa = powerData;

		guiHandler.post(new Runnable() {
			@Override
			public void run() {
				// Shown only once the battery screen has been opened.
				if (ElectricityShowActivity.dl_dsply != null) {
					ElectricityShowActivity.dl_dsply.setText(powerdataaa.getPower_state()+" %");
				}
			}
		});
	}

	/**
	 * When the hr_really_time_dis preference is on, the value is only broadcast for live display
	 * and nothing is stored. Otherwise hr_last_time is updated, and for heartMode 1 to 4 (default
	 * 1) the reading is stored with the current second and an upload broadcast sent; other modes
	 * store nothing.
	 */
	private void viewHeartRateData(final HeartRateData heartRateData){

		final HeartRateData heartRateDataObj = heartRateData;

		guiHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.e("HCSDP_COLLECTORLIB", "" + heartRateDataObj.getHeartRate());
				hr_data = heartRateDataObj.getHeartRate();
				boolean swit = PreferencesUtils.getBoolean(MainActivity.this, "hr_really_time_dis", false);

				Calendar now = Calendar.getInstance();
				long really_time = now.getTimeInMillis() / 1000;

				if (swit == true) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.ACTION_UPDATA_HR_DATA");
					intent.putExtra("hr_data", hr_data);
					sendBroadcast(intent);
				}
				else {
					PreferencesUtils.putLong(MainActivity.this, "hr_last_time", really_time);
					int mode = PreferencesUtils.getInt(MainActivity.this, "heartMode", 1);
					switch (mode){
						case 1:
						case 2:
						case 3:
						case 4:
							dc.Insert_Hr_realtime(really_time,heartRateDataObj.getHeartRate());
							Intent intent = new Intent();
							intent.setAction(UploadData.ACTION_IHOMECORE_UPLOADHEARTRATEDATA);
							sendBroadcast(intent);
							Log.i("djr","djr");
							break;
					}
				}
			}
		});
	}

	/**
	 * Three-stage history transfer for heart rate, buffered in hr_datalist and hr_startTimeList;
	 * on completion the history read is stopped and hr_last_time set from the newest stored time.
	 */
	public void lib_hr_data_receive(final lib_hr_data data) {
		guiHandler.post(new Runnable() {
			public void run() {

				int dataFormat = data.getDataFormat();
				boolean sendStatus = data.isSendStatus();
				Calendar date = data.getDate();
				int dataNum = data.getDataNum();
				ArrayList<lib_hr_data.Inner_hrData> sleepDataList = data.getSleepDataList();
				Log.e("HCSDP_COLLECTORLIB", "data_received33");
				switch (dataFormat) {
					case 0:
						hr_starttime = date;

						Log.e("HCSDP_COLLECTORLIB", "正在LOADING...");
						break;
					case 4:
						for (int i = 0; i < sleepDataList.size(); i++) {
							hr_datalist.add((lib_hr_data.Inner_hrData) sleepDataList.get(i));
							hr_startTimeList.add(hr_starttime);
						}
						break;
					case 5:
						if (sendStatus == true) {
							Log.d(TAG, "received data size(hr) = " + Integer.toString(hr_datalist.size()));

							dc.set_HR_Data(hr_datalist, dataNum, hr_startTimeList);

							libraryController.getHrData(false);
							long time;
							time = dc.get_last_hr_time();
							PreferencesUtils.putLong(MainActivity.this, "hr_last_time", time);

							Intent intent = new Intent();
							intent.setAction(UploadData.ACTION_IHOMECORE_UPLOADHEARTRATEDATA);
							sendBroadcast(intent);

						}

						break;
				}
			}
		});
	}


	/**
	 * A notification on the firmware data characteristic resumes the chunked write after the write
	 * callbacks have sent repeatNum chunks. Only when repeatCounter equals repeatNum is the next
	 * chunk of at most 69 bytes sent and the counter reset to 1; any other count is logged as an
	 * acknowledgement error.
	 */
	@Override
	public void callbackOnCharacteristicChanged(
			BluetoothDevice device,
			BluetoothGattCharacteristic characteristic) {

		if(fwBinary == null){
			fwBinary = read_file();
		}

		if("c1c8a4a0-f941-11e4-a534-0002a5d5c51b".equals(characteristic.getUuid().toString())){
			// Progress is the integer percent of bytes sent, so 138 of 200 bytes gives 69; values
			// above 100 are clamped before the progress bar is updated.
			int progress_buf = sendFwBinarySize*100/fwBinary.length;

			if (progress_buf > 100) {
				final int progress = 100;
				Log.d(TAG, "FW binary write progress:" + progress);
				guiHandler.post(new Runnable(){
					@Override
					public void run() {

						UpdateActivity.update_jindu.setProgress(progress);
					}
				});

			}
			else {
				final int progress = progress_buf;
				Log.d(TAG, "FW binary write progress:" + progress);
				guiHandler.post(new Runnable(){
					@Override
					public void run() {
						UpdateActivity.update_jindu.setProgress(progress);
					}
				});
			}
			// When every byte has been handed over, the CRC of the whole image is sent and
			// sendFinishFlag stops further chunks.
			if(sendFwBinarySize >= fwBinary.length){
				Log.d(TAG, "Finish All FW binary Write. Send CRC value");
				sendFinishFlag = true;
				libraryController.setFWCRCValue(fwBinary);
			}
			else{
				if(repeatCounter == repeatNum){
					if(!sendFinishFlag){
						int writeSize;
						// The final chunk takes whatever remains; for a 200-byte image after 138
						// bytes, 62 are left.
						if((fwBinary.length - sendFwBinarySize) >= 69){
							writeSize = 69;
						}
						else{
							writeSize = fwBinary.length - sendFwBinarySize;
						}
						repeatCounter = 1;
						Log.d(TAG, "FW Write:" + (sendFwBinarySize + 1) + "byte-" + (sendFwBinarySize + writeSize) + "byte, Counter: " + repeatCounter);
						libraryController.transferFWBinary(fwBinary, sendFwBinarySize, writeSize, false);
						sendFwBinarySize += writeSize;
					}
				}
				else{
					Log.d(TAG, "UPDATE ACK ERROR!");
					guiHandler.post(new Runnable(){
						@Override
						public void run() {
							Log.e("MainActivity", "Update Status:FW Update Fail!");
						}
					});
				}
			}
		}
	}

	/**
	 * Reading the control-point characteristic returns the update result; byte 1 is logged as
	 * success (0), fail (1) or CRC error (2), and sendFinishFlag is cleared so the next
	 * control-point write response takes the start branch again.
	 */
	@Override
	public void callbackOnCharacteristicRead(
			BluetoothGattCharacteristic characteristic, boolean success,
			BluetoothDevice device) {
		Log.d(TAG, "Callback on characteristic read");
		if("4d294be0-f941-11e4-bcce-0002a5d5c51b".equals(characteristic.getUuid().toString())){
			Log.d(TAG, "Update Status Received.");
			sendFinishFlag = false;
			final byte[]  updateStatus = characteristic.getValue();
			guiHandler.post(new Runnable() {
				public void run() {
					if(updateStatus[1] == 0){
						Log.d(TAG, "FW Update Status: SUCCESS");
					}
					else if(updateStatus[1] == 1){
						Log.d(TAG, "FW Update Status: FAIL");
					}
					else if(updateStatus[1] == 2){
						Log.d(TAG, "FW Update Status: CRC ERROR");
					}
				}
			});
		}
	}

	/**
	 * Drives the firmware update from write acknowledgements: a successful CRC write sets the
	 * waiting update type, a control-point write either asks for the update status once the CRC
	 * has been sent or starts the transfer, and a data write sends the next chunk.
	 */
	@Override
	public void callbackOnCharacteristicWrite(
			BluetoothGattCharacteristic characteristic, int status,
			BluetoothDevice device) {

		if(fwBinary == null){
			fwBinary = read_file();
		}

		Log.d(TAG, "Callback on characteristic write");
		if("173710c0-f942-11e4-9b99-0002a5d5c51b".equals(characteristic.getUuid().toString())){
			Log.d(TAG, "Get CRC WRITE RESPONSE");
			if(status==0){
				Log.d(TAG, "CRC WRITE SUCCESS. Send FW Update finish flag");
				libraryController.setFWUpdateSetting(BleConstants.FWUpdateType.FWUPDATE_TYPE_WAITING);
			}
			else{
				Log.d(TAG, "CRC WRITE FAILURE.");
				guiHandler.post(new Runnable(){
					@Override
					public void run() {
					}
				});
			}
		}
		else if("4d294be0-f941-11e4-bcce-0002a5d5c51b".equals(characteristic.getUuid().toString())){
			Log.d(TAG, "Get CONTROL POINT WRITE RESPONSE");
			if(status == 0){
				if(sendFinishFlag){
					libraryController.getFWUpdateStatus();
				}
				else {
					// Without a loaded image there is nothing to send, so the transfer is not
					// started.
					if(fwBinary == null || fwBinary.length == 0){
						return;
					}
					Log.d(TAG, "CONTROL POINT WRITE SUCCESS. Start FW Update input");
					// The first 69 bytes go out after a 500 ms pause on this callback thread;
					// sendFwBinarySize is set before the call so the next write callback takes its
					// offset from 69.
					sendFwBinarySize = 69;
					sendFinishFlag = false;
					sleep(500);
					repeatCounter++;
					libraryController.transferFWBinary(fwBinary, 0, 69, false);
				}
			}
			else {
				Log.d(TAG, "CONTROL POINT WRITE FAILURE.");
				guiHandler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
		}
		else if("c1c8a4a0-f941-11e4-a534-0002a5d5c51b".equals(characteristic.getUuid().toString())){

			// Same percentage and clamp as in callbackOnCharacteristicChanged.
			int progress_buf = sendFwBinarySize*100/fwBinary.length;
			if (progress_buf > 100) {
				int progress = 100;
				Log.d(TAG, "FW binary write progress:" + progress);
				final int finalProgress = progress;
				guiHandler.post(new Runnable(){
					@Override
					public void run() {
						UpdateActivity.update_jindu.setProgress(finalProgress);
					}
				});
			}
			else {
				int progress = progress_buf;
				Log.d(TAG, "FW binary write progress:" + progress);
				final int finalProgress1 = progress;
				guiHandler.post(new Runnable() {
					@Override
					public void run() {
						UpdateActivity.update_jindu.setProgress(finalProgress1);
					}
				});
			}
			if(sendFwBinarySize >= fwBinary.length){
				Log.d(TAG, "Finish All FW binary Write. Send CRC value");
				sendFinishFlag = true;
				libraryController.setFWCRCValue(fwBinary);
			}
			else{
				// Chunks continue from write callbacks until repeatCounter reaches repeatNum (12),
				// counting the first chunk; with 69-byte chunks that covers 828 bytes before
				// callbackOnCharacteristicChanged must send the next one.
				if((repeatCounter != repeatNum)&&sendFinishFlag==false){
					int writeSize;
					if((fwBinary.length - sendFwBinarySize) >= 69){
						writeSize = 69;
					}
					else{
						writeSize = fwBinary.length - sendFwBinarySize;
					}

					repeatCounter++;
					libraryController.transferFWBinary(fwBinary, sendFwBinarySize, writeSize, false);
					sendFwBinarySize += writeSize;
				}
			}
		}
	}

	@Override
	public void callbackOnDescriptorRead(BluetoothGattDescriptor descriptor,
										 boolean success, BluetoothDevice device) {
		// 何も処理しない
	}

	@Override
	public void callbackOnDescriptorWrite(BluetoothGattDescriptor descriptor,
										  boolean success, BluetoothDevice device) {
		// 何も処理しない
	}

	/**
	 * The flag and listener are updated on the library's thread, while the buffer lists are
	 * replaced on the UI thread so each connection starts with empty buffers.
	 */
	@Override
	public void callbackOnSensorConnected(BluetoothDevice device) {
		// 監視対象のセンサへの接続した時に呼ばれる
		connect_flag = true;
		if(onConnectFlagListener != null){
			Log.i("djran", "Connected2 connect_flag="+connect_flag);
			onConnectFlagListener.onConnectFlag(connect_flag);
		}

		guiHandler.post(new Runnable() {
			public void run() {
				depthDataList = new ArrayList<>();
				hoursDataList = new ArrayList<>();
				startTimeList = new ArrayList<>();
				hr_datalist = new ArrayList<>();
				act_data_list = new ArrayList<>();
				actTimeList = new ArrayList<>();
				hr_startTimeList = new ArrayList<>();
				if(search_button == true) {
					search_button = false;
					// A user-started connect sets phone mode 2 once and clears search_button.
					libraryController.setSensorPhoneMode(2);
				}
				// センサ時刻同期
				libraryController.getSensorTime();
				// A connection ends the need to rescan, so any pending rescan timer is cancelled.
				cleanTimerTask();

			}
		});
	}

	/**
	 * Dispatches each parsed data object by its runtime type to the matching handler; objects of
	 * any other type are ignored.
	 */
	@Override
	public void callbackOnSensorDataReceived(Object data, BluetoothDevice device) {


		if(data instanceof SleepData){
			SleepData sleepDepthData = (SleepData)data;
			sleepDepthDataProcessor(sleepDepthData);
		}
		else if(data instanceof HypnagogicData){
			HypnagogicData hypnagogicData = (HypnagogicData)data;
			hypnagogicDataProcessor(hypnagogicData);
		}
		else if(data instanceof Calendar){
			Calendar cal = (Calendar) data;
			viewSensorTime(cal);
		}
		else if(data instanceof ActivityMeterData){
			ActivityMeterData activityMeterData = (ActivityMeterData)data;
			viewActivityMeterData(activityMeterData);
		}
		else if(data instanceof lib_hr_data){
			lib_hr_data h_data = (lib_hr_data)data;
			lib_hr_data_receive(h_data);
		}
		else if(data instanceof HeartRateData){
			HeartRateData hr_data = (HeartRateData)data;
			viewHeartRateData(hr_data);
		}else if(data instanceof Lib_Activity_data){
			Lib_Activity_data actdata = (Lib_Activity_data)data;
			lib_activity_data_rcv(actdata);
		}else if(data instanceof PowerData)
		{
			PowerData powerData = (PowerData)data;
			viewPowerdata(powerData);
		}

		}

	@Override
	public void callbackOnSensorDataReceived(byte[] data,
											 BluetoothDevice device) {
		// 何も処理しない
	}

	/**
	 * Only the sleep-mode status is acted on; other status types are ignored.
	 */
	@Override
	public void callbackOnSensorDataReceived(BleConstants.StatusParamType dataType,
											 int status, BluetoothDevice device) {

		if(dataType == BleConstants.StatusParamType.SLEEP_MODE_STATUS)
			viewSleepMode(status);

	}

	/**
	 * With search_circle set, every new device is collected for the list and none is connected.
	 * Otherwise the device is connected only when its address equals the stored bluetooth_addr;
	 * the user-search and automatic branches differ only in their log text.
	 */
	@Override
	public void callbackOnSensorDeviceDetected(final BluetoothDevice device) {
		Log.i("HCSDP_COLLECTORLIB", "进入到设备匹配");
		if(search_circle == true){
			if(!getSensorList().contains(device)){
				getSensorList().add(device);
				guiHandler.post(new Runnable(){
					@Override
					public void run() {
						// The adapter is changed only on the UI thread.
						devicelistadpt.add(new DeviceName(device.getName()));
					}
				});
			}
		}
		else if(search_button == true){
			Log.e("HCSDP_COLLECTORLIB","执行到匹配");
			String address = PreferencesUtils.getString(MainActivity.this, "bluetooth_addr");
			Log.e("HCSDP_COLLECTORLIB","地址"+address);
			if(address.equals(device.getAddress())){
				libraryController.selectSensorDevice(device);
				libraryController.connectSensorDevice();
			}
		}
		else{
			Log.e("HCSDP_COLLECTORLIB","执行到匹配auto");
			String address = PreferencesUtils.getString(MainActivity.this, "bluetooth_addr");
			Log.e("HCSDP_COLLECTORLIB","地址"+address);
			if(address.equals(device.getAddress())) {
				libraryController.selectSensorDevice(device);
				libraryController.connectSensorDevice();
			}
		}

	}

	/**
	 * Clears the flag, then sends message 0 to mmmm, which starts the periodic rescan because
	 * connect_flag is now false.
	 */
	@Override
	public void callbackOnSensorDisconnected(BluetoothDevice device) {
		connect_flag = false;
		Log.i("djran", "Disconnected1 connect_flag=" + connect_flag);
		sendHandlerMessage(0);
		if(onConnectFlagListener != null){
			Log.i("djran", "Disconnected2 connect_flag=" + connect_flag);
			onConnectFlagListener.onConnectFlag(connect_flag);
			Log.i("djran", "Disconnected22 connect_flag=" + connect_flag);
		}
	}

	@Override
	public void callbackOnServiceDiscovered(BluetoothDevice device,
											List<BluetoothGattService> services) {
		// 何も処理しない
	}


	/**
	 * Does nothing for whichever of task and timer is already null; afterwards both are null, so
	 * the next disconnect creates new ones.
	 */
	private void cleanTimerTask() {
		if(timerTask != null){
			timerTask.cancel();
			timerTask = null;
		}
		if(timer != null){
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	/**
	 * Created with the activity on the UI thread, so it runs there. While disconnected it
	 * schedules a scan 20 s later and every 60 s after that; an existing task or timer is kept, so
	 * repeated disconnect messages do not stack timers.
	 */
	Handler mmmm = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(connect_flag == true){
				cleanTimerTask();
			}
			else {
				Log.e("HCSDP_COLLECTORLIB","进入任务");
				if(timerTask == null){
					timerTask = new TimerTask() {

						@Override
						public void run() {
							// Runs on the Timer's own thread and also stops the timer itself once
							// connect_flag is true.
							if(connect_flag == true){
								Log.e("HCSDP_COLLECTORLIB","执行清理");
								cleanTimerTask();
							}
							else{
								Log.e("HCSDP_COLLECTORLIB","库函数");
								libraryController.scanSensorDevice(null, null);
								Log.e("HCSDP_COLLECTORLIB","调用成功");
							}
						}
					};
				}
				if(timer  == null) {
					timer = new Timer("timer");
					Log.e("HCSDP_COLLECTORLIB","启动定时器");
					timer.schedule(timerTask, 20000, 60 * 1000);
				}
			}
		}

		;
	};

	@SuppressLint("HandlerLeak")
	private void sendHandlerMessage(int i){
		// msg.what is set, but handleMessage does not read it.
		android.os.Message msg = mmmm.obtainMessage();
		msg.what = i;
		msg.sendToTarget();
	}


	/**
	 * Holds one listener at a time, and a new call replaces the previous one; it is told of each
	 * connect and disconnect on the library's callback thread.
	 */
	public void setConnectFlagListener(OnConnectFlagListener connectFlagListener){
		this.onConnectFlagListener = connectFlagListener;
	}
	public interface OnConnectFlagListener{
		abstract void onConnectFlag(Boolean isConnect);
	}



	/**
	 * Builds the folder path myfile under external storage and reads normal.bin from it; a null
	 * result leaves fwBinary null, so the next characteristic callback tries again.
	 */
	public byte[]  read_file(){
		File externalStorage = Environment.getExternalStorageDirectory();
		filepath = externalStorage.getAbsolutePath() + "/" + "myfile";
		Log.e("HCSDP_COLLECTORLIB",filepath);
		byte[] fwB = null;
		try {
			fwB = readFileSdcardFile("normal.bin");
		} catch (IOException e1) {
			e1.printStackTrace();
		}


		return fwB;
	}
	/**
	 * The buffer is sized from available() and filled by one read; if opening or reading throws,
	 * the exception is printed and the buffer returned as it stands, null when the open failed.
	 */
	public byte[] readFileSdcardFile(String fileName) throws IOException{
		byte[] buffer = null;
		try {
			FileInputStream fin = new FileInputStream(filepath+"/"+fileName);

			int length = fin.available();

			buffer = new byte[length];
			fin.read(buffer);

			fin.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer;

	}
	/****************网络状态的接收者*************************/
	class NetworkChangeReceive extends BroadcastReceiver {
		/**
		 * Only a missing or unavailable active network has a visible effect: a toast shown through
		 * the static instance.
		 */
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
				if (netInfo != null && netInfo.isAvailable()) {
					netInfo.getTypeName();
					if (netInfo.getType() != ConnectivityManager.TYPE_WIFI && netInfo.getType() != ConnectivityManager.TYPE_ETHERNET) {
						netInfo.getType();
					}
				} else {
					ToastUtil toUtil = ToastUtil.createToastConfig();
					toUtil.ToastShow(instance);
				}
			}
		}
	}

}
