/*
 * Empty implementation of the download callback so callers override only what they need; onLoadSD
 * answers false.
 */
package com.elmetec.fileloader;

/**
 * 下载文件回调接口
 *
 */
public class SimpleOnFileDownLoaderListener implements IUUFileLoader.OnFileDownLoaderListener {

	public boolean onLoadSD(String fullPath){
		
		return false;
		
	};
	
	public void onDownloadSuccess(String fullPath){
		
		
	};
	
	public void onFailure(Exception e){
		
		
	};

	public void onLoading(long total, long current){
		
		
	};
	
}
