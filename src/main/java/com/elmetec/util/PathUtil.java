/*
 * Builds absolute file paths under the external storage directory for the app's media: head
 * images, card shows, records, dynamic and demand posts, and thumbnails. The private get*Path
 * helpers call mkdirs on their folder before returning it. The public methods then append a file
 * name made from a prefix, the value of Web.getgUserID() or a counter, and the current time in
 * milliseconds. They return null when the folder helper does. The two thumbnail methods build
 * their paths without creating any folder.
 */
package com.elmetec.util;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Environment;

import com.elmetec.web.util.Web;

import java.io.File;

@SuppressLint("SdCardPath")
public class PathUtil {
	/**
	 * Resolved once when the class loads, so every path constant below is fixed to the storage
	 * directory reported at that moment.
	 */
	public static final String BASE_SDCARD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	public static final String LETTER_ROOT_PATH = BASE_SDCARD_PATH + "/letter";
	public static final String LETTER_HEAD_PATH = LETTER_ROOT_PATH + "/head";
	public static final String LETTER_CS_PATH = LETTER_ROOT_PATH
			+ "/cardshow";
	public static final String LETTER_RC_PATH = LETTER_ROOT_PATH + "/record";
	public static final String LETTER_AUDIO_PATH = LETTER_ROOT_PATH +"/audio";
	
	/**
	 * Prefixes combine by concatenation, e.g. PRIFIX_AUDIO_FILE becomes LETTER_AUDIO_.
	 */
	public static final String PRIFIX_FILE = "LETTER_";
	public static final String PRIFIX_IMAGE_FILE = PRIFIX_FILE + "IMAGE";
	
	public static final String AUDIO_PATH_IN_SDCARD = BASE_SDCARD_PATH
			+ "/letter/audio/";
	public static final String PRIFIX_AUDIO_FILE = PRIFIX_FILE + "AUDIO_";
	public static final String SUFFIX_AUDIO_FILE = ".amr";
	
	public static final String IMAGE_PATH_IN_SDCARD = BASE_SDCARD_PATH
			+ "/letter/image/";
	public static final String SUFFIX_IMAGE_FILE = ".jpg";
	
	public static final String VIDEO_PATH_IN_SDCARD = BASE_SDCARD_PATH
			+ "/letter/video/";

	public static final String VIDEONOW_PATH_IN_SDCARD = BASE_SDCARD_PATH
			+ "/letter/video_nom/";
	public static final String PRIFIX_VIDEO_FILE = PRIFIX_FILE + "VIDEO_";
	public static final String SUFFIX_VIDEO_FILE = ".mp4";


	public static final String FRIENDS_HEADER_PATH_IN_SDCARD = BASE_SDCARD_PATH
			+ "/letter/image/header/";

	public static final String FRIENDS_PICTURE_PATH_IN_SDCARD=BASE_SDCARD_PATH + "/LETTER/image/picture/";

	public static final String FRIENDS_VIDEO_PATH_IN_SDCARD=BASE_SDCARD_PATH+"/LETTER/video/";

	public static final String THUMB_PATH_IN_SDCARD =BASE_SDCARD_PATH + "/letter/thumb/";
	public static final String PRIFIX_THUMB_FILE = "THUMB_";
	public static final String PRIFIX_PICTURE_FILE=PRIFIX_FILE + "PICTURE_";
	
	/**
	 * Returns false only for a null path. For any other path it tries to create missing
	 * directories, parents included, and returns true regardless of the outcome of File.mkdirs.
	 */
	private static boolean mkdirs(String path) {
		if (path == null)
			return false;
		File f = new File(path);
		if (!f.exists())
			f.mkdirs();
		return true;
	}

	private static String getHeadPath() {
		if (!mkdirs(LETTER_HEAD_PATH))
			return null;
		return LETTER_HEAD_PATH;
	}

	private static String getCardShowPath() {
		if (!mkdirs(LETTER_CS_PATH))
			return null;
		return LETTER_CS_PATH;
	}

	private static String getRecordPath() {
		if (!mkdirs(LETTER_RC_PATH))
			return null;
		return LETTER_RC_PATH;
	}

