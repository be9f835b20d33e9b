/*
 * Declares file transfer operations for videos: two upload forms (path or File), two download
 * forms (domain plus path, or full url) and a local move with rename. Every transfer method
 * returns a loader handle for the started operation.
 */
package com.elmetec.videomanager;

import com.elmetec.fileloader.IUUFileLoader.IUUFileLoderHandler;
import com.elmetec.fileloader.IUUFileLoader.OnFileDownLoaderListener;
import com.elmetec.fileloader.IUUFileLoader.OnFileUploaderListener;

import java.io.File;

public interface IVideoFileManager {
	public IUUFileLoderHandler upload(String filePath,OnFileUploaderListener listener);
	
	public IUUFileLoderHandler upload(File file,OnFileUploaderListener listener);
	
	public IUUFileLoderHandler download(String domain, String path,
			String localSaveDir, OnFileDownLoaderListener listener);
	
	public IUUFileLoderHandler download(String url,String localSaveDir,OnFileDownLoaderListener listener);
	
	public boolean moveAndRenameVideo(String localVideo,String targetFolder,String url);
}
