/*
 * Shows the About screen with the app version name, back navigation and links to the agreement and
 * another info screen. onCreate only inflates the layout and registers the activity with the
 * application. All view lookup and listener wiring happens in initView, which runs on every
 * onResume, so the version text is read again whenever the screen returns to the foreground. One
 * click handler serves all four views by switching on the view id.
 */
package com.elmetec.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.application.LetterApplication;
import com.elmetec.util.ActivityJump;

public class AboutLetterActivity extends BaseActivity implements View.OnClickListener{
	private TextView left;
	private TextView title_name;
	private TextView version_code;
	private LinearLayout agreement,hide;
	private String version;
	private ImageView back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		LetterApplication.addActivity(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		initView();
	}
	private void initView() {
		back=(ImageView) findViewById(R.id.title_img);
		left=(TextView) findViewById(R.id.left_tv);
		title_name=(TextView) findViewById(R.id.title_name);
		version_code=(TextView) findViewById(R.id.version_code);
		agreement=(LinearLayout) findViewById(R.id.agreement);
		hide=(LinearLayout) findViewById(R.id.hide);
		PackageManager manager=AboutLetterActivity.this.getPackageManager();
		try {
			// Flag 0 requests no extra package data; only versionName is read.
			PackageInfo info=manager.getPackageInfo(AboutLetterActivity.this.getPackageName(), 0);
			version=info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		version_code.setText("Q信 "+version);
		left.setVisibility(View.VISIBLE);
		left.setText("关于");
		title_name.setText("服务协议");
		back.setOnClickListener(this);
		left.setOnClickListener(this);
		agreement.setOnClickListener(this);
		hide.setOnClickListener(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The back icon and the left title text share the same exit path.
		case R.id.title_img:
		case R.id.left_tv:
			finish();
			break;
		case R.id.agreement:
			ActivityJump.jumpActivity(AboutLetterActivity.this, AgreementActivity.class);
			break;
		case R.id.hide:
			ActivityJump.jumpActivity(AboutLetterActivity.this, HideActivity.class);
			break;
		}
		
	}

}
