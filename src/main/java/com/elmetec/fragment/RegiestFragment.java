/*
 * Collects a nickname, a phone number, an SMS verification code and a password, then registers the
 * account, logs straight in and opens the main screen. onCreateView binds the views and attaches
 * watchers that reformat the phone number, cap the nickname and switch the register button's
 * background whenever every field passes its length check and the agreement toggle is on. Clicking
 * the code button starts a 60-second TimeCount lockout and asks ChcodeUtil for a code on a worker
 * thread. Clicking register copies the fields into shared String fields and starts run_register,
 * which chains RegisterUtil, LoginUtil, SharedPreferences and DatabaseManager. The agreement link
 * opens a full-screen PopupWindow that the back key dismisses.
 */
package com.elmetec.fragment;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.elmetec.R;
import com.elmetec.activity.MainActivity;
import com.elmetec.application.LetterApplication;
import com.elmetec.chcode.ChcodeUtil;
import com.elmetec.db.DatabaseManager;
import com.elmetec.login.LoginUtil;
import com.elmetec.reg.RegisterUtil;
import com.elmetec.util.ActivityJump;
import com.elmetec.view.ClearEditText;
import com.elmetec.web.util.OnResultListener;
import com.uns.util.MD5;

/**
 * Acts as its own focus, toggle and click listener, so one onFocusChange, one onCheckedChanged and
 * one onClick branch on the view that fired.
 */
