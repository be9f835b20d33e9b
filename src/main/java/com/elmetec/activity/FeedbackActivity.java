/*
 * Collects feedback text of up to 128 characters and submits it for the current user. A
 * TextWatcher trims any excess before the cursor, shows the clear button and switches the submit
 * button's background between the empty and non-empty looks. On submit the text is checked for
 * emptiness, and a thread then reads it again and sends it through FeedBackUtil.getFeedBack.
 * Success shows a toast and closes the screen; failure shows the returned object as the toast
 * text.
 */
package com.elmetec.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetec.R;
import com.elmetec.application.LetterApplication;
import com.elmetec.feedback.FeedBackUtil;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;

/**
 * 
 * 用户反馈  
 *
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener{
	private ImageView back,cha;
	private TextView left,title_name;
	private EditText content;
	private Button tijiao;
	private String content1;
	/**
	 * Character limit; the toast below repeats 128 in its text, so both must change together.
	 */
	int number = 128;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		LetterApplication.addActivity(this);
		initView();
	}
	
	private void initView() {
		back=(ImageView) findViewById(R.id.title_img);
		left=(TextView) findViewById(R.id.left_tv);
		title_name=(TextView) findViewById(R.id.title_name);
		content=(EditText) findViewById(R.id.content);
		tijiao=(Button) findViewById(R.id.tijiao);
		cha=(ImageView) findViewById(R.id.cha);
		
		left.setVisibility(View.VISIBLE);
		left.setText("我的");
		title_name.setText("体验反馈");
		
		cha.setOnClickListener(this);
		back.setOnClickListener(this);
		left.setOnClickListener(this);
		tijiao.setOnClickListener(this);
				
		content.addTextChangedListener(new TextWatcher() {
			// Latest text recorded by onTextChanged and read in afterTextChanged.
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
				// Any change, including one that clears the text, shows the clear button; only the
				// clear click hides it.
				cha.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = content.getSelectionStart();
				selectionEnd = content.getSelectionEnd();
				// Over the limit, removes the excess characters before the cursor. For example, typing a
				// 129th character at the end removes [128,129) and puts the cursor back at 128.
				// setText runs this watcher again, but at 128 characters nothing more is removed.
				if (temp.length() > number) {
					int excess = temp.length() - number;
					// 光标放回被删除字符的位置
					int tempSelection = selectionStart - excess;
					// Pasting three characters at the end of 127 gives 130, so the excess is 2 and
					// [128,130) is removed, keeping one pasted character.
					s.delete(tempSelection, selectionEnd);
					content.setText(s);
					content.setSelection(tempSelection);
					// The length check below runs afterwards and replaces this background.
					tijiao.setBackgroundResource(R.drawable.anniuxuanzhong);
					Toast.makeText(FeedbackActivity.this, "最多只能输入128个字", Toast.LENGTH_SHORT).show();
					
				}
				// Empty text gets the anniu background and any other length gets back_selector.
				if (temp.length() == 0) {
					tijiao.setBackgroundResource(R.drawable.anniu);
				} else {
					tijiao.setBackgroundResource(R.drawable.back_selector);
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
		case R.id.cha:
			// setText fires the watcher, which shows the clear button again, so it must be hidden
			// after this line and not before.
			content.setText("");
			this.cha.setVisibility(View.GONE);
			break;
		case R.id.tijiao:
			content1 = content.getText().toString();
			// TextUtils.isEmpty checks length only, so text made only of spaces is still sent.
			if (TextUtils.isEmpty(content1)) {
			Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();;
			} else {
				new Thread(run).start();
			}
			break;
		}
	}
	
	//反馈
	Runnable run=new Runnable() {
		@Override
		public void run() {
			// The text is read again on the worker thread, so content1 takes the field's value at
			// send time.
			content1=content.getText().toString();
			FeedBackUtil feedBack=new FeedBackUtil();
			feedBack.getFeedBack(Web.getgUserID(), content1, new OnResultListener() {
				@Override
				public void onResult(boolean isSuccess, int errorCode, Object obj) {
					if (isSuccess) {
						Toast.makeText(FeedbackActivity.this, "提交成功!", Toast.LENGTH_SHORT).show();
						finish();
					}else{
						// On failure the result object is cast to String and used as the message.
						Toast.makeText(FeedbackActivity.this, (String) obj, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	};
}
