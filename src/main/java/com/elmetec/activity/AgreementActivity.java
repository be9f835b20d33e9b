/*
 * Shows the service agreement page with the title bar texts set in onCreate; the back image and
 * the left label both just finish the screen and return to whatever opened it.
 */
package com.elmetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.application.LetterApplication;

/**
 * 服务协议: the static agreement text; the "about" label acts as back.
 */
public class AgreementActivity extends BaseActivity implements View.OnClickListener {
	private ImageView back;
	private TextView left, title_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		LetterApplication.addActivity(this);
		back = (ImageView) findViewById(R.id.title_img);
		left = (TextView) findViewById(R.id.left_tv);
		title_name = (TextView) findViewById(R.id.title_name);
		// The left label is made visible explicitly, because here it serves as a second back
		// button.
		left.setVisibility(View.VISIBLE);
		left.setText("关于");
		title_name.setText("服务协议");
		back.setOnClickListener(this);
		left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_img:
		case R.id.left_tv:
			finish();
			break;
		}
	}
}
