/*
 * Callback for views that report a user action: the view and an EventCode naming which action
 * occurred.
 */
package com.elmetec.chatutil;

import android.view.View;

public interface OnViewTriggerEventListener {
	public enum EventCode{
		EC_NO,
		EC_RIGHT,
		EC_LEFT,
		EC_TOP,
		EC_BUTTOM,
		EC_CALL,
		EC_DEL,
		EC_MSG,
		EC_LOC,
		EC_TAKEPIC,
		EC_HEADALBUM,
		EC_UYOALBUM,
		EC_PHONEALBUM,
		EC_CAMERA,
		EC_VIDEO
	};
	
	public void onTriggerEvent(View v,EventCode event);
}
