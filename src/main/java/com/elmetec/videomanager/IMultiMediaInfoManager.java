/*
 * Declares the callback for uploading media info, with progress through onLoading and result codes
 * where 0 means success and negative values mean errors.
 */
package com.elmetec.videomanager;

public interface IMultiMediaInfoManager {
	public interface OnUploadMediaInfoResultListener{
		public static final int SUCCESS=0;
		public static final int ERROR_NO_FILE=-1;
		public static final int ERROR_STATE=-2;
		void onLoading(long already, long total);
		void onUpLoadMediaInfoResult(int resultCode, String resultMsg);
		void onUploadMediaFileResult(int resultCode,String filePath);
	}
}
