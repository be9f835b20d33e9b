/*
 * Callback for a download outcome together with the decoded bitmaps.
 */
package com.elmetec.fileloader;

import android.graphics.Bitmap;

import java.util.List;

public interface OnDownLoadaResuleListener {
	public void onDownloadResult(boolean bSuccess, List<Bitmap> bitMapList);
}
