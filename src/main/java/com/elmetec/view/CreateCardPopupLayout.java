/*
 * Builds a centered popup menu whose buttons depend on a menu type: two picture choices or two
 * video choices. The constructor creates all four buttons, each tagged with an EventCode, but adds
 * none of them; only setType fills the inner vertical layout. A click goes through onClick, which
 * forwards the button's tagged EventCode to the listener set with setOnViewTriggerEventListener.
 */
package com.elmetec.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elmetec.R;
import com.elmetec.chatutil.OnViewTriggerEventListener;
import com.elmetec.chatutil.OnViewTriggerEventListener.EventCode;

public class CreateCardPopupLayout extends LinearLayout implements View.OnClickListener {

	private LinearLayout layout;
	private Button takePic;
	private Button phoneAlbum;
	private Button camera;
	private Button video;
	private LinearLayout.LayoutParams lp;
	private OnViewTriggerEventListener listener;
	private int type;
	
	/**
	 * These values are the types that setType accepts.
	 */
	public static class PopupMenuType{
		public static final int TYPE_POPUP_MENU_PICTURE_WITH_HEAD = 0;
		public static final int TYPE_POPUP_MENU_PICTURE_NO_HEAD = 1;	
		public static final int TYPE_POPUP_MENU_VIDEO = 2;
	}
	
	public CreateCardPopupLayout(Context context) {
		super(context);
		setGravity(Gravity.CENTER);

		layout=new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		addView(layout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		takePic = new Button(context);
		takePic.setText("拍照");
		takePic.setTextColor(Color.WHITE);
		takePic.setBackgroundResource(R.drawable.button_deep_black_184_70);
		takePic.setOnClickListener(this);
		takePic.setTag(EventCode.EC_TAKEPIC);
		
		phoneAlbum = new Button(context);
		phoneAlbum.setText("手机相册");
		phoneAlbum.setBackgroundResource(R.drawable.button_light_gray_184_70);
		phoneAlbum.setOnClickListener(this);
		phoneAlbum.setTag(EventCode.EC_PHONEALBUM);
		
		camera=new Button(context);
		camera.setText("拍摄视频");
		camera.setBackgroundResource(R.drawable.button_light_gray_184_70);
		camera.setOnClickListener(this);
		camera.setTag(EventCode.EC_CAMERA);
		
		video=new Button(context);
		video.setText("视频文件");
		video.setBackgroundResource(R.drawable.button_light_gray_184_70);
		video.setOnClickListener(this);
		video.setTag(EventCode.EC_VIDEO);
		
		// All buttons share this one LayoutParams object (20 px top margin, centered), so changing
		// it affects every button.
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = 20;
		lp.gravity = Gravity.CENTER;
		
	}
	public int getType() {
		return type;
	}
	public CreateCardPopupLayout setType(int type) {
		this.type = type;
		// The layout is cleared first so that calling setType again swaps the buttons instead of
		// appending them; a view can have only one parent. Both picture types show the same pair
		// of buttons, and any other value leaves the menu empty. The method returns this so calls
		// can be chained.
		layout.removeAllViews();
		switch (type) {
		case PopupMenuType.TYPE_POPUP_MENU_PICTURE_NO_HEAD:
		case PopupMenuType.TYPE_POPUP_MENU_PICTURE_WITH_HEAD:
			layout.addView(takePic, lp);
			layout.addView(phoneAlbum, lp);
			break;
		case PopupMenuType.TYPE_POPUP_MENU_VIDEO:
			layout.addView(camera,lp);
			layout.addView(video,lp);
			break;

		default:
			break;
		}
		return this;
	}
	
	@Override
	public void onClick(View v) {
		// Clicks that arrive before a listener is set are dropped.
		if (listener != null) {
			EventCode ec = (EventCode)v.getTag(); 
			if (ec instanceof EventCode) {
				listener.onTriggerEvent(v, ec);
			}
			
		}
	}
	
	public void setOnViewTriggerEventListener(OnViewTriggerEventListener listener) {
		this.listener = listener;
	}
	
}
