/*
 * Plays a searching animation while the bracelet is located. When connected, it sends sensor-phone
 * mode 2 on open and mode 3 on finish; otherwise it only starts a device scan.
 * MainActivity.search_button is true for as long as the screen is open.
 */
package com.elmetec.bracelet.activity;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.elmetec.R;
import com.elmetec.activity.MainActivity;
import com.umeng.socialize.utils.Log;

public class LookingBraceletActivity extends Activity {
	private ImageView search;
	private AnimationDrawable animationDrawable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_looking_bracelet);
		
		search = (ImageView) findViewById(R.id.search);
		searchBracelet();
		MainActivity.search_button = true;
		if (MainActivity.connect_flag) {
			MainActivity.libraryController.setSensorPhoneMode(2);
		} else {
			MainActivity.libraryController.scanSensorDevice(null, null);
		}
	}
	
	// 播放查找手环的动画
	private void searchBracelet () {
		search.setImageResource(R.drawable.animation1);
		animationDrawable = (AnimationDrawable) search.getDrawable();
		animationDrawable.start();
	}
	
	public void back(View v) {
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		MainActivity.search_button = false;
		Log.i("djr", "LookingBraceletActivity.finish"); 
		// Mode 3 is sent only when connected, matching the mode 2 sent in onCreate.
		if (MainActivity.connect_flag) {
			MainActivity.libraryController.setSensorPhoneMode(3);
		}
	}
	
}
