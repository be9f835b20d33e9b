/*
 * Shows the privacy-policy page under a title bar whose back icon and left text both close it.
 */
package com.elmetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.application.LetterApplication;

public class HideActivity extends BaseActivity implements View.OnClickListener{
	private ImageView back;
	private TextView left, title_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hide);
		LetterApplication.addActivity(this);
		
		initView();
	}
	
	private void initView(){
		back = (ImageView) findViewById(R.id.title_img);
		left = (TextView) findViewById(R.id.left_tv);
		title_name = (TextView) findViewById(R.id.title_name);
		left.setVisibility(View.VISIBLE);
		left.setText("关于");
		title_name.setText("隐私策略");
		// Both controls share one case in onClick, so either one finishes the activity.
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

		default:
			break;
		}
	}

}
