/*
 * Downloads one URL into a local file on its own thread, creating the target directory first.
 * After every chunk written, it reports the target object and a whole-number percentage to the
 * listener, from the download thread itself.
 */
package com.elmetec.downloadUtil;

import android.os.Handler;

import com.elmetec.videomanager.IVideoFileManager;
import com.elmetec.videomanager.VideoFileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**自定义多线程下载类，每个实例在自己的线程中下载一个文件
 * @param <T> 下载目标，可以是图片、视频或者是其他类型文件
 */
public class DownloadThread<T> extends Thread implements IDownloadManager {

	public static final int THREAD_BEGIN = 1;
	public static final int THREAD_FINISHED = 2;

	public static IDownloadManager instance = null;

	private URL url;
	private T downloadDest;
	private String downloadUrl;
	private long fileLength;
	private int progress; // 下载进度
	private float percent = 0;
	private DownloadListener downloadListener;
	private IVideoFileManager imageFileManager;
	private boolean isStarted = false; // 保存此线程是否已经开始运行
	private String newFiledir; // 存放目录名
	private String newFilename; // 单个文件名
	private String filePath;

	private Handler mHandler;

	public DownloadThread(String newFiledir, String newFilename,
			String downLoadUrl, T downloadDest,
			DownloadListener<T> downloadListener) {
		this.newFiledir = newFiledir;
		this.newFilename = newFilename;
		this.downloadUrl = downLoadUrl;
		this.downloadDest = downloadDest;
		this.downloadListener = downloadListener;
		imageFileManager = new VideoFileManager();
	}

	@Override
	public void run() {
		isStarted = true;

		System.out.println("进来");
		// A failure to create the directory is ignored here; opening the output file later would
		// then throw and end the download.
		File dir = new File(newFiledir);
		if (!dir.exists()) {
			try {
				dir.mkdirs();// 如果没有这个文件夹可以创建文件夹
			} catch (Exception e) {
			}
		}

		try {
			URL url = new URL(downloadUrl);
			URLConnection con = url.openConnection();

			// 大小
			fileLength = con.getContentLength();

			InputStream is = con.getInputStream();
			byte[] bs = new byte[1024];
			int len;
			long count = 0;
			// The file name is used as a full path; newFiledir is only created, never prefixed.
			OutputStream os = new FileOutputStream(newFilename);
			while ((len = is.read(bs)) != -1) {
				count += len;
				if (fileLength > 0)
					progress = (int) (count * 100 / fileLength);
				os.write(bs, 0, len);

				downloadListener.getDownload(downloadDest, progress);
			}
			os.close();
			is.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public T getDownloadDest() {
		return this.downloadDest;
	}

	public URL getUrl() {
		return url;
	}

	public int getProgress() {
		return progress;
	}

	public float getPercent() {
		return percent;
	}

	public long getFileLength() {
		return fileLength;
	}

	public boolean isStarted() {
		return isStarted;
	}

	@Override
	public void setOnReceivedDownloadListener(DownloadListener downloadListener) {
		this.downloadListener = downloadListener;
	}
}
