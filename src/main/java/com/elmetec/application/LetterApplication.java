/*
 * Sets up process-wide state in onCreate before any screen runs: server addresses from resources,
 * the image loader and its options, the broadcast receivers, and then the chat callback service.
 * Screens reach the app through the static getters and fields and register themselves with
 * addActivity, and close() finishes them all at once. diary_count is a counter that any screen can
 * read or set.
 */
package com.elmetec.application;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.elmetec.R;
import com.elmetec.bracelet.uploaddata.UploadData;
import com.elmetec.fileloader.UUFileLoader;
import com.elmetec.receive.BatteryReceiver;
import com.elmetec.receive.NetStateReceiver;
import com.elmetec.receive.UpdateDiaryReceiver;
import com.elmetec.web.util.Web;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rensabex.ndk.JNICallbackService;

/**
 * The application: the servers' setting, the image loader, the list of open screens and the
 * state shared by all of them.
 */
public class LetterApplication extends Application {
	/**
	 * Set in onCreate; getInstance and getContext return null before that.
	 */
	private static LetterApplication instance;
	/**
	 * Screens add themselves here, and entries leave only when close() clears the list.
	 */
	private static final List<Activity> activities = new ArrayList<Activity>();
	private static int diary_count;

	public static ImageLoader imageLoader;
	public static DisplayImageOptions options;
	/** Message 1: the app went to the background. */
	public static Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Log.i("LetterApplication", "moved to the background");
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Every server the app reaches is named by this one setting.
		String baseUrl = getString(R.string.server_base_url);
		// Set first, so the requests and file loads made later already use the configured base.
		Web.setBaseUrl(baseUrl);
		UUFileLoader.setDomain(baseUrl);
		JNICallbackService.CTRL_ACCESSSERVER_IP = getString(R.string.chat_server_host);
		JNICallbackService.CTRL_ACCESSSERVER_PORT = getResources().getInteger(R.integer.chat_server_port);

		// Initialised here, before any adapter calls displayImage with the options below.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Shared by every displayImage call: images are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		// The app's own and the system's implicit broadcasts reach only receivers registered at run time.
		registerReceiver(new UpdateDiaryReceiver(), new IntentFilter("com.elmetec.diary"), RECEIVER_NOT_EXPORTED);
		registerReceiver(new BatteryReceiver(), new IntentFilter(Intent.ACTION_BATTERY_CHANGED), RECEIVER_NOT_EXPORTED);
		registerReceiver(new NetStateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), RECEIVER_NOT_EXPORTED);
		IntentFilter upload = new IntentFilter(UploadData.ACTION_IHOMECORE_UPLOADSLEEPDEPTHDATA);
		upload.addAction(UploadData.ACTION_IHOMECORE_UPLOADSLEEPFLAGDATA);
		upload.addAction(UploadData.ACTION_IHOMECORE_UPLOADSPORTSDATA);
		upload.addAction(UploadData.ACTION_IHOMECORE_UPLOADHEARTRATEDATA);
		upload.addAction(UploadData.ACTION_IHOMECORE_UPLOADDATA);
		// One receiver takes all five upload actions through a single filter.
		registerReceiver(new UploadData(), upload, RECEIVER_NOT_EXPORTED);
		// Orders from the chat server reach the app through this service.
		startService(new Intent(this, JNICallbackService.class));
	}

	public static LetterApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	/** Called when a user has logged in. */
	public void initAfterAccountChanged(String account) {
		Log.i("LetterApplication", "account " + account);
	}

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** Closes every screen of the app. */
	public static void close() {
		// Each screen is finished and then the list is emptied, so a later close() does not finish
		// them again.
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}

	public static int getDiary_count() {
		return diary_count;
	}

	/**
	 * The count is static, so all screens share it, and it lasts only as long as the process.
	 */
	public static void setDiary_count(int count) {
		diary_count = count;
	}
}
