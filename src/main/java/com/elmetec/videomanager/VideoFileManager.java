/*
 * Wraps the shared file loader for video uploads and downloads, and checks a local cache first.
 * The domain-and-path download joins both parts into a url and calls the url form. That form asks
 * getLocalFilePath whether the file already exists. getLocalFilePath writes the expected local
 * path into the instance field target and returns -1 (no SD card), 0 (file missing) or 1 (file
 * present). moveAndRenameVideo writes target as well, so the path given to onDownloadSuccess is
 * the one from the latest call on this instance.
 */
package com.elmetec.videomanager;

import com.elmetec.fileloader.IUUFileLoader;
import com.elmetec.fileloader.IUUFileLoader.IUUFileLoderHandler;
import com.elmetec.fileloader.IUUFileLoader.OnFileDownLoaderListener;
import com.elmetec.fileloader.IUUFileLoader.OnFileUploaderListener;
import com.elmetec.fileloader.UUFileLoader;
import com.elmetec.util.FileOperation;
import com.uns.log.ILogger;
import com.uns.log.UnsLoggerHelper;

import java.io.File;

public class VideoFileManager implements IVideoFileManager {
	private static IVideoFileManager instance;
	protected static ILogger logger = UnsLoggerHelper.getDefaultLogger();
	private IUUFileLoderHandler fileLoaderHandler;
	private IUUFileLoader uuFl=UUFileLoader.getInstance();
	private static final int ERROR_NO_SDCARD=-1;
	private static final int NO_LOCAL_FILE=0;
	private static final int HAVE_LOCAL_FILE=1;
	private static final int TYPE=1;
	private String target;
	/**
	 * Each call builds a new instance and replaces the static one, so every caller gets its own
	 * target and handler state.
	 */
	public static synchronized IVideoFileManager getInterface() {
		instance = new VideoFileManager();
		return instance;
	}

	/**
	 * 上传
	 * @param filePath 待上传文件路径
	 * @param listener
	 * @return 
	 */
	@Override
	public IUUFileLoderHandler upload(String filePath,
			OnFileUploaderListener listener) {
		File file=new File(filePath);
		return upload(file, listener);
	}
	
	/**
	 * 上传
	 * @param file 待上传文件
	 * @param listener
	 * @return
	 */
	@Override
	public IUUFileLoderHandler upload(File file,
			OnFileUploaderListener listener) {
		if(!file.exists()){
			if(listener!=null){
				listener.onNoFileError();
			}
			return null;
		}
		// An upload starts only when a listener is given; with null, nothing is sent and null is
		// returned even though the file exists.
		if(listener!=null){
			fileLoaderHandler=uuFl.upload(TYPE, file, listener);
			return fileLoaderHandler;
		}else{
			return null;
		}
	}

	/**
	 * 下载
	 * @param domain 域名
	 * @param path 资源路径
	 * @param localSaveDir 本地存放路径
	 * @param listener
	 * @return
	 */
	@Override
	public IUUFileLoderHandler download(String domain, String path,
			String localSaveDir, OnFileDownLoaderListener listener) {
		String url=domain+"/"+path;
		return download(url,localSaveDir, listener);
	}
	
	/**
	 * 下载
	 * @param url 资源完整路径(http://www.xxx.com/xxxxxxxxx)
	 * @param localSaveDir 本地存放路径
	 * @param listener
	 * @return
	 */
	@Override
	public IUUFileLoderHandler download(String url, String localSaveDir,
			OnFileDownLoaderListener listener) {
		int result = getLocalFilePath(url, localSaveDir);
		System.out.println("-----result:"+result);
		// Result -1 returns null and the listener is never called. Result 1 reports the cached
		// path at once and returns null because no transfer runs; this case needs a non-null
		// listener.
		if (result >= 0) {
			if (result > 0) {
				listener.onDownloadSuccess(target);
			} else {
				fileLoaderHandler = uuFl.download(url,
						localSaveDir, listener);
				return fileLoaderHandler;
			}
		}
		return null;
	}
	
	private int getLocalFilePath(String url, String localSaveDir) {
		int result;
		if (!FileOperation.hasSDcard()) {
			logger.e("请插入SDCard");
			result = ERROR_NO_SDCARD;
		} else {
			String fileName=FileOperation.getFileName(url);
			// localSaveDir is joined as-is, so it must end with a separator. For example, "/sd/v/"
			// with "a.mp4" gives "/sd/v/LETTER_VIDEO_a.mp4".
			target=localSaveDir+"LETTER_VIDEO_"+fileName;
			File file=new File(target);
			if(file.exists()){
				result=HAVE_LOCAL_FILE;
			}else{
				result=NO_LOCAL_FILE;
				// The parent directory is created up front so the loader has somewhere to write
				// the file.
				File parent=file.getParentFile();
				if(!parent.exists()){
					parent.mkdirs();
				}
			}
		}
		return result;
	}
	
	/**
	 * 移动重命名
	 */
	@Override
	public boolean moveAndRenameVideo(String localVideo,String targetFolder,String url) {
		File file=new File(localVideo);
		File localFile=new File(targetFolder);
		if(!localFile.exists()){
			localFile.mkdirs();
		}
		String fileName=FileOperation.getFileName(url);
		// Returns false when no file name can be derived from url; in that case nothing is moved
		// and target is left unchanged.
		if(fileName==null){
			return false;
		}
		target=targetFolder+"LETTER_VIDEO_"+fileName;
		File newFile=new File(target);
		file.renameTo(newFile);
		return true;
	}

}
