/*
 * Firmware update screen whose button asks the connected bracelet to start an update through
 * MainActivity's shared controller, passing repeatNum as a byte; nothing is sent while
 * MainActivity.connect_flag is false.
 */
package com.elmetec.bracelet.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.elmetec.R;
import com.elmetec.activity.MainActivity;

public class UpdateActivity extends Activity {
	private Button update;
	private int repeatNum=12;
	/**
	 * Static, so it holds the bar of the most recently created instance and can be reached without
	 * a reference to the activity.
	 */
	public static ProgressBar update_jindu=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_gujian);
		init();
	}

	private void init() {
		update = (Button) findViewById(R.id.my_btn_update);
		update_jindu = (ProgressBar) findViewById(R.id.myProgress_update);

		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(MainActivity.connect_flag){
					MainActivity.libraryController.setFWUpdateSettingNoRes((byte) repeatNum);
				}

			}
		});
	}
	
}
