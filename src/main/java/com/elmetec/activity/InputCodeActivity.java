/*
 * Second step of changing the account. The code typed by the user is checked against the "code"
 * extra, and only a match calls UpdateAccountUtil on a worker thread with "new_account" parsed as
 * a long. On success it opens UpdateAccountActivity with type 1 and the new account, then closes.
 * The text watcher changes only the look of the next button, not whether it can be pressed.
 */
package com.elmetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetec.R;
import com.elmetec.application.LetterApplication;
import com.elmetec.updateAccount.UpdateAccountUtil;
import com.elmetec.util.ActivityJump;
import com.elmetec.view.ClearEditText;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;

public class InputCodeActivity extends BaseActivity implements View.OnClickListener {
	private Button next;
	private ImageView back;
	private ClearEditText input_code;
	private String new_account,pass_code;
	private TextView title_name,left;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_code);
		LetterApplication.addActivity(this);
		Intent intent=getIntent();
		new_account=intent.getStringExtra("new_account");
		pass_code=intent.getStringExtra("code");
		initView();
	}

	private void initView() {
		back=(ImageView) findViewById(R.id.title_img);
		left=(TextView)findViewById(R.id.left_tv);
		title_name=(TextView)findViewById(R.id.title_name);
		input_code=(ClearEditText) findViewById(R.id.code);
		next=(Button) findViewById(R.id.next);
		
		left.setVisibility(View.VISIBLE);
		left.setText("账号");
		title_name.setText("输入验证码");
		
		left.setOnClickListener(this);
		back.setOnClickListener(this);
		next.setOnClickListener(this);
		
		input_code.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// More than three trimmed characters switch the button background, so "1234"
				// activates it and "123" does not.
				if(input_code.getText().toString().trim().length()>3){
					//输入至少四位才激活
					next.setBackgroundResource(R.drawable.setting_account);
				}else{
					next.setBackgroundResource(R.drawable.setting_sure);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_img://返回按钮
		case R.id.left_tv://返回按钮
			finish();
			break;
		case R.id.next://确认验证码
			String input=input_code.getText().toString().trim();
			if(TextUtils.isEmpty(input)){
				Toast.makeText(InputCodeActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			// The check is purely local against the passed code, so a mismatch never reaches the
			// server.
			if(!input.equals(pass_code)){
				Toast.makeText(InputCodeActivity.this, "验证码输入不正确", Toast.LENGTH_SHORT).show();
				break;
			}else{//调用更换账号
				new Thread(run).start();
			}
			break;

		default:
			break;
		}

	}
	
	Runnable run=new Runnable() {
		
		@Override
		public void run() {
			// new_account must parse as a long; Long.parseLong throws NumberFormatException for
			// any other text.
			new UpdateAccountUtil().updateAccount(Web.getgUserID(), Long.parseLong(new_account), pass_code,
					new OnResultListener() {
				
				@Override
				public void onResult(boolean request_success, int errorType, Object data) {
					if(request_success){
						Bundle bundle=new Bundle();
						bundle.putInt("type", 1);//1为 来自更换账号的输入界面
						bundle.putString("new_account", new_account);
						ActivityJump.jumpActivity(InputCodeActivity.this, UpdateAccountActivity.class, bundle);
						// Finishing removes this screen, so going back from the next screen skips
						// the code entry.
						finish();
					}else{
						Toast.makeText(InputCodeActivity.this, (String)data, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	};

}
