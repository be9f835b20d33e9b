package com.elmetec.audiomanager;

import com.elmetec.fileloader.IUUFileLoader;

import java.io.File;

/** 
 * 具备对音频文件进行管理的能力，如：上传、下载、移动语音文件
 */

public interface IAudioFileManager {
	
	/**
	 * 上传文件
	 * @param path
	 * @param listener
	 * @return
	 */
	IUUFileLoader.IUUFileLoderHandler upload(String path, IUUFileLoader.OnFileUploaderListener listener);
	
	/**
	 * 上传文件
	 * @param file
	 * @param listener
	 * @return
	 */
	IUUFileLoader.IUUFileLoderHandler upload(File file, IUUFileLoader.OnFileUploaderListener listener);
	
	
	/**
	 * 下载文件
	 * @param domain
	 * @param resPath
	 * @param localSaveDir
	 * @param listener
	 * @return
	 */
	IUUFileLoader.IUUFileLoderHandler download(String domain, String resPath, String localSaveDir,
			IUUFileLoader.OnFileDownLoaderListener listener);

	/**
	 * 下载文件
	 * @param url
	 * @param localSaveDir
	 * @param listener
	 * @return
	 */
	IUUFileLoader.IUUFileLoderHandler download(String url,
			String localSaveDir, IUUFileLoader.OnFileDownLoaderListener listener);


	
	/**
	 * 移动音频文件
	 * @param oldPath 需要移动的音频文件
	 * @param newDir 将要移动的路径
	 * @param url 用于将音频文件重命名
	 * @return
	 */
	boolean moveAndRenameAudio(String oldPath, String newDir, String url);
	
	

}
