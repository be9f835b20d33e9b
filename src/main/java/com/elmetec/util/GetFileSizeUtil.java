/*
 * Measures and clears files and folders recursively through a lazily created singleton; the class
 * holds no state beyond that instance. getFileSize and deleteFile both walk a folder depth-first,
 * and FormetFileSize turns a byte count into text with binary units.
 */
package com.elmetec.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件大小: sizes of files and folders, their text, and clearing a folder.
 */
public class GetFileSizeUtil {
	private static GetFileSizeUtil instance;

	private GetFileSizeUtil() {
	}

	public static synchronized GetFileSizeUtil getInstance() {
		if (instance == null) {
			instance = new GetFileSizeUtil();
		}
		return instance;
	}

	/** Bytes of a file, or of every file under a folder; 0 when it does not exist. */
	public long getFileSize(File f) {
		if (f == null || !f.exists()) {
			return 0;
		}
		if (f.isFile()) {
			return f.length();
		}
		long size = 0;
		// listFiles gives null on an I/O error or when access is refused; such a folder then
		// counts as 0.
		File[] list = f.listFiles();
		if (list != null) {
			for (File child : list) {
				size += getFileSize(child);
			}
		}
		return size;
	}

	/**
	 * Two decimals and a unit: 0 gives ".00B", 1536 gives "1.50KB", then MB and GB.
	 */
	public String FormetFileSize(long fileS) {
		DecimalFormat df = new DecimalFormat("#.00");
		if (fileS < 1024) {
			return df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			// Example: 1536 / 1024 = 1.5 gives "1.50KB"; 1048576 itself already falls to the next
			// branch as "1.00MB".
			return df.format((double) fileS / 1024) + "KB";
		} else if (fileS < 1073741824) {
			return df.format((double) fileS / 1048576) + "MB";
		} else {
			return df.format((double) fileS / 1073741824) + "GB";
		}
	}

	/**
	 * A file is deleted; a folder is emptied, with everything under it, and kept, so the app can
	 * go on writing into it.
	 */
	public void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] list = file.listFiles();
			if (list != null) {
				for (File child : list) {
					deleteTree(child);
				}
			}
		} else {
			file.delete();
		}
	}

	/**
	 * Children are removed first because File.delete fails on a directory that is not empty.
	 */
	private void deleteTree(File file) {
		if (file.isDirectory()) {
			File[] list = file.listFiles();
			if (list != null) {
				for (File child : list) {
					deleteTree(child);
				}
			}
		}
		file.delete();
	}
}
