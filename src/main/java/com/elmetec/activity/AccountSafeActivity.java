/*
 * Displays the account-and-security settings page and routes to the password or account change
 * screens. onCreate reads the intent extras once. initView runs on each onResume; it binds the
 * views, fills the account line and attaches the single click handler, which dispatches by view
 * id.
 */
package com.elmetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.application.LetterApplication;
import com.elmetec.util.ActivityJump;
import com.elmetec.web.util.Web;

public class AccountSafeActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout updat_password;
	private RelativeLayout update_account;
	private String new_account;
	private TextView account1,left,title_name;
	private int type;
	private ImageView back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accountsafe);
		LetterApplication.addActivity(this);
		Intent intent=getIntent();
		new_account=intent.getStringExtra("account");
		// A missing extra yields 0, which falls to the else branch in initView.
		type=intent.getIntExtra("type", 0);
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
		updat_password=(LinearLayout) findViewById(R.id.update_password);
		update_account=(RelativeLayout) findViewById(R.id.update_account);
		account1=(TextView) findViewById(R.id.account);
		left.setVisibility(View.VISIBLE);
		left.setText("设置");
		title_name.setText("账号与安全");
		// With type 1 the account string passed in the intent is shown; any other value, including
		// the default 0, shows the phone number held by Web.
		if(type==1){
			account1.setText(new_account);
		}else{
			account1.setText(Web.getPhone());
		}
		left.setOnClickListener(this);
		back.setOnClickListener(this);
		updat_password.setOnClickListener(this);
		update_account.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Both header views close the page.
		case R.id.title_img:
		case R.id.left_tv:
			finish();
			break;
		case R.id.update_password:
			ActivityJump.jumpActivity(AccountSafeActivity.this, UpdatePasswordActivity.class);
			break;
		case R.id.update_account:
			ActivityJump.jumpActivity(AccountSafeActivity.this, UpdateAccountActivity.class);
			break;
		}
	}

}
