/*
 * Callback for an image upload outcome and a URL string.
 */
package com.elmetec.fileloader;

public interface OnUploadImageListener {
	public void onUploadResult(boolean bSuccess,String strUrl);

}
