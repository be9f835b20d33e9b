/*
 * Base class for the backend utils, plus the app-wide login session held in static fields. A
 * subclass is built with its endpoint path and calls query. query appends that path to the shared
 * base URL and hands a CustomRequest to a cached thread pool, so requests run side by side and
 * their replies come back on the main thread. The session fields are plain statics that are
 * written after login and read from anywhere; the tests reset several of them between runs.
 */
package com.elmetec.web.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elmetec.bean.User;

/**
 * The base of every util that talks to the backend, and the session of the user logged in.
 */
public class Web {
	/** What a request reports when the network or the reply fails; callers compare it by reference. */
	public static final String NETWORK_ERROR = "请检查网络或未知错误";

	/**
	 * A cached pool makes a new thread when none is idle and reuses idle ones, so many requests
	 * can be in flight at once.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	/**
	 * query reads this at call time, so it must be set before the first request; with the empty
	 * value a path like "/register" is not a valid URL, and the request reports NETWORK_ERROR.
	 */
	private static String baseUrl = "";

	private static int gUserID;
	private static String phone;
	private static String checkCode;
	private static String userName;
	private static String portrait;
	private static User info;
	private static int max_diaryId;
	private static boolean boolean1;
	private static int deletedDiaryId;
	private static boolean boolean2;
	private static boolean boolean3;

	private final String url;

	public Web(String url) {
		this.url = url;
	}

	protected void query(int cmd, IWebKVParam param, CustomRequest.OnRespListener listener) {
		// param must be a WebParam: any other IWebKVParam fails this cast on the caller's thread,
		// before anything is sent.
		executor.execute(new CustomRequest(baseUrl + url, cmd, (WebParam) param, listener));
	}

	public static void setBaseUrl(String url) {
		baseUrl = url;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Having no connectivity service and having no active network both count as disconnected.
		NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	public static int getgUserID() {
		return gUserID;
	}

	public static void setUserID(int userID) {
		gUserID = userID;
	}

	public static String getPhone() {
		return phone;
	}

	public static void setPhone(String phone) {
		Web.phone = phone;
	}

	public static String getChcode() {
		return checkCode;
	}

	public static void setCheckCode(String checkCode) {
		Web.checkCode = checkCode;
	}

	public static String getUserName() {
		return userName;
	}

	public static void setUserName(String userName) {
		Web.userName = userName;
	}

	public static String getPortrait() {
		return portrait;
	}

	public static void setPortrait(String portrait) {
		Web.portrait = portrait;
	}

	public static User getInfo() {
		return info;
	}

	public static void setInfo(User info) {
		Web.info = info;
	}

	public static int getMax_diaryId() {
		return max_diaryId;
	}

	public static void setMax_diaryId(int max_diaryId) {
		Web.max_diaryId = max_diaryId;
	}

	public static boolean getBoolean1() {
		return boolean1;
	}

	public static void setBoolean1(boolean boolean1) {
		Web.boolean1 = boolean1;
	}

	public static int getDeletedDiaryId() {
		return deletedDiaryId;
	}

	public static void setDeletedDiaryId(int deletedDiaryId) {
		Web.deletedDiaryId = deletedDiaryId;
	}

	public static boolean getBoolean2() {
		return boolean2;
	}

	public static void setBoolean2(boolean boolean2) {
		Web.boolean2 = boolean2;
	}

	public static boolean getBoolean3() {
		return boolean3;
	}

	public static void setBoolean3(boolean boolean3) {
		Web.boolean3 = boolean3;
	}
}
