package com.elmetec.fileloader;

/**
 * 上传文件回调接口
 * 
 * 
 */
public class SimpleOnFileUploaderListener implements IUUFileLoader.OnFileUploaderListener {
	
	
	/**
	 * 上传成功
	 * @param status 上传成功后，服务器的反馈状态
	 * @param fileUrl 原图url
	 * @param thumbUrl 缩略图url
	 */
	public void onUploadSuccess(int status, String fileUrl, String thumbUrl){
		
		
	};
	

	/**
	 * Every callback is empty, so any callback a subclass does not override is dropped.
	 */
	public void onFailure(Exception e){
		
		
	};

	public void onLoading(long total, long current){
		
		
	};

	public void onNoFileError(){
		
		
	};

}
