package com.elmetec.fileloader;

import java.io.File;

/**
 * 文件上传下载接口
 * 
 * 
 */
public interface IUUFileLoader {

	/**
	 * Returned by upload and download so the caller can cancel the request. Null means no request
	 * was started.
	 */
	public interface IUUFileLoderHandler {
		public void cancel();
	}

	/**
	 * These codes are sent as the fileType query parameter and match WebFileLoader.KEY_TYPE_*.
	 */
	public static final int FILE_TYPE_IAMGE = 0;
	public static final int FILE_TYPE_VIDEO = 1;
	public static final int FILE_TYPE_AUDIO = 2;

	/**
	 * 上传文件回调接口
	 */
	public interface OnFileUploaderListener {
		/**
		 * status, imgurl and imgthumb come from the server's JSON response.
		 */
		public void onUploadSuccess(int status, String imgurl, String imgthumb);
		public void onFailure(Exception e);
		public void onLoading(long total, long current);
		public void onNoFileError();
	}

	/**
	 * 下载文件回调接口
	 */
	public interface OnFileDownLoaderListener {
		public boolean onLoadSD(String fullPath);
		public void onDownloadSuccess(String fullPath);
		public void onFailure(Exception e);
		/**
		 * total and current are byte counts as reported by the HTTP library.
		 */
		public void onLoading(long total, long current);
	}

	/**
	 * 上传文件：file
	 * 
	 * @param type
	 *            文件类型 0：image 1：video 2:audio
	 * @param file
	 *            文件
	 * @param callBack
	 *            回调接口
	 * @return IUUFileLoderHandler
	 */
	public IUUFileLoderHandler upload(int type, File file,
			OnFileUploaderListener callBack);

	/**
	 * 上传文件：path
	 * 
	 * @param type
	 *            文件类型 0：image 1：video 2:audio
	 * @param filepath
	 *            文件绝对路径
	 * @param callBack
	 *            回调接口
	 * @return IUUFileLoderHandler
	 */
	public IUUFileLoderHandler upload(int type, String filepath,
			OnFileUploaderListener callBack);

	/**
	 * 下载文件
	 * 
	 * @param urlstr
	 *            下载文件url
	 * @param localpath
	 *            本地存放绝对路径
	 * @param callBack
	 *            回调接口
	 * @return IUUFileLoderHandler
	 */
	public IUUFileLoderHandler download(String urlstr, String localpath,
			OnFileDownLoaderListener callBack);

}