public class RegiestFragment extends Fragment implements View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	
	private ClearEditText white,password,sms_code;
	private ImageView name_picture,phone_number_picture,sms_code_picture,password_picture;
	private EditText phone;
	private Button verification_code,registered;
	private ToggleButton Agreed_to;
	private TextView agreement;
	/**
	 * Mirrors the agreement toggle; it starts true, so the agreement counts as given until the
	 * toggle reports a change.
	 */
	private boolean isChecked = true;
	/**
	 * Snapshots of nickname, space-free phone, password and code, written on the UI thread just
	 * before a worker thread starts and read by that thread.
	 */
	private String wh,ph,pa,sms ;
	private ImageView line1,line2,line3,line4;
	/**
	 * Maximum nickname length, enforced in the nickname watcher.
	 */
	private int num=10;
	/**
	 * Lockout timer for the code button, built once per view and restarted by each MyThread2.
	 */
	private TimeCount time ;
	/**
	 * Assigned only after a successful login, inside run_register.
	 */
	private SharedPreferences sharedPreferences;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view  = inflater.inflate(R.layout.fragment_registered, null);
		white = (ClearEditText) view.findViewById(R.id.white);
		phone = (EditText) view.findViewById(R.id.phone);
		sms_code = (ClearEditText) view.findViewById(R.id.sms_code);
		password = (ClearEditText) view.findViewById(R.id.password);
		name_picture = (ImageView) view.findViewById(R.id.name_picture);
		phone_number_picture = (ImageView) view.findViewById(R.id.phone_number_picture);
		sms_code_picture = (ImageView) view.findViewById(R.id.sms_code_picture);
		password_picture = (ImageView) view.findViewById(R.id.password_picture);
		verification_code = (Button) view.findViewById(R.id.verification_code);
		Agreed_to = (ToggleButton) view.findViewById(R.id.Agreed_to);
		registered = (Button) view.findViewById(R.id.registered);
		agreement = (TextView) view.findViewById(R.id.agreement);
		line1 = (ImageView) view.findViewById(R.id.line_1);
		line2 = (ImageView) view.findViewById(R.id.line_2);
		line3= (ImageView) view.findViewById(R.id.line_3);
		line4 = (ImageView) view.findViewById(R.id.line_4);
		// Runs for 60000 ms and ticks every 1000 ms, so the code button counts down from about 59
		// seconds.
		time = new TimeCount(60000, 1000);
		setHintSize();
		//给输入框设置焦点监听
		white.setOnFocusChangeListener(this);
		phone.setOnFocusChangeListener(this);
		sms_code.setOnFocusChangeListener(this);
		password.setOnFocusChangeListener(this);
		//给勾选按钮设置选择状态监听
		Agreed_to.setOnCheckedChangeListener(this);
		//给相关按钮设置点击监听
		registered.setOnClickListener(this);
		verification_code.setOnClickListener(this);
		agreement.setOnClickListener(this);
		//昵称输入监听
		white.addTextChangedListener(new TextWatcher() {
			//获取光标位置
			private int editStart,editEnd;
			//改变前的字符串
			private CharSequence temp;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Keeps the sequence passed in before the edit, so afterTextChanged can check it
				// against the limit in num.
				temp = s;
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Any edit restores the grey default hint, replacing the yellow "empty" hint that
				// a failed register click may have set.
				white.setHintTextColor(getResources().getColor(R.color.title_unselect_bg));
				SpannableString ss = new SpannableString("家人熟悉的昵称");
				AbsoluteSizeSpan ass = new AbsoluteSizeSpan(20,true);
				ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				white.setHint(new SpannedString(ss));
				// The button only changes its look; onClick still runs its own checks. A length of
				// 13 means the 11 digits plus the two spaces added by the phone watcher.
				if (white.getText().toString().length()>0&&phone.getText().toString().length()==13&&sms_code.getText().toString().length()>=4&&password.getText().toString().length()>=6&&isChecked==true) {
					
					registered.setBackgroundResource(R.drawable.anniuxuanzhong);
				}else {
					registered.setBackgroundResource(R.drawable.anniu);
				}
				int number = num - s.length();
				editStart = white.getSelectionStart();
                editEnd = white.getSelectionEnd();
                // When the text is over 10 characters, the span from one before the cursor to the
                // selection end is cut. For example, typing an 11th character at the end deletes
                // just that character.
                if (temp.length() > num) {
                    // Writing the trimmed text back fires this watcher again, but by then the
                    // length is within the limit, so the branch does not repeat.
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editEnd;
                   
                    white.setText(s);
                    white.setSelection(tempSelection);
                    Toast.makeText(getActivity(), "昵称不能超过10个字", Toast.LENGTH_SHORT).show();
                }
			}
		});
		//给手机号加空格
		phone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
					// Rebuilds the number as 3-4-4 digit groups. Typing "1384" yields "138 4", and
					// a full number ends as "138 1234 5678", 13 characters long.
					if (s == null || s.length() == 0) return;
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < s.length(); i++) {
						// Spaces are dropped except at indices 3 and 8, so stray or shifted spaces
						// vanish and the separators are rebuilt.
						if (i != 3 && i != 8 && s.charAt(i) == ' ') {
							continue;
						} else {
							sb.append(s.charAt(i));
							// When the builder reaches length 4 or 9 with a digit last, a space
							// goes in before that digit, pushing it into the next group.
							if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
								sb.insert(sb.length() - 1,' ');
							}
						}
					}
					// setText re-enters this method; on that pass the built string equals the
					// input, which stops the recursion.
					if (!sb.toString().equals(s.toString())) {
						// Keeps the cursor after the edited character. Typing '4' into "138"
						// (start 3, before 0) puts a space at index 3, so the cursor moves from 4
						// to 5, behind the '4'.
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
						// The caret would otherwise fall to the start of the field after setText,
						// so the computed index is applied straight after.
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
				// Same hint reset as the nickname field, undoing an earlier "empty" warning.
				phone.setHintTextColor(getResources().getColor(R.color.title_unselect_bg));
				SpannableString sp = new SpannableString("请输入手机号码");
				AbsoluteSizeSpan spp = new AbsoluteSizeSpan(20,true);
				sp.setSpan(spp, 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				phone.setHint(new SpannedString(sp));
				// Same readiness rule as the other watchers. It is repeated in each one because
				// any field can be the one that completes the form.
				if (white.getText().toString().length()>0&&phone.getText().toString().length()==13&&sms_code.getText().toString().length()>=4&&password.getText().toString().length()>=6&&isChecked==true) {
					registered.setBackgroundResource(R.drawable.anniuxuanzhong);
				}else {
					registered.setBackgroundResource(R.drawable.anniu);
				}
			}
		});
		
		//验证码监听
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
				sms_code.setHintTextColor(getResources().getColor(R.color.title_unselect_bg));
				SpannableString sms = new SpannableString("请输入验证码");
				AbsoluteSizeSpan smss = new AbsoluteSizeSpan(20,true);
				sms.setSpan(smss, 0, sms.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				sms_code.setHint(new SpannedString(sms));
				if (white.getText().toString().length()>0&&phone.getText().toString().length()==13&&sms_code.getText().toString().length()>=4&&password.getText().toString().length()>=6&&isChecked==true) {
					registered.setBackgroundResource(R.drawable.anniuxuanzhong);
				}else {
					registered.setBackgroundResource(R.drawable.anniu);
				}
			}
		});
		//密码输入监听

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
				password.setHintTextColor(getResources().getColor(R.color.title_unselect_bg));
				SpannableString pws = new SpannableString("请输入6至20位密码");
				AbsoluteSizeSpan pwss = new AbsoluteSizeSpan(20,true);
				pws.setSpan(pwss, 0, pws.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				password.setHint(new SpannedString(pws));
				if (white.getText().toString().length()>0&&phone.getText().toString().length()==13&&sms_code.getText().toString().length()>=4&&password.getText().toString().length()>=6&&isChecked==true) {
					registered.setBackgroundResource(R.drawable.anniuxuanzhong);
				}else {
					registered.setBackgroundResource(R.drawable.anniu);
				}
			}
		});
		return view;
	}
	
	//选中后输入框下面加粗
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Highlights the underline and icon of the focused field and resets them when focus
		// leaves.
		switch (v.getId()) {
		case R.id.white:
			// Forwards the event to the ClearEditText's own handler, which this listener replaces.
			// The plain EditText for the phone has no such call.
			white.onFocusChange(v, hasFocus);
			if (hasFocus) {
				line1.setBackgroundResource(R.drawable.fengexianxuanzhong);
				name_picture.setBackgroundResource(R.drawable.nichengxuanzhong);
			}else {
				line1.setBackgroundResource(R.drawable.fengexian);
				name_picture.setBackgroundResource(R.drawable.nicheng);
			}
			break;
		case R.id.phone:
			
			//如果手机输入框有焦点就显示验证码按钮
			if (hasFocus) {
				// The code button is made visible only here, the first time the phone field takes
				// focus.
				verification_code.setVisibility(View.VISIBLE); 
				line2.setBackgroundResource(R.drawable.fengexianxuanzhong);
				phone_number_picture.setBackgroundResource(R.drawable.shurushoujihaoxuanzhong);
					
			}else {
				line2.setBackgroundResource(R.drawable.fengexian);
				phone_number_picture.setBackgroundResource(R.drawable.shurushoujihao);
			}
			break;
		case R.id.sms_code:
			sms_code.onFocusChange(v, hasFocus);
			if (hasFocus) {
				line3.setBackgroundResource(R.drawable.fengexianxuanzhong);
				sms_code_picture.setBackgroundResource(R.drawable.yanzhengmaxuanzhong);
			}else {
				line3.setBackgroundResource(R.drawable.fengexian);
				sms_code_picture.setBackgroundResource(R.drawable.yanzhengma);
			}
			break;
		case R.id.password:
			password.onFocusChange(v, hasFocus);
			if (hasFocus) {
				line4.setBackgroundResource(R.drawable.fengexianxuanzhong);
				password_picture.setBackgroundResource(R.drawable.mimaxuanzhong);
			}else{
				line4.setBackgroundResource(R.drawable.fengexian);
				password_picture.setBackgroundResource(R.drawable.mima);
			}
		default:
			break;
		}
		
	}
	
	//查看是否同意注册协议
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		System.out.println("是否同意"+isChecked);
		// The parameter shadows the field, so the field is updated through this.
		this.isChecked = isChecked;
		// Unlike the text watchers, this check reads the parameter, though it now holds the same
		// value as the field.
		if (white.getText().toString().length()>0&&phone.getText().toString().length()==13&&sms_code.getText().toString().length()>=4&&password.getText().toString().length()>=6&&isChecked==true) {
			registered.setBackgroundResource(R.drawable.anniuxuanzhong);
		}else {
			registered.setBackgroundResource(R.drawable.anniu);
		}
	}
	//设置输入框提示文字的大小
	public void setHintSize(){
		// Sets each field's hint through an AbsoluteSizeSpan of 20 dip, so hints draw at that size
		// independently of the text size. The watchers reapply the same text after edits.
		SpannableString ss = new SpannableString("家人熟悉的昵称");
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(20,true);
		ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		white.setHint(new SpannedString(ss));
		SpannableString sp = new SpannableString("请输入手机号码");
		AbsoluteSizeSpan spp = new AbsoluteSizeSpan(20,true);
		sp.setSpan(spp, 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		phone.setHint(new SpannedString(sp));
		SpannableString sms = new SpannableString("请输入验证码");
		AbsoluteSizeSpan smss = new AbsoluteSizeSpan(20,true);
		sms.setSpan(smss, 0, sms.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sms_code.setHint(new SpannedString(sms));
		SpannableString pws = new SpannableString("请输入6至20位密码");
		AbsoluteSizeSpan pwss = new AbsoluteSizeSpan(20,true);
		pws.setSpan(pwss, 0, pws.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		password.setHint(new SpannedString(pws));
	}
	
	
	class TimeCount extends CountDownTimer{

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the label, background and clickability that onTick changed, re-enabling a
			// new code request.
			verification_code.setText("验证码");
			verification_code.setBackgroundResource(R.drawable.yanzhengma2);
			verification_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Blocks repeat requests on every tick of the lockout.
			verification_code.setClickable(false);
			verification_code.setBackgroundResource(R.color.yanzhenma);
			// Shows whole seconds left. A tick at 42500 ms reads "42秒" because of integer
			// division.
			verification_code.setText(millisUntilFinished/1000+ "秒");
		}
		
	}
	//点击事件
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agreement://弹出协议
			System.out.println("dianji");
			showPoupWindow();
			break;
		case R.id.verification_code:
			// An empty number shows a yellow hint and nothing is sent. A partial number gets a
			// toast, and only the full 13-character form reaches MyThread2.
			if (TextUtils.isEmpty(phone.getText().toString())) {
				phone.setHintTextColor(getResources().getColor(R.color.yellow1));
				SpannableString ss = new SpannableString("手机号码不能为空");
				AbsoluteSizeSpan ass = new AbsoluteSizeSpan(20,true);
				ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				phone.setHint(new SpannedString(ss));
			}else if (phone.getText().toString().length()< 13) {
				Toast.makeText(getActivity(), "手机号码不足11位", Toast.LENGTH_SHORT).show();
			}else {
				// MyThread2 recomputes the same value from the field, so this assignment is
				// repeated there.
				ph =phone.getText().toString().replace(" ", "");
				//获取验证码
				new MyThread2().start();
			}
			break;
		case R.id.registered:
			// Checks run in field order and stop at the first empty one, flagging it in yellow.
			// Lengths are not checked here, only emptiness and the agreement.
			if (TextUtils.isEmpty(white.getText().toString())) {
				white.setHintTextColor(getResources().getColor(R.color.yellow1));
				SpannableString ss = new SpannableString("昵称不能为空");
				AbsoluteSizeSpan ass = new AbsoluteSizeSpan(20,true);
				ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				white.setHint(new SpannedString(ss));
			}else if (TextUtils.isEmpty(phone.getText().toString())) {
				phone.setHintTextColor(getResources().getColor(R.color.yellow1));
				SpannableString ss = new SpannableString("手机号码不能为空");
				AbsoluteSizeSpan ass = new AbsoluteSizeSpan(20,true);
				ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				phone.setHint(new SpannedString(ss));
			}else if (TextUtils.isEmpty(sms_code.getText().toString())) {
				sms_code.setHintTextColor(getResources().getColor(R.color.yellow1));
				SpannableString ss = new SpannableString("验证码不能为空");
				AbsoluteSizeSpan ass = new AbsoluteSizeSpan(20,true);
				ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				sms_code.setHint(new SpannedString(ss));
			}else if (TextUtils.isEmpty(password.getText().toString().trim())) {
				password.setHintTextColor(getResources().getColor(R.color.yellow1));
				SpannableString ss = new SpannableString("密码不能为空");
				AbsoluteSizeSpan ass = new AbsoluteSizeSpan(20,true);
				ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				password.setHint(new SpannedString(ss));
			}else if (isChecked==false) {
				Toast.makeText(getActivity(), "请同意协议", Toast.LENGTH_SHORT).show();
			}else {
				// Copied on the UI thread before the worker starts, because run_register reads
				// these fields rather than the views.
				wh = white.getText().toString();
				ph = phone.getText().toString().replace(" ", "");
				sms = sms_code.getText().toString();
				pa = password.getText().toString();
				//注册线程
				new Thread(run_register).start();
			}
			break;
		 
		}
	}
	//用户注册线程
	Runnable run_register = new Runnable() {
		
		@Override
		public void run() {
			// The phone is sent as a long parsed from the space-free digits, and the password as
			// the MD5 result of the raw text. The same transformed password is reused for the
			// login below.
			new RegisterUtil().register("", wh, Long.parseLong(ph), sms, MD5.MD52String(pa), new OnResultListener() {
				
				@Override
				public void onResult(boolean is, int id, Object obj) {
					// On failure, obj is read as a message String for the toast. On success, it is
					// read as an Integer id.
					if (is) {
						Toast.makeText(getActivity(), "注册成功", Toast.LENGTH_SHORT).show();
						int uuid = (Integer)obj;
						// The account string is rebuilt by parsing and printing the number, so it
						// matches what register received.
						new LoginUtil().login(Long.parseLong(ph)+"", MD5.MD52String(pa), new OnResultListener() {
							
							@Override
							public void onResult(boolean is, int id, Object obj) {
								if (is) {
									int uuid = (Integer)obj;
									
									// Stores the session in the private "userInfo" preferences:
									// "account", the raw password text (not the hash) under
									// "password", and "userId".
									sharedPreferences = getActivity().getSharedPreferences("userInfo", getActivity().MODE_PRIVATE);
									//数据库初始化
									DatabaseManager.init(LetterApplication.getContext(),uuid+"");
									// DatabaseManager is initialised with the new user id before
									// the main screen is opened, which is the order the jump
									// relies on.
									SharedPreferences.Editor editor = sharedPreferences.edit();
									//账号密码记入本地
									editor.putString("account", Long.parseLong(ph)+"");
									editor.putString("password", pa);
									editor.putInt("userId", uuid);
									// commit writes synchronously, so the values are stored before
									// MainActivity starts and this activity finishes.
									editor.commit();
									ActivityJump.jumpActivity(getActivity(), MainActivity.class);
									getActivity().finish();
								}else {
									String msg = (String)obj;
									Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
								}
								
							}
						});
					}else{
						String msg = (String)obj;
						Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
					}
				}
			});
			
		}
	};
	
	class MyThread2  extends Thread{

		@Override
		public void run() {
			
			// The lockout starts before the request is sent and is not cancelled if the request
			// fails.
			time.start();
			ph = phone.getText().toString().replace(" ", "");
			// Passes the number as a long and a fixed type argument of 0. On success, the returned
			// String is read but not used. Only failures reach the user as a toast.
			new ChcodeUtil().getChcode(Long.parseLong(ph), 0, new OnResultListener() {
				
				@Override
				public void onResult(boolean is, int id, Object obj) {
					if (is) {
						String s =(String)obj;
					}else {
						String msg = (String)obj;
						Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
					}
					
				}
			});
			
		}
		
	}
	PopupWindow menuWindow;
	/**
	 * Inflates popup_view into a window the size of the screen, with the popwindowbg colour behind
	 * it.
	 */
	private void showPoupWindow() {
		
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_view, null);
        /**
         * 创建PopupWindow对象，指定宽度和高度
         */
        menuWindow = new PopupWindow(view);
        // Both dimensions use MATCH_PARENT, so the popup covers the whole window. The y offset of
        // 50 in showAtLocation only shifts it down.
        menuWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        menuWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        /** 设置动画效果 */
        menuWindow.setAnimationStyle(R.style.main_menu_animstyle);
        /** 设置背景 */
        menuWindow.setBackgroundDrawable(new ColorDrawable(getActivity().getResources().getColor(R.color.popwindowbg)));
        
        /**设置可以获得焦点*/
        menuWindow.setFocusable(true);
        /**设置弹窗内可点击*/
        menuWindow.setTouchable(true);
        /**
         * 以协议控件所在窗口为基准，纵向偏移50显示
         */
        menuWindow.showAtLocation((View) getActivity().findViewById(R.id.agreement),Gravity.NO_GRAVITY, 0, 50);
       
        // The window is focusable, so key events reach its content view, and this listener handles
        // the back key.
        view.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on ACTION_DOWN stops the matching ACTION_UP from running the
				// dismissal a second time.
				if (event.getAction()==KeyEvent.ACTION_DOWN) {
					if (keyCode==KeyEvent.KEYCODE_BACK) {
						menuWindow.dismiss();
						menuWindow =null;
					}
				}
				// Returning false leaves the event unconsumed, so other handlers still receive the
				// back key.
				return false;
			}
		});
	}
	
	
}
