/*
 * Declares user-scoped video operations (list pages, add, delete) that report asynchronously
 * through listeners, plus cancel for pending work.
 */
package com.elmetec.videomanager;

public interface IVideoManager {
	public void getVideoList(long userId,int lastVideoId,int count,OnVideoListener listener);
	public void addVideo(long userId,String videoName,String fileCode,String filePath,IMultiMediaInfoManager.OnUploadMediaInfoResultListener listener);
	public void deleteVideo(long userId,long[] videoIds,OnVideoListener listener);
	public void cancel();
}
