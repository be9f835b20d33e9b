/*
 * Runs both ends of changing the account phone number, chosen by the type extra. In type 0 the
 * user enters a new number; after the checks, a code is requested through ChcodeUtil, and the
 * number and the returned code go to InputCodeActivity. In type 1, onCreate stores new_account in
 * Web and in the userInfo preferences before it fills the label, so the label already shows the
 * new number. The title controls and the back key all go through leave(), which in type 1 brings
 * AccountSafeActivity back to the top.
 */
package com.elmetec.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetec.R;
import com.elmetec.application.LetterApplication;
import com.elmetec.chcode.ChcodeUtil;
import com.elmetec.util.ActivityJump;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;

/**
 * 更换手机号. Type 0 (from AccountSafeActivity): the new phone gets its code by /register 10001
 * (type 1), and InputCodeActivity checks it and changes the account (10008). Type 1 (from
 * InputCodeActivity, with "new_account"): the change is done; the new phone becomes the session's
 * and the saved login account, and leaving goes back to AccountSafeActivity with it.
 */
public class UpdateAccountActivity extends BaseActivity implements View.OnClickListener {
	private ImageView back;
	private TextView left, title_name, current_account;
	private EditText phone;
	private Button next;
	private int type;
	private String new_account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_account);
		LetterApplication.addActivity(this);
		// A missing type means 0, the entry step; new_account is used only in type 1.
		type = getIntent().getIntExtra("type", 0);
		new_account = getIntent().getStringExtra("new_account");
		back = (ImageView) findViewById(R.id.title_img);
		left = (TextView) findViewById(R.id.left_tv);
		title_name = (TextView) findViewById(R.id.title_name);
		current_account = (TextView) findViewById(R.id.current_account);
		phone = (EditText) findViewById(R.id.phone);
		next = (Button) findViewById(R.id.next);
		left.setText("账号");
		title_name.setText("更换手机号");
		if (type == 1) {
			Web.setPhone(new_account);
			SharedPreferences.Editor editor = getSharedPreferences("userInfo",
					Context.MODE_PRIVATE).edit();
			editor.putString("account", new_account);
			// commit writes the preference synchronously before the screen goes on.
			editor.commit();
			Toast.makeText(this, "更换成功", Toast.LENGTH_SHORT).show();
		}
		current_account.setText("当前手机号：" + Web.getPhone());
		back.setOnClickListener(this);
		left.setOnClickListener(this);
		next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_img:
		case R.id.left_tv:
			leave();
			break;
		case R.id.next:
			// Spaces inside the number are removed first, so 123 4567 8901 counts as eleven
			// digits; any other character fails the check.
			final String number = phone.getText().toString().replace(" ", "");
			if (!number.matches("\\d{11}")) {
				Toast.makeText(this, "请输入11位手机号码", Toast.LENGTH_SHORT).show();
			} else if (number.equals(Web.getPhone())) {
				Toast.makeText(this, "新手机号与当前手机号相同", Toast.LENGTH_SHORT).show();
			} else {
				new ChcodeUtil().getChcode(Long.parseLong(number), 1, new OnResultListener() {
					@Override
					public void onResult(boolean isSuccess, int errorCode, Object obj) {
						if (isSuccess) {
							Bundle bundle = new Bundle();
							bundle.putString("new_account", number);
							// obj is cast to String in both branches: it is the code on success
							// and the toast message on failure.
							bundle.putString("code", (String) obj);
							ActivityJump.jumpActivity(UpdateAccountActivity.this,
									InputCodeActivity.class, bundle);
						} else {
							Toast.makeText(UpdateAccountActivity.this, (String) obj,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			leave();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** After a change, AccountSafeActivity is shown again with the new account (type 1). */
	private void leave() {
		if (type == 1) {
			Intent intent = new Intent(this, AccountSafeActivity.class);
			intent.putExtra("account", new_account);
			intent.putExtra("type", 1);
			// If an AccountSafeActivity is already in the task, CLEAR_TOP removes every screen
			// above it, so the change flow leaves the back stack.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
	}
}
