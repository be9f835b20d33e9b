package com.elmetec.videomanager;

import java.util.List;

/**
 * Callbacks that carry the outcome of listing, adding and deleting videos.
 */
public interface OnVideoListener {
	/**
	 * 获取视频列表
	 * @param videos 视频列表
	 */
	public void onGetVideosResultListener(List<VideoInfo> videos);
	
	/**
	 * 添加视频
	 * @param success
	 */
	public void onVideoAddResultListener(boolean success);
	
	/**
	 * 删除视频
	 * @param success
	 */
	public void onVideoDeleteResultListener(boolean success);
}