	/**
	 * Names differ only by user and millisecond, e.g. user 42 at time 1000 gives
	 * .../letter/dynamic/DYNAMIC_42_1000.jpg. Two calls in the same millisecond therefore return
	 * the same path.
	 */
	public static String dynamicImagePath() {
 		String str = getDynamicPath();
		if (str == null)
			return null;
 		return str + "/DYNAMIC_" + Web.getgUserID() + "_"
 				+ System.currentTimeMillis()+ ".jpg";
		
	}
	
	/**
	 * 录制视频的地址
	 */
	public static String dynamicVideoPath() {
		// Same folder and naming as dynamicImagePath, but with an .mp4 extension.
		String str = getDynamicPath();
		if (str == null)
			return null;
		return str + "/DYNAMIC_" + Web.getgUserID() + "_"
				+ System.currentTimeMillis()+ ".mp4";
	}

	public static final String LETTER_DYNAMIC_PATH = LETTER_ROOT_PATH + "/dynamic";
	public static final String LETTER_DEMAND_PATH = LETTER_ROOT_PATH + "/demand";
	
	private static String getDynamicPath() {
		if (!mkdirs(LETTER_DYNAMIC_PATH))
			return null;
		return LETTER_DYNAMIC_PATH;
	}

	//发布需求功画面
	public static String demandImagePath() {
		// Uses the demand folder with a DEMAND_ prefix, e.g. user 42 at time 1000 gives
		// .../letter/demand/DEMAND_42_1000.jpg.
		String str = getDemandPath();
		if (str == null)
			return null;
		return str + "/DEMAND_" + Web.getgUserID() + "_"
				+ System.currentTimeMillis()+ ".jpg";

	}

	/**
	 * 录制视频的地址
	 */
	public static String demandVideoPath() {
		String str = getDemandPath();
		if (str == null)
			return null;
		return str + "/DEMAND_" + Web.getgUserID() + "_"
				+ System.currentTimeMillis()+ ".mp4";
	}

	private static String getDemandPath() {
		if (!mkdirs(LETTER_DEMAND_PATH))
			return null;
		return LETTER_DEMAND_PATH;
	}

	
	/**
	 * Shared counter appended to temp names so calls within one millisecond still get distinct
	 * names. It only increments and is never reset.
	 */
	private static int count = 0;

	/**
	 * At time 1000 with count 0 this gives .../letter/head/TEMP_1000_0.jpg. The next call in that
	 * millisecond gives TEMP_1000_1.jpg.
	 */
	public static String userTempFile() {
		String path = getHeadPath();
		return path == null ? null : (path + "/TEMP_" + System
				.currentTimeMillis() + "_" + count++ + ".jpg");
	}

	/**
	 * Uses the same head folder and counter as userTempFile, so names from the two methods do not
	 * repeat each other within a millisecond.
	 */
	public static String dynamicTempFile() {
		String path = getHeadPath();
		return path == null ? null : (path + "/TEMP_" + System
				.currentTimeMillis() + "_" + count++ + ".jpg");
	}

	/**
	 * 名片路径
	 */
	public static String cardShow(long caridShowid) {
		// The ID is appended with no extension, e.g. 7 gives .../letter/cardshow/cardshow_7.
		String path = getCardShowPath();
		return path == null ? null : (path + "/cardshow_" + caridShowid);
	}

	public static String recordFileDir() {
		String path = getRecordPath();
		// Returns .../letter/record/record. Only the parent record folder is created, not this
		// final entry.
		return path == null ? null : (path + "/record");
	}

	/**
	 * 获取缩略图路径
	 *
	 * @param time
	 */
	public static String cardShowThumbnail(long time) {
		// Builds a plain path without creating the thumb folder, e.g. time 1000 gives
		// .../letter/thumb/THUMB_1000.jpg.
		return PathUtil.THUMB_PATH_IN_SDCARD
				+ PathUtil.PRIFIX_THUMB_FILE
				+ time+ ".jpg";
	}
	
	public static String videoMsgThumbnail(long time) {
		String filename = PRIFIX_THUMB_FILE
				+ time+ ".jpg";
		String file_path = PathUtil.THUMB_PATH_IN_SDCARD+filename;
		file_path= Uri.fromFile(new File(file_path)).toString();
		return file_path;
	}
	
	
}
