/*
 * Shows and toggles the stored phone_flag preference for the incoming-call reminder. The switch
 * image and the local flag are set from the preference at start, and each tap flips the image, the
 * flag and the preference together.
 */
package com.elmetec.bracelet.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.elmetec.R;
import com.elmetec.bracelet.data.PreferencesUtils;

/**
 * 通知设置界面
 * 
 * */
public class NotificationSettingsActivity extends Activity implements
		View.OnClickListener {
	private ImageView laidian_img;
	/**
	 * This is the inverse of phone_flag: true means the reminder is off. init() derives it, and
	 * onClick keeps it in step.
	 */
	private boolean laidian_isclose = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_notification_settings);
		initView();
		init();
		
	}

	public void initView() {
		laidian_img = (ImageView) findViewById(R.id.laidian_img);
		
		laidian_img.setOnClickListener(this);
	}

	/*
	 * 设置开关 
	 * */
	private void init(){
		boolean state = PreferencesUtils.getBoolean(this, "phone_flag",
				false);
		// phone_flag defaults to false, so on first use the switch shows off and the next tap
		// turns it on.
		laidian_isclose = !state;
		if (state) {
			laidian_img.setImageResource(R.drawable.kai2);
		} else {
			laidian_img.setImageResource(R.drawable.guan2);
		}
	} 
	
	public void back(View v) {

		finish();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.laidian_img:// 控制来电提醒的开关
			// If the reminder is off, the tap turns it on and stores true; otherwise it turns it
			// off and stores false.
			if (laidian_isclose) {
				laidian_img.setImageResource(R.drawable.kai2);
				laidian_isclose = false;
				PreferencesUtils.putBoolean(NotificationSettingsActivity.this, "phone_flag", true); 
			} else {
				laidian_img.setImageResource(R.drawable.guan2);
				laidian_isclose = true;
				PreferencesUtils.putBoolean(NotificationSettingsActivity.this, "phone_flag", false); 
			}
			break;

		default:
			break;
		}
	}

}
