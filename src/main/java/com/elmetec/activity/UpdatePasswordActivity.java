/*
 * Lets a logged-in user change their password. onCreate reads the account and the stored password
 * from the "userInfo" preferences, and the update click later checks the typed old password
 * against that stored value. Text watchers on both fields group the input into blocks of four
 * separated by spaces, and they give the submit button its active background once both fields hold
 * at least six non-space characters; every later read strips those spaces. A valid submission runs
 * on a worker thread that sends MD5 hashes of the old and new passwords through
 * RessetPasswordUtil. On success it stores the new password in the preferences and closes the
 * screen.
 */
package com.elmetec.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetec.R;
import com.elmetec.application.LetterApplication;
import com.elmetec.resetPassword.RessetPasswordUtil;
import com.elmetec.util.ActivityJump;
import com.elmetec.view.ClearEditText;
import com.elmetec.web.util.OnResultListener;
import com.uns.util.MD5;

public class UpdatePasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView back;
	private TextView left, title_name;
	private ClearEditText old_password, new_password;
	private LinearLayout fg_passsword;
	private String account, old_pass;
	private Button update;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);
		LetterApplication.addActivity(this);

		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		account = sp.getString("account", account);
		// The update click compares the typed old password with this stored value before any
		// request is made.
		old_pass = sp.getString("password", null);

		if (account == null) {
			this.finish();
		}
		initView();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		back = (ImageView) findViewById(R.id.title_img);
		left = (TextView) findViewById(R.id.left_tv);
		title_name = (TextView) findViewById(R.id.title_name);
		old_password = (ClearEditText) findViewById(R.id.old_password);
		new_password = (ClearEditText) findViewById(R.id.new_password);
		fg_passsword = (LinearLayout) findViewById(R.id.fg_password);
		update = (Button) findViewById(R.id.update);
		update = (Button) findViewById(R.id.update);

		left.setVisibility(View.VISIBLE);
		left.setText("账号");
		title_name.setText("密码修改");
		back.setOnClickListener(this);
		left.setOnClickListener(this);
		update.setOnClickListener(this);
		fg_passsword.setOnClickListener(this);
		// Both fields hide their characters as passwords.
		old_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		new_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		old_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Once 20 non-space characters are reached, a warning is shown and reformatting is
				// skipped for this change.
				if (old_password.getText().toString().replace(" ", "").length() >= 20) {
					Toast.makeText(UpdatePasswordActivity.this, "不能超过20个字符",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Rebuilds the text so that a space sits at indexes 4 and 9 and spaces everywhere
				// else are dropped; typing "abcde", for example, yields "abcd e". Characters at
				// those two indexes are kept even when they are spaces, so an existing separator
				// survives.
				if (s != null && s.length() != 0) {
					StringBuilder sb = new StringBuilder();

					for (int i = 0; i < s.length(); i++) {
						if (i == 4 || i == 9) {
							sb.append(s.charAt(i));
							if ((sb.length() == 5) || (sb.length() == 10)) {
								if (sb.charAt(sb.length() - 1) != ' ') {
									sb.insert(sb.length() - 1, ' ');
								}
							}
						} else {
							if (s.charAt(i) != ' ') {
								sb.append(s.charAt(i));
								if ((sb.length() == 5) || (sb.length() == 10)) {
									if (sb.charAt(sb.length() - 1) != ' ') {
										sb.insert(sb.length() - 1, ' ');
									}
								}
							}
						}
					}

					// Rewrites only when the grouping changed. The setText call fires this watcher
					// again, but the rebuilt text then matches and nothing loops.
					if (!sb.toString().equals(s.toString())) {
						// Moves the cursor past an inserted separator. Typing the fifth character
						// at start 4 with before 0 gives index 5, then 6 because sb has a space at
						// 4, which puts the cursor after "abcd e"; a deletion (before 1) steps it
						// back instead.
						int index = start + 1;
						if (sb.charAt(start) == ' ') {
							if (before == 0) {
								index++;
							} else {
								index--;
							}
						} else {
							if (before == 1) {
								index--;
							}
						}
						old_password.setText(sb.toString());
						old_password.setSelection(index);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The active background needs six or more non-space characters in both fields. The
				// same check runs in the other field's watcher, so an edit to either field updates
				// the button.
				if (old_password.getText().toString().replace(" ", "").length() >= 6
						&& new_password.getText().toString().replace(" ", "")
								.length() >= 6) {
					update.setBackgroundResource(R.drawable.tuichulan);
				} else {
					update.setBackgroundResource(R.drawable.setting_sure);
				}
			}
		});
		// Applies the same grouping and length rules as the old-password watcher to the new
		// password.
		new_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (new_password.getText().toString().replace(" ", "").length() >= 20) {
					Toast.makeText(UpdatePasswordActivity.this, "不能超过20个字符",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (s != null && s.length() != 0) {
					StringBuilder sb = new StringBuilder();

					for (int i = 0; i < s.length(); i++) {
						if (i == 4 || i == 9) {
							sb.append(s.charAt(i));
							if ((sb.length() == 5) || (sb.length() == 10)) {
								if (sb.charAt(sb.length() - 1) != ' ') {
									sb.insert(sb.length() - 1, ' ');
								}
							}
						} else {
							if (s.charAt(i) != ' ') {
								sb.append(s.charAt(i));
								if ((sb.length() == 5) || (sb.length() == 10)) {
									if (sb.charAt(sb.length() - 1) != ' ') {
										sb.insert(sb.length() - 1, ' ');
									}
								}
							}
						}
					}

					if (!sb.toString().equals(s.toString())) {
						int index = start + 1;
						if (sb.charAt(start) == ' ') {
							if (before == 0) {
								index++;
							} else {
								index--;
							}
						} else {
							if (before == 1) {
								index--;
							}
						}
						new_password.setText(sb.toString());
						new_password.setSelection(index);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (old_password.getText().toString().replace(" ", "").length() >= 6
						&& new_password.getText().toString().replace(" ", "")
								.length() >= 6) {
					update.setBackgroundResource(R.drawable.tuichulan);
				} else {
					update.setBackgroundResource(R.drawable.setting_sure);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_img:
		case R.id.left_tv:
			finish();
			break;
		// The forgotten-password link opens ResetPasswordActivity with type 1.
		case R.id.fg_password:
			Bundle bundle = new Bundle();
			bundle.putInt("type", 1);
			ActivityJump.jumpActivity(this, ResetPasswordActivity.class, bundle);
			break;
		case R.id.update:
			// The checks run in order: old password present, old password matching the stored one,
			// new password present, new password at least six characters. The first failure shows
			// a toast and stops the submission.
			if (TextUtils.isEmpty(old_password.getText().toString().replace(" ",
					""))) {
				Toast.makeText(this, "旧密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!old_pass.equals(old_password.getText().toString().replace(" ",
					""))) {
				Toast.makeText(this, "旧密码输入错误", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(new_password.getText().toString().replace(
					" ", ""))) {
				Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
				return;
			}
			if (new_password.getText().toString().replace(" ", "").length() < 6) {
				Toast.makeText(this, "密码长度不能少于6位", Toast.LENGTH_SHORT).show();
				return;
			}
			new Thread(run).start();
			break;
		}
	}

	/**
	 * Reads both fields with spaces stripped, then sends the account with its spaces removed plus
	 * MD5 hashes of both passwords.
	 */
	Runnable run = new Runnable() {

		@Override
		public void run() {
			String oldPassword = old_password.getText().toString()
					.replace(" ", "");
			final String newPassword = new_password.getText().toString()
					.replace(" ", "");
			RessetPasswordUtil ressetuUil = new RessetPasswordUtil();
			ressetuUil.updatePassword(
					account.replace(" ", ""),
					MD5.MD52String(oldPassword),
					MD5.MD52String(newPassword),
					new OnResultListener() {
						@Override
						public void onResult(boolean isSuccess, int errorCode,
								Object obj) {
							// On success the preferences keep the new password in plain form, the
							// same form onClick compares the old one in, so a later change can be
							// checked against it.
							if (isSuccess) {
								SharedPreferences sp = getSharedPreferences(
										"userInfo", MODE_PRIVATE);
								SharedPreferences.Editor et = sp.edit();
								et.putString("account", account);
								et.putString("password", newPassword);
								et.commit();
								Toast.makeText(UpdatePasswordActivity.this,
										"修改成功", Toast.LENGTH_SHORT).show();
								finish();
							} else {
								// On failure the text of obj is shown as the message.
								Toast.makeText(UpdatePasswordActivity.this,
										obj.toString(), Toast.LENGTH_SHORT)
										.show();
							}
						}
					});
		}
	};
}
