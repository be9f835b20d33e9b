/*
 * Resets a forgotten password in three steps: phone number, SMS code, new password. The phone
 * field formats itself as groups of 3, 4 and 4 digits, and text watchers recolour the send and
 * submit buttons once input looks complete. Sending a code starts a 60-second countdown that
 * blocks the send button and calls ChcodeUtil on a background thread. Submitting checks each
 * field, then sends the MD5 of the password with the code to RessetPasswordUtil. On success it
 * saves the password to preferences and posts message 100 so Myhandler shows a toast and finishes.
 */
package com.elmetec.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetec.R;
import com.elmetec.application.LetterApplication;
import com.elmetec.chcode.ChcodeUtil;
import com.elmetec.resetPassword.RessetPasswordUtil;
import com.elmetec.view.ClearEditText;
import com.elmetec.web.util.OnResultListener;
import com.uns.util.MD5;

public class ResetPasswordActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {

	private Button send_sms, submit;
	private ClearEditText phone, sms_code, password;
	private LinearLayout login;
	private TextView left_tv, title_name;
	/**
	 * These fields are copied from the inputs in onClick just before the worker threads start, and
	 * the threads read them from there.
	 */
	private String user, smsCode, pas;
	/**
	 * Created once in onCreate and started by MyThread2 each time a code is requested.
	 */
	private TimeCount time;
	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_reset);
		LetterApplication.addActivity(this);
		phone = (ClearEditText) findViewById(R.id.phone);
		send_sms = (Button) findViewById(R.id.sms);
		sms_code = (ClearEditText) findViewById(R.id.sms_code);
		password = (ClearEditText) findViewById(R.id.password);
		submit = (Button) findViewById(R.id.submit);
		left_tv = (TextView) findViewById(R.id.left_tv);
		login = (LinearLayout) findViewById(R.id.back);
		title_name = (TextView) findViewById(R.id.title_name);
		// 60000 ms in 1000 ms steps gives one onTick per second for a minute.
		time = new TimeCount(60000, 1000);
		title_name.setText("密码重置");
		left_tv.setVisibility(View.VISIBLE);

		setHintSize();

		sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);

		// getExtras() must not be null here, so the caller has to supply a "type" extra. A type of
		// 1 blanks the left label.
		if (getIntent().getExtras().getInt("type") == 1) {
			left_tv.setText("");
		} else {
			left_tv.setText("登录");
		}

		login.setOnClickListener(this);
		send_sms.setOnClickListener(this);
		submit.setOnClickListener(this);

		phone.setOnFocusChangeListener(this);
		sms_code.setOnFocusChangeListener(this);
		password.setOnFocusChangeListener(this);

		phone.addTextChangedListener(new TextWatcher() {

			// Formats the phone number as "xxx xxxx xxxx" and keeps the cursor in place
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Calling phone.setText below fires this watcher again. It ends because the
				// formatted text rebuilds to itself and fails the inequality check.
				if (s == null || s.length() == 0)
					return;
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < s.length(); i++) {
					// Spaces are kept only at indexes 3 and 8 and dropped anywhere else. A space
					// is inserted before the 4th and 9th kept characters when one is missing.
					if (i != 3 && i != 8 && s.charAt(i) == ' ') {
						continue;
					} else {
						sb.append(s.charAt(i));
						if ((sb.length() == 4 || sb.length() == 9)
								&& sb.charAt(sb.length() - 1) != ' ') {
							sb.insert(sb.length() - 1, ' ');
						}
					}
				}
				if (!sb.toString().equals(s.toString())) {
					// Cursor trace: typing "1381" gives start 3, before 0, and sb "138 1". The
					// char at index 3 is a space and before is 0, so index becomes 3+1+1 = 5, the
					// end of the text.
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

					phone.setText(sb.toString());
					phone.setSelection(index);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				phone.setHintTextColor(getResources().getColor(R.color.hint));
				SpannableString sms = new SpannableString("请输入手机号码");
				AbsoluteSizeSpan smss = new AbsoluteSizeSpan(20, true);
				sms.setSpan(smss, 0, sms.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				phone.setHint(new SpannedString(sms));
				// 13 is 11 digits plus the two inserted spaces, so the send button is highlighted
				// only for a full-length number.
				if (phone.getText().toString().length() == 13) {
					send_sms.setBackgroundResource(R.drawable.anniuxuanzhong);
				} else {
					send_sms.setBackgroundResource(R.drawable.anniu);
				}
			}
		});
		sms_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				sms_code.setHintTextColor(getResources().getColor(R.color.hint));
				SpannableString sms = new SpannableString("请输入验证码");
				AbsoluteSizeSpan smss = new AbsoluteSizeSpan(20, true);
				sms.setSpan(smss, 0, sms.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				sms_code.setHint(new SpannedString(sms));
				// Submit is highlighted when the code has at least 4 characters and the password
				// at least 6. The password watcher repeats this test, so typing in either field
				// updates it.
				if (sms_code.getText().toString().length() >= 4
						&& password.getText().toString().length() >= 6) {
					submit.setBackgroundResource(R.drawable.anniuxuanzhong);
				} else {
					submit.setBackgroundResource(R.drawable.anniu);
				}
			}
		});
		password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				password.setHintTextColor(getResources().getColor(R.color.hint));
				SpannableString sms = new SpannableString("请输入密码");
				AbsoluteSizeSpan smss = new AbsoluteSizeSpan(20, true);
				sms.setSpan(smss, 0, sms.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				password.setHint(new SpannedString(sms));
				if (sms_code.getText().toString().length() >= 4
						&& password.getText().toString().length() >= 6) {
					submit.setBackgroundResource(R.drawable.anniuxuanzhong);
				} else {
					submit.setBackgroundResource(R.drawable.anniu);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.sms:
			// Spaces added by the formatter are stripped before validation and parsing.
			user = phone.getText().toString().replace(" ", "");
			if (TextUtils.isEmpty(user)) {
				phone.setHintTextColor(getResources().getColor(R.color.yellow1));
				SpannableString ss = new SpannableString("手机号码不能为空");
				AbsoluteSizeSpan ass = new AbsoluteSizeSpan(20, true);
				ss.setSpan(ass, 0, ss.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				phone.setHint(new SpannedString(ss));
			} else if (user.length() < 11) {
				Toast.makeText(this, "手机号码不足11位", Toast.LENGTH_SHORT).show();
			} else {
				new MyThread2().start();
			}
			break;
		case R.id.submit:
			user = phone.getText().toString().replace(" ", "");
			smsCode = sms_code.getText().toString();
			pas = password.getText().toString();
			// Fields are checked in order: phone, then code, then password. Only the first empty
			// one gets its hint changed.
			if (TextUtils.isEmpty(user)) {
				phone.setHintTextColor(getResources().getColor(R.color.yellow1));
				SpannableString ss = new SpannableString("手机号码不能为空");
				AbsoluteSizeSpan ass = new AbsoluteSizeSpan(20, true);
				ss.setSpan(ass, 0, ss.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				phone.setHint(new SpannedString(ss));
			} else if (TextUtils.isEmpty(smsCode)) {
				sms_code.setHintTextColor(getResources().getColor(
						R.color.yellow1));
				SpannableString ss = new SpannableString("验证码不能为空");
				AbsoluteSizeSpan ass = new AbsoluteSizeSpan(20, true);
				ss.setSpan(ass, 0, ss.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				sms_code.setHint(new SpannedString(ss));
			} else if (TextUtils.isEmpty(pas)) {
				password.setHintTextColor(getResources().getColor(
						R.color.yellow1));
				SpannableString ss = new SpannableString("密码不能为空");
				AbsoluteSizeSpan ass = new AbsoluteSizeSpan(20, true);
				ss.setSpan(ass, 0, ss.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				password.setHint(new SpannedString(ss));
			} else {
				new MyThread().start();
			}
			break;
		}
	}

	/**
	 * Sets the initial 20dp hints; the watchers restore the same hints after an empty-field
	 * warning.
	 */
	public void setHintSize() {
		SpannableString sp = new SpannableString("请输入手机号码");
		AbsoluteSizeSpan spp = new AbsoluteSizeSpan(20, true);
		sp.setSpan(spp, 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		phone.setHint(new SpannedString(sp));
		SpannableString sms = new SpannableString("请输入验证码");
		AbsoluteSizeSpan smss = new AbsoluteSizeSpan(20, true);
		sms.setSpan(smss, 0, sms.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sms_code.setHint(new SpannedString(sms));
		SpannableString pws = new SpannableString("请输入密码");
		AbsoluteSizeSpan pwss = new AbsoluteSizeSpan(20, true);
		pws.setSpan(pwss, 0, pws.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		password.setHint(new SpannedString(pws));
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the label, highlight and clickability of the send button
			// are restored.
			send_sms.setText("发送短信");
			send_sms.setBackgroundResource(R.drawable.anniuxuanzhong);
			send_sms.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			send_sms.setClickable(false);
			send_sms.setBackgroundResource(R.drawable.anniu);
			// Seconds are truncated, so 59500 ms left is shown as 59.
			send_sms.setText(new StringBuilder().append(millisUntilFinished / 1000)
					.append("秒").toString());
		}
	}

	class MyThread2 extends Thread {

		public void run() {
			// The countdown starts before the request is made, so the button is locked even if
			// sending fails.
			time.start();
			new ChcodeUtil().getChcode(Long.parseLong(user), 2,
					new OnResultListener() {

						@Override
						public void onResult(boolean isSuccess, int errorCode,
								Object obj) {
							if (isSuccess) {
								@SuppressWarnings("unused")
								String s = (String) obj;
								Toast.makeText(ResetPasswordActivity.this,
										"发送成功", Toast.LENGTH_SHORT).show();
							} else {
								// On failure the callback's object is shown as the error text.
								String msg = (String) obj;
								Toast.makeText(ResetPasswordActivity.this, msg,
										Toast.LENGTH_SHORT).show();
							}
						}
					});

		}
	}

	class MyThread extends Thread {

		public void run() {
			// Only the MD5 of the entered password is sent to the server.
			new RessetPasswordUtil().ressetPassword(user, smsCode,
					MD5.MD52String(pas), new OnResultListener() {

						@Override
						public void onResult(boolean isSuccess, int errorCode,
								Object obj) {
							if (isSuccess) {
								SharedPreferences.Editor editor = sharedPreferences.edit();
								// The entered password is stored in the userInfo preferences, the
								// same file opened in onCreate.
								editor.putString("password", pas);
								editor.commit();
								Message msg = new Message();
								msg.what = 100;
								Myhandler.sendMessage(msg);
							} else {
								Toast.makeText(ResetPasswordActivity.this,
										"修改失败", Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	/**
	 * Overrides dispatchMessage rather than handleMessage and acts only on what == 100: a success
	 * toast, then finish.
	 */
	private Handler Myhandler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:
				Toast.makeText(ResetPasswordActivity.this, "修改成功",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			}
		};
	};

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The activity is registered as each field's focus listener, and a View keeps only one
		// such listener. So each event is passed on to that field's own onFocusChange.
		switch (v.getId()) {
		case R.id.phone:
			phone.onFocusChange(v, hasFocus);
			break;
		case R.id.password:
			password.onFocusChange(v, hasFocus);
			break;
		case R.id.sms_code:
			sms_code.onFocusChange(v, hasFocus);
			break;
		}
	}

}
