/*
 * Shows the band's battery level. onCreate builds the view and publishes its text view through the
 * static field, then asks the shared library controller to start reporting power state, so the
 * field exists before any report can arrive.
 */
package com.elmetec.bracelet.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.activity.MainActivity;

import java.util.ArrayList;

import jp.co.selletor.semicon.hcsdp.brighton.controllib.BleConstants;

/**
 * 手环电量显示: opened while the band is connected, it asks the band for its power state;
 * MainActivity writes the band's battery level ("85 %") into dl_dsply when the band reports it.
 */
public class ElectricityShowActivity extends Activity {
	public static TextView dl_dsply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; requesting a window feature after content has been
		// added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_electricity_show);
		// Assigned before startReceiveData so a power report always finds a view to write into.
		dl_dsply = (TextView) findViewById(R.id.dl_display);
		ArrayList<BleConstants.NotificationDataType> dataTypeList = new ArrayList<BleConstants.NotificationDataType>();
		dataTypeList.add(BleConstants.NotificationDataType.POWER_STATE);
		MainActivity.libraryController.startReceiveData(dataTypeList);
	}

	/**
	 * Closes the screen; it takes a View so it can serve as a click handler.
	 */
	public void back(View v) {
		finish();
	}
}
