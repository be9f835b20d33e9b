/*
 * Declares the progress callback used by downloads and a setter through which an implementation
 * receives one.
 */
package com.elmetec.downloadUtil;

/**
 * 下载管理器接口
 *
 */
public interface IDownloadManager {

	/**
	 *用于下载过程中的监听器，获取下载得到的结果，即获取下载状态 
	 */
	public interface DownloadListener<T> {
		public void getDownload(T downloadDest, int progress);
	}

	/**设置监听器
	 * @param downloadListener 监听器
	 */
	public void setOnReceivedDownloadListener(DownloadListener downloadListener);
	
}
