/*
 * Provides path helpers for cached files and URLs. It checks that external storage is mounted and
 * takes the name after the last slash, which getFilePath prefixes with dir and LETTER_. It inserts
 * a thumbnail suffix, splits a URL at the first slash after index 8 into host and path, and
 * reports a file's size.
 */
package com.elmetec.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;

public class FileOperation {

	/** 判断是否有tf卡 */
	public static boolean hasSDcard() {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) { // 判断是否有SD卡
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取实际包含后缀的文件名
	 * 
	 * @param URL
	 * @return fileName
	 * 
	 */
	public static String getFileName(String URL) {
		String fileName;
		if (URL == null) {
			fileName = null;
		} else {
			// With no slash, lastIndexOf gives -1 and the whole string is returned.
			int index = URL.lastIndexOf("/");
			fileName = URL.substring(index + 1);
		}
		return fileName;
	}

	public static String getThumbUrl(String url) {
		// _s goes before the last dot, so a.jpg becomes a_s.jpg. Without a dot, chPos is -1 and
		// insert throws.
		int chPos = url.lastIndexOf(".");
		StringBuilder tempStr = new StringBuilder(url);
		tempStr.insert(chPos, "_s");
		String thumbUrl = tempStr.toString();
		return thumbUrl;
	}

	/**
	 * 获取 domain
	 * 
	 * @param URL
	 * @return hostUrl
	 * 
	 */
	public static String getHostUrl(String URL) {
		String hostUrl = null;
		if (URL != null && URL.length() >= 8) {
			int index = URL.substring(8).indexOf("/");
			hostUrl = URL.substring(0, index + 8);
		}
		return hostUrl;
	}

	public static String getHeadPortrait(String URL) {
		String headPortrait = null;
		if (URL != null && URL.length() >= 8) {
			int index = URL.substring(8).indexOf("/");
			headPortrait = URL.substring(index + 8, URL.length());
		}
		return headPortrait;
	}

	/**
	 * 缓存 文件路径
	 * 
	 * @param dir
	 * @param URL
	 * @return dir + LETTER_ + fileName
	 * 
	 */
	public static String getFilePath(String dir, String URL) {
		String fileName;
		String filePath;
		fileName = getFileName(URL);
		if (null == fileName) {
			filePath = null;
		} else {
			filePath = dir + "LETTER_" + fileName;
		}
		return filePath;
	}

	public static long getFileSizes(String path) throws Exception {
		File f = new File(path);
		long s = 0;
		if (!f.exists()) {
			// A missing file is created empty and reported as size 0. For an existing file,
			// available() is used as the size.
			f.createNewFile();
			System.out.println("文件不存在");
		} else {
			FileInputStream fis = null;
			fis = new FileInputStream(f);
			try {
				s = fis.available();
			} finally {
				fis.close();
			}
		}
		return s;
	}

}
