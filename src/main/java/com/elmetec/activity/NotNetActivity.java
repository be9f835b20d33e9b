/*
 * Shows a no-network page. The two title controls close it, and its button opens the system
 * wireless settings. The static instants reference lets outside code finish the page. onDestroy
 * clears it only while it still points to this instance, so a newer page opened in the meantime
 * stays reachable.
 */
package com.elmetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.application.LetterApplication;

/**
 * 无网络界面: NetStateReceiver opens it when neither mobile data nor Wi-Fi is connected and
 * finishes it through instants when a connection is back. "设置网络" opens the system's network
 * settings.
 */
public class NotNetActivity extends BaseActivity implements View.OnClickListener {
	/** The page while it is open, null otherwise. */
	public static NotNetActivity instants = null;

	private ImageView back;
	private TextView left, title_name;
	private Button setting_network;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_not_network);
		instants = this;
		LetterApplication.addActivity(this);
		back = (ImageView) findViewById(R.id.title_img);
		left = (TextView) findViewById(R.id.left_tv);
		title_name = (TextView) findViewById(R.id.title_name);
		setting_network = (Button) findViewById(R.id.setting_network);
		title_name.setText("网络连接");
		back.setOnClickListener(this);
		left.setOnClickListener(this);
		setting_network.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_img:
		case R.id.left_tv:
			finish();
			break;
		case R.id.setting_network:
			// Settings opens as a separate screen on top; this page stays underneath until
			// something finishes it.
			startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instants == this) {
			instants = null;
		}
	}
}
