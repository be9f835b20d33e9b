/*
 * Queues video downloads for chat messages, one DownloadThread each, writing into a temporary
 * directory under a file name built from the user ID and the message ID. Progress from each thread
 * is posted to the main thread. There, a report of 100 moves the file into the video directory and
 * records the message as finished, and every bound listener then receives the report. The finished
 * list and counter are changed only in those main-thread runnables.
 */
package com.elmetec.downloadUtil;

import android.os.Handler;
import android.os.Looper;

import com.elmetec.db.ChatMessage;
import com.elmetec.downloadUtil.IDownloadManager.DownloadListener;
import com.elmetec.util.PathUtil;
import com.elmetec.web.util.Web;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DownloadMgr {

	// 单例模式，整个程序运行过程中只能存在唯一一个实例
	private static DownloadMgr mgr = null;

	// 单例模式，获取唯一一个实例
	public static DownloadMgr getInstance() {
		if (mgr == null) {
			mgr = new DownloadMgr();
		}
		return mgr;
	}

	// 多线程下载
	private List<DownloadThread> threads = new ArrayList<DownloadThread>();
	private List<ChatMessage> ChatMessageFinished = new ArrayList<ChatMessage>();// 保存下载完成的消息
	private int threadFinishedCount = 0;
	private int count = 0;
	private String newFiledir = PathUtil.VIDEONOW_PATH_IN_SDCARD;
	private String Filedir = PathUtil.VIDEO_PATH_IN_SDCARD;

	// 构造函数，单例模式下将其作为私有
	private DownloadMgr() {

	}

	// 保存多个外部监听器
	private List<DownloadListener<ChatMessage>> ChatMessageListenerList = new ArrayList<DownloadListener<ChatMessage>>();

	public void bindChatMessageListener(DownloadListener<ChatMessage> listener) {
		ChatMessageListenerList.add(listener);
	}

	public void unBindChatMessageListener(DownloadListener<ChatMessage> listener) {
		ChatMessageListenerList.remove(listener);
	}

	// 获取下载状态时候使用的中介，该中介通知列表中的所有的监听器
	private DownloadListener<ChatMessage> ChatMessageMgrListener = new DownloadListener<ChatMessage>() {

		@Override
		public void getDownload(ChatMessage downloadDest, int progress) {
			// Called from the download thread for every chunk read, so each report becomes one
			// main-thread runnable.
			handler.post(new DownloadRunnable(downloadDest, progress));
		}
	};

	// 判断该消息是否已下载完成：按消息ID在已完成列表中查找
	public boolean isDownloadFinish(ChatMessage chatMessage) {
		boolean finished = false;
		for (int i = 0; i < ChatMessageFinished.size(); i++) {
			if (ChatMessageFinished.get(i).getMessageID() == chatMessage
					.getMessageID()) {
				finished = true;
				return finished;
			}
		}
		return finished;
	}

	// 下载消息内容所指的视频，先存放到临时目录中
	public void download(ChatMessage chatMessage) {
		// For user 7 and message 42 this gives <temp dir>/7_42.mp4; DownloadRunnable rebuilds the
		// same name to find the file, so the two must stay in step.
		String newFilename = newFiledir + "/" + Web.getgUserID() + "_"
				+ chatMessage.getMessageID() + ".mp4";
		DownloadThread<ChatMessage> downloadThread = new DownloadThread<ChatMessage>(
				newFiledir, newFilename, chatMessage.getContent(), chatMessage,
				ChatMessageMgrListener);
		threads.add(downloadThread);
		count++;

		// Returns without starting anything when the list holds more threads than download calls,
		// or when it holds no more threads than finished downloads.
		if (threads.size() > count || threads.size() <= threadFinishedCount) {
			return;
		} else {
			for (int i = 0; i < threads.size(); i++) {
				// Only threads whose start() has not yet been called are started here.
				if (threads.get(i).getState() == Thread.State.NEW
						&& isDownloadFinish(chatMessage) == false) {
					// A Thread can be started only once, hence the NEW check; the finished check
					// looks at this call's message for every thread in the list.
					threads.get(i).start();
				}
			}
		}
	}

	/**
	 * 复制单个文件
	 * 
	 * @param oldPath
	 *            String 原文件路径 如：c:/fqf.txt
	 * @param newPath
	 *            String 复制后路径 如：f:/fqf.txt
	 * */
	public void copyFile(String oldPath, String newPath) {
		try {
			int bytesum = 0;
			int byteread = 0;
			File oldfile = new File(oldPath);
			// When the source is missing nothing is written, yet delete is still attempted; an
			// exception while copying jumps to the catch and skips the delete, so the temporary
			// file stays.
			if (oldfile.exists()) { // 文件存在时
				InputStream inStream = new FileInputStream(oldPath); // 读入原文件
				try {
					FileOutputStream fs = new FileOutputStream(newPath);
					try {
						byte[] buffer = new byte[1444];
						while ((byteread = inStream.read(buffer)) != -1) {
							bytesum += byteread; // 字节数 文件大小
							fs.write(buffer, 0, byteread);
						}
					} finally {
						fs.close();
					}
				} finally {
					inStream.close();
				}
			}
			// 删除此路径名表示的文件或目录
			oldfile.delete();
		} catch (Exception e) {
			System.out.println("复制单个文件操作出错");
			e.printStackTrace();
		}
	}

	private Handler handler = new Handler(Looper.getMainLooper());

	// 将下载状态通知回主线程，即通过主线程的Handler来完成
	private class DownloadRunnable implements Runnable {

		private ChatMessage downloadDest;
		private int progress;

		public DownloadRunnable(ChatMessage downloadDest, int progress) {

			this.downloadDest = downloadDest;
			this.progress = progress;

		}

		@Override
		public void run() {

			// Only a report of exactly 100 triggers the move; downloads of unknown length never
			// report 100 and so stay in the temporary directory.
			if (progress == 100) {

				threadFinishedCount++;
				String oldpath = newFiledir + "/" + Web.getgUserID() + "_"
						+ downloadDest.getMessageID() + ".mp4";
				String newpath = Filedir + "/" + Web.getgUserID() + "_"
						+ downloadDest.getMessageID() + ".mp4";
				// 下载完成后将文件从临时目录移到视频目录
				copyFile(oldpath, newpath);
				ChatMessageFinished.add(downloadDest);
			}
			// Listeners receive every progress value, including the final 100 after the move has
			// been attempted.
			for (DownloadListener<ChatMessage> listener : ChatMessageListenerList) { // 通知所有的监听器
				listener.getDownload(downloadDest, progress);
			}

		}
	}
}
