/*
 * Keeps one shared instance that uploads and downloads audio files through the loader from
 * UUFileLoader.getInstance(), and moves recorded audio into a cache folder. A download first
 * checks the local cache: the file name taken from the URL gets the prefix LETTER_AUDIO_ and is
 * joined to the save directory. If that file already exists, it is reported at once and nothing is
 * fetched. The computed path is kept in the shared target field, which getLocalFilePath and
 * moveAndRenameAudio write and the download step then reads.
 */
package com.elmetec.audiomanager;

import com.elmetec.fileloader.IUUFileLoader;
import com.elmetec.fileloader.UUFileLoader;
import com.elmetec.util.FileOperation;
import com.uns.log.ILogger;
import com.uns.log.UnsLoggerHelper;

import java.io.File;

/** 
 * 音频文件管理类。专门对音频文件进行下载、上传操作。
 */

public class AudioFileManager implements IAudioFileManager {
	
	private static IAudioFileManager instance;
	//SD卡的状态
	private static final int ERROR_NO_SDCARD = -1;
	//本地有此文件
	private static final int HAVE_LOCAL_FILE = 1;
	//本地无此文件。
	private static final int NO_LOCAL_FILE = 0;
	//音频文件的类型
	private static final int TYPE = 2;
	//用于上传和下载音频文件
	private IUUFileLoader uuFl;
	//下载完文件以后的路径
	private String target;
	//上传或者下载的handler文件
	private IUUFileLoader.IUUFileLoderHandler fileLoaderHandler;

	protected static ILogger logger = UnsLoggerHelper.getDefaultLogger();

	private AudioFileManager(){
		uuFl = UUFileLoader.getInstance();
	}
	
	/**
	 * Creates the single instance on first use; synchronized so that two first callers do not
	 * build two managers.
	 */
	public static synchronized IAudioFileManager getInterface(){
		if(instance == null){
			instance = new AudioFileManager();
		}
		return instance;
	}

	@Override
	public IUUFileLoader.IUUFileLoderHandler upload(String path,
			IUUFileLoader.OnFileUploaderListener listener) {
		File file = new File(path);
		return upload(file, listener);
	}

	@Override
	public IUUFileLoader.IUUFileLoderHandler upload(File file,
			IUUFileLoader.OnFileUploaderListener listener) {
		// A missing file or a null listener returns null and starts no upload; the listener, when
		// present, hears onNoFileError.
		if(!file.exists() || listener == null){
			if(listener != null) listener.onNoFileError();
			return null;
		}
		fileLoaderHandler = uuFl.upload(TYPE, file, listener);
		return fileLoaderHandler;
	}


	@Override
	public IUUFileLoader.IUUFileLoderHandler download(String domain, String resPath,
			String localSaveDir, IUUFileLoader.OnFileDownLoaderListener listener) {
		String url = domain + "/" + resPath;
		return download(url, localSaveDir, listener);
	}

	@Override
	public IUUFileLoader.IUUFileLoderHandler download(final String url, final String localSaveDir,
			final IUUFileLoader.OnFileDownLoaderListener listener) {
		IUUFileLoader.IUUFileLoderHandler handler = null;
		// 获取本地路径，如果返回值 > 0 本地已有文件，等于0需要下载，小于0无SDCard
		int result = getLocalFilePath(url, localSaveDir);

		// A negative result means there is no SD card: the method returns null, and the listener
		// is not called.
		if (result < 0)
			return null;

		// A cached file is reported synchronously and the method returns null, so a null handle
		// alone does not mean failure.
		if (result > 0) {
			listener.onDownloadSuccess(target);
		} else {
			// 需要下载,那就下载到路径为target文件去。
			// 开始下载
			fileLoaderHandler = uuFl.download(url, target, listener);
			handler = fileLoaderHandler;
		}
		return handler;
	}



	/**
	 * 获取文件的路径。
	 * <p>
	 * 有两个属性是需要：<br>
	 * <strong>url：</strong> 根据这个url检索本地是否有相应的文件。<br>
	 * <strong>localSaveDir：</strong> 若本地没有有响应的文件，我则获取用于保存文件的在本地的路径。
	 * @return <ul>
	 * <li>-1 : SDCard不存在</li>
	 * <li>0 : 启动下载</li>
	 * <li>1 : 本地有此文件，不需要下载</li>
	 * </ul>
	 */
	private int getLocalFilePath(String url, String localSaveDir) {
		int result;
		if (!FileOperation.hasSDcard()) {
			result = ERROR_NO_SDCARD;
			logger.e("请插入SDCard");
		} else {
			// 先获取语音文件名
			String fileName = FileOperation.getFileName(url);

			// 再拼凑保存路径
			target = localSaveDir + "LETTER_AUDIO_"
					+ fileName;

			// 查看路径是否已经存在
			File targetFile = new File(target);
			// The parent directory is created only when the file is absent, so the loader can
			// write straight to target.
			if (targetFile.exists()) {
				// 音频文件已存在，不需要下载
				result = HAVE_LOCAL_FILE;
			} else {
				// 语音文件不存在
				result = NO_LOCAL_FILE;
				// 保证目录存在,获取目录从而生成相应目录。
				File targetDir = targetFile.getParentFile();
				// 目录不存在，就创建一个目录
				if (!targetDir.exists())
					targetDir.mkdirs();
			}
		}
		return result;
	}



	@Override
	public boolean moveAndRenameAudio(String oldPath, String newDir, String url) {
		File oldPathFile = new File(oldPath);
		//确保目录存在
		File fnewpath=new File(newDir); 
		if (!fnewpath.exists()) {
			fnewpath.mkdirs();
		}
		String fileName = FileOperation.getFileName(url);
		if(fileName == null){
			return false;
		}
		target = newDir + "LETTER_AUDIO_" + fileName;
		File fnew=new File(target); 
		// True is returned once a file name comes from url, whatever renameTo reports; the new
		// path also replaces the shared target.
		oldPathFile.renameTo(fnew);
		return true;
	}

}
