/*
 * Shows a login form whose phone field reformats itself as "xxx xxxx xxxx" while typing, and sends
 * the spaceless number and an MD5-processed password to LoginUtil on a worker thread. The saved
 * account and password are read from the "userInfo" preferences to refill the fields on creation.
 * On success the same preferences are written and MainActivity is opened. Text watchers and focus
 * listeners share the login button's background, which shows the selected image only when the
 * field reads 13 characters and the password has at least six.
 */
package com.elmetec.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetec.R;
import com.elmetec.activity.MainActivity;
import com.elmetec.activity.ResetPasswordActivity;
import com.elmetec.login.LoginUtil;
import com.elmetec.util.ActivityJump;
import com.elmetec.util.CustomProgressDialog;
import com.elmetec.view.ClearEditText;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;
import com.uns.util.MD5;

public class LoginFragment extends Fragment implements OnClickListener{
	private Button tologin;
	private ClearEditText user_name;
	private ClearEditText user_password;
	private String account;
	private String password;
	private ImageView line1;
	private ImageView line2;
	private ImageView userPicture;
	private ImageView passwordPicture;
	private TextView forget_password;
	private SharedPreferences sharedPreferences;
	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
	 * login attempt gets a new dialog.
	 */
	private CustomProgressDialog progressDialog = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login, null);
		tologin = (Button) view.findViewById(R.id.login);//登录按钮
		user_name = (ClearEditText) view.findViewById(R.id.name); //用户名
		user_password = (ClearEditText) view.findViewById(R.id.password);//密码
		line1 = (ImageView) view.findViewById(R.id.line_1);
		line2 = (ImageView) view.findViewById(R.id.line_2);
		userPicture = (ImageView) view.findViewById(R.id.user_picture);
		passwordPicture = (ImageView) view.findViewById(R.id.password_picture);
		forget_password = (TextView) view.findViewById(R.id.forget_password);
		sharedPreferences = this.getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		HintSize();
		// Refills the fields with the values saved after the last successful login, so the account
		// comes back already spaced.
		user_name.setText(sharedPreferences.getString("account", null));
		user_password.setText(sharedPreferences.getString("password", null));
		tologin.setOnClickListener(this);
		forget_password.setOnClickListener(this);
		// Rewrites the phone text into groups of 3, 4 and 4 digits, giving a 13-character string
		// for an 11-digit number.
		user_name.addTextChangedListener(new TextWatcher() {
			private CharSequence temp1;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Kept so afterTextChanged can check the length without reading the field again.
				temp1 = s;
				if(s==null||s.length() == 0)
					return;
				StringBuilder sb=new StringBuilder();
				for(int i=0;i<s.length();i++){
					// Spaces are dropped except at index 3 or 8, where a typed separator may stay;
					// every other character is copied.
					if(i==3||i==8||s.charAt(i)!=' '){
						sb.append(s.charAt(i));
						// When the builder reaches length 4 or 9 with a digit last, a space goes
						// before that digit. For example, "13812345678" becomes "138 1234 5678".
						if((sb.length() == 4||sb.length()==9) && sb.charAt(sb.length()-1)!=' '){
							sb.insert(sb.length() - 1,  ' ');
						}
					}
				}
				// setText below fires this watcher again, but the second pass finds the text
				// already formatted and stops here, which ends the recursion.
				if(!sb.toString().equals(s.toString())){
					// The cursor normally goes just after the edited character. If a separator now
					// sits at start, it moves one step past it on insert (before == 0) or one step
					// back on delete.
					int index=start+1;
					if(sb.charAt(start)==' '){
						if (before == 0)
							index++;
						else
							index--;
					}else if(before==1)
						index--;
					user_name.setText(sb.toString());
					user_name.setSelection(index);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit resets the hint to the normal colour and wording, undoing the warning
				// hint that onClick may have set.
				user_name.setHintTextColor(getResources().getColor(R.color.hint));
				SpannableString ss = new SpannableString("请输入手机号码"); 
				AbsoluteSizeSpan ass = new AbsoluteSizeSpan(20, true);
				ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				user_name.setHint(new SpannedString(ss));
				//根据用户名及密码长度改变按钮状态
				if(user_password.getText().toString().length()>=6&&temp1.length()==13){
					// Uses the 13-character formatted length, so the button lights only for a full
					// 11-digit number.
					tologin.setBackgroundResource(R.drawable.anniuxuanzhong);
				}else{
					tologin.setBackgroundResource(R.drawable.anniu);
				}
			}
		});
		// Mirrors the phone watcher's button rule from the password side. Both watchers must
		// agree, or the button image would flicker between states.
		user_password.addTextChangedListener(new TextWatcher(){
			private CharSequence temp;
			private int editStart;
			private int editEnd;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				user_password.setHintTextColor(getResources().getColor(R.color.hint));
				SpannableString ss = new SpannableString("请输入密码"); 
				AbsoluteSizeSpan ass = new AbsoluteSizeSpan(20, true);
				ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				user_password.setHint(new SpannedString(ss));
				// The saved cursor positions are not read anywhere else in the class.
				editStart = user_password.getSelectionStart();//光标开始位置
				editEnd = user_password.getSelectionEnd();//光标结束位置
				//根据用户名及密码长度改变按钮状态
				if (temp.length() >= 6 && user_name.getText().toString().length() == 13) {	
					tologin.setBackgroundResource(R.drawable.anniuxuanzhong);
				}else{
					tologin.setBackgroundResource(R.drawable.anniu);
				}
			}
		});
		user_name.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) { 
				// Hands the event to ClearEditText's own onFocusChange first, because setting this
				// listener would otherwise bypass it.
				user_name.onFocusChange(v, hasFocus); 
				// 当控件user_name获取焦点时
				if (hasFocus) { 
					//设置线段及左边图标为选中状态
					line1.setBackgroundResource(R.drawable.fengexianxuanzhong); 
					userPicture.setBackgroundResource(R.drawable.shurushoujihaoxuanzhong); 
					// Only switches the button to the selected image here. Losing focus on this
					// field leaves the button as it was.
					if(user_password.getText().toString().length()>=6&&user_name.getText().toString().length()==13){
						tologin.setBackgroundResource(R.drawable.anniuxuanzhong);
					}
				} else {
					line1.setBackgroundResource(R.drawable.fengexian); 
					userPicture.setBackgroundResource(R.drawable.shurushoujihao); 
				} 
			}
		});
		user_password.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) { 
				user_password.onFocusChange(v, hasFocus); 
				if (hasFocus) {
					line2.setBackgroundResource(R.drawable.fengexianxuanzhong);  
					passwordPicture.setBackgroundResource(R.drawable.mimaxuanzhong); 
				} else {
					line2.setBackgroundResource(R.drawable.fengexian); 
					passwordPicture.setBackgroundResource(R.drawable.mima);
					// Leaving the password field always resets the button to the plain image,
					// whatever the field lengths.
					tologin.setBackgroundResource(R.drawable.anniu);
				} 
			}
		});
		return view;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login://验证用户登录
	    	// Strips the spaces inserted by the phone watcher, so "138 1234 5678" is sent as
	    	// "13812345678".
	    	account = user_name.getText().toString().replace(" ", "");//获取用户登录账号填写内容，中间无空格。 
	    	password = user_password.getText().toString();// 获取用户登录密码填写内容
	    	// An empty field shows a warning in the hint colour and stops, so no request or dialog
	    	// is started.
	    	if (TextUtils.isEmpty(account.trim())) {// 在用户账号文本框设置警示语
	    		user_name.setHintTextColor(getResources().getColor(R.color.yellow1));
				SpannableString ss = new SpannableString("手机号码不能为空"); 
				AbsoluteSizeSpan ass = new AbsoluteSizeSpan(20, true);
				ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				user_name.setHint(new SpannedString(ss));
				break;
			}
			if (TextUtils.isEmpty(password.trim())) {// 在密码文本框设置警示语
				user_password.setHintTextColor(getResources().getColor(R.color.yellow1));
				SpannableString ss = new SpannableString("密码不能为空"); 
				AbsoluteSizeSpan ass = new AbsoluteSizeSpan(20, true);
				ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				user_password.setHint(new SpannedString(ss));
				break;
			}
			startProgressDialog(); //启动弹窗
			// Depends on startProgressDialog having just made progressDialog non-null.
			progressDialog.setCanceledOnTouchOutside(false);
			// The request runs off the main thread. The account and password fields it reads are
			// set just above.
			new Thread(runnable).start(); //开启请求	
			break;
		case R.id.forget_password://忘记密码
			Bundle bundle = new Bundle();
			// Type 0 tells ResetPasswordActivity the request came from the login screen.
			bundle.putInt("type", 0);//标识为登录中忘记密码
			ActivityJump.jumpActivity(getActivity(), ResetPasswordActivity.class,bundle);
			break;
		default:
			break;
		}
	}	
	/*
	 * 手机号和密码框提示语字体大小
	 */
	public void HintSize(){
		// Builds each hint as a span of absolute size 20 (dip), so the hint can have its own size
		// apart from the text size. The watchers and onClick rebuild hints the same way.
		SpannableString ss = new SpannableString("请输入手机号码"); 
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(20, true);
		ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		user_name.setHint(new SpannedString(ss));
		SpannableString sp = new SpannableString("请输入密码"); 
		AbsoluteSizeSpan spp = new AbsoluteSizeSpan(20, true);
		sp.setSpan(spp, 0, sp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		user_password.setHint(new SpannedString(sp));
	}
	/*
	 * 发送登录请求
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			LoginUtil loginUtil = new LoginUtil();
			// The password is passed through MD5.MD52String before sending. The raw value stays in
			// the password field for saving later.
			loginUtil.login(account, MD5.MD52String(password), new OnResultListener() {
				@Override
				public void onResult(boolean isSuccess, int result, Object data) {
					stopProgressDialog(); //关闭弹窗
					if (isSuccess) {
						// Stores the formatted account, the raw password and the user id from
						// Web.getgUserID(). commit() writes them at once, before the activity
						// finishes.
						SharedPreferences.Editor editor = sharedPreferences.edit(); 
						editor.putString("account", user_name.getText().toString());
						editor.putString("password", password);
						editor.putInt("userId", Web.getgUserID());
						editor.commit();
						ActivityJump.jumpActivity(getActivity(), MainActivity.class);
						// Ends the hosting activity so going back from MainActivity does not
						// return to the login screen.
						getActivity().finish();
					} else {//请求失败
						// On failure the data object is cast to String and shown as the toast
						// message.
						String msg = (String)data;//错误提示信息
						System.out.println("msg"+msg);
						Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	};  
	private void startProgressDialog(){ //加载弹窗
		// Reuses an existing dialog if one is still showing.
		if (progressDialog == null){ 
		   progressDialog = CustomProgressDialog.createDialog(getActivity());
		} progressDialog.show(); 
	}
	private void stopProgressDialog(){//取消弹窗
		if (progressDialog != null){ 
			progressDialog.dismiss(); 
			// Clearing the field lets the next startProgressDialog call create a new dialog.
			progressDialog = null;
		} 
	}
}
