/*
 * Callback for an upload outcome with a list of diary files.
 */
package com.elmetec.fileloader;

import com.elmetec.bean.DiaryFile;

import java.util.List;

public interface OnUploadResultListener {
	public void onUploadResult(boolean bSuccess,List<DiaryFile> idList);
}
