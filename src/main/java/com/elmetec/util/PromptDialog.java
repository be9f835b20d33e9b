/*
 * Wraps an Android Dialog in one of two forms: a two-option sex chooser built by the one-argument
 * constructor, or a text-entry prompt whose title, keyboard and validation depend on an integer
 * type. Choices and accepted input leave through the Dialogsexcallback or Dialogcallback
 * interface. Callers must register these through the setters before the user taps, and each tap
 * handler closes the dialog afterwards. show, hide and dismiss forward to the wrapped Dialog.
 */
package com.elmetec.util;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetec.R;

/**
 * 带提示的对话框
 */
public class PromptDialog {
	private EditText editText;
	private LinearLayout sex;
	private LinearLayout sex1;

	private LinearLayout cancel;
	private LinearLayout sure;
	private Dialog dialog;
	private TextView right_pro;
	private TextView title;
	private TextView tv;
	private TextView man;
	private TextView women;
	private int height;
	/**
	 * Receives the chosen label and the clicked row's view ID. It must be set before a sex option
	 * is tapped, because the click handlers call it directly.
	 */
	Dialogsexcallback dialogsexcallback;
	/**
	 * Receives the text accepted by the confirm button. It must be set before that button is
	 * tapped.
	 */
	Dialogcallback dialogcallback;
	private Context context;
	/**
	 * Type codes handled: 0 nickname, 1 name, 3 email, 4 notice text in place of the editor, 5
	 * height in cm, 6 weight in kg. Other values keep the layout's title and skip validation.
	 */
	private int type;
	public  PromptDialog(Context context){
		setSexChecked(context);
	}

	/**
	 * The listeners built here read the final parameters rather than these fields.
	 */
	public PromptDialog(Context context, int type) {
		setCustomDialog(context,type);
		this.context=context;
		this.type=type;
		
	}

	/**
	 * Tapping either row sends that row's label text (from man or women) and the row's view ID to
	 * dialogsexcallback, then closes the dialog.
	 */
	private void setSexChecked(Context context) {
		dialog = new Dialog(context, R.style.time_dialog);
		
		dialog.setContentView(R.layout.item_sex_dialog);

		title = (TextView) dialog.findViewById(R.id.title);
		man = (TextView) dialog.findViewById(R.id.man);
		women = (TextView) dialog.findViewById(R.id.women);

		sex = (LinearLayout) dialog.findViewById(R.id.sex);
		sex1 = (LinearLayout) dialog.findViewById(R.id.sex1);


		WindowManager windowManager = (WindowManager) context
				.getSystemService("window");
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Dialog width is the screen width less 80 pixels, e.g. 1080 becomes 1000. Height wraps
		// the content.
		lp.width = (int) (display.getWidth() - 80);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);

		dialog.setCanceledOnTouchOutside(true);
		sex.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogsexcallback.dialogdo(man.getText().toString(),v.getId());
				dismiss();
			}
		});

		sex1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogsexcallback.dialogdo(women.getText().toString(),v.getId());
				dismiss();
			}
		});

	}
	/**
	 * context and type are final so the anonymous listeners below can capture them.
	 */
	private void setCustomDialog(final Context context, final int type) {
		dialog = new Dialog(context, R.style.dialog);
		
		dialog.setContentView(R.layout.item_prompt_dialog);


		title = (TextView) dialog.findViewById(R.id.title);
		right_pro = (TextView) dialog.findViewById(R.id.right_pro);
		tv = (TextView) dialog.findViewById(R.id.tv);
		editText = (EditText) dialog.findViewById(R.id.editText);

		cancel = (LinearLayout) dialog.findViewById(R.id.cancel);
		sure = (LinearLayout) dialog.findViewById(R.id.sure);
		WindowManager windowManager = (WindowManager) context
				.getSystemService("window");
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = (int) (display.getWidth() - 80);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);

		dialog.setCanceledOnTouchOutside(true);
		
		// Only height and weight show a unit label beside the field.
		if (type == 5) {
			right_pro.setVisibility(View.VISIBLE);
			right_pro.setText("cm");
		} else if (type == 6) {
			right_pro.setVisibility(View.VISIBLE);
			right_pro.setText("kg");
		} else {
			right_pro.setVisibility(View.GONE);
		}
		
		//设置EditText只允许输入数字的方法
		if (type == 5 || type == 6) {
			// Requests a phone-number keypad. The \d+ check on confirm rejects any non-digit
			// characters that keypad still allows.
			editText.setInputType(InputType.TYPE_CLASS_PHONE);
			editText.addTextChangedListener(new TextWatcher() {  
			    
				 private CharSequence temp;  
				 private int selectionStart ;  
				 private int selectionEnd ;  
					
				@Override  
				public void onTextChanged(CharSequence s, int start, int before,  
		                int count) {  
		            // Keeps the latest text so afterTextChanged can check its length.
		            temp = s;  
		        }  
		        @Override  
		        public void beforeTextChanged(CharSequence s, int start, int count,  
		                int after) {  
		        }  
		        @Override  
		        public void afterTextChanged(Editable s) {  
		            // 设置最多只能输入3位数    
		            selectionStart = editText.getSelectionStart();  
		            selectionEnd = editText.getSelectionEnd();  
		            // Past three characters, the character just before the cursor is removed and
		            // the text is written back, e.g. typing 1234 leaves 123. The watcher then runs
		            // again on three characters and stops.
		            if (temp.length() > 3) {  
		                s.delete(selectionStart - 1, selectionEnd);  
		                int tempSelection = selectionEnd;  
		                editText.setText(s);  
		                editText.setSelection(tempSelection);
		            }  
		        }
			});
		}
		
		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断条件
				switch (type) {
				// The name must have 1 to 10 characters. The text is not trimmed here, so spaces
				// count.
				case 1:
					if (editText.getText().toString().length() == 0) {
						Toast.makeText(context, "请输入您的姓名", Toast.LENGTH_SHORT)
								.show();
						return;
					} else if (editText.getText().toString().length() > 10) {
						Toast.makeText(context, "名字最多只能是10个字",
								Toast.LENGTH_SHORT).show();
						return;
					}
					break;
				case 3:
					// Email validity is decided entirely by Checker.checkEmail, and an empty entry
					// is passed to it as well.
					boolean b=Checker.checkEmail(editText.getText().toString());
					if (!b) {
						Toast.makeText(context,"邮箱格式不正确,请重新输入!", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					break;
				case 5:
					String str=editText.getText().toString().trim();
					if (str.length() == 0) {
						Toast.makeText(context, "请输入您的身高", Toast.LENGTH_SHORT)
								.show();
						return;
					}else if(!str.matches("\\d+")||Long.parseLong(str)>300||Long.parseLong(str)<120){
						Toast.makeText(context, "请输入120-300之间的数值", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					break;
				case 6:
					String weight=editText.getText().toString().trim();
					if (weight.length() == 0) {
						Toast.makeText(context, "请输入您的体重", Toast.LENGTH_SHORT)
								.show();
						return;
					}else if(!weight.matches("\\d+")||Integer.parseInt(weight)<0||Integer.parseInt(weight)>300){
						Toast.makeText(context, "体重不能超过300", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					break;
				
				default:
					break;
				}
				

				// Every type that reaches here, including 4 and any unvalidated type, sends the
				// untrimmed editor text.
				dialogcallback.dialogdo(editText.getText().toString());
				dismiss();
			}
		});

		// Cancel closes the dialog without calling any callback.
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Titles are set after the listeners. Type 4 also hides the editor and shows the static
		// text view instead.
		switch (type) {
		case 0:
			title.setText("昵称");
			break;
		case 1:
			title.setText("姓名");
			break;
		case 3:
			title.setText("邮箱");
			break;
		case 4:
			title.setText("提示");
			editText.setVisibility(View.GONE);
			tv.setVisibility(View.VISIBLE);
			break;
		case 5:
			title.setText("身高");
			break;
		case 6:
			title.setText("体重");
			break;
			
		default:
			break;
		}

	}

	public void show() {
		dialog.show();
	}

	/**
	 * hide keeps the dialog so show can display it again, while dismiss releases it.
	 */
	public void hide() {
		dialog.hide();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public void setDialogsexcallback(Dialogsexcallback dialogsexcallback) {
		this.dialogsexcallback = dialogsexcallback;
	}

	public void setDialogCallback(Dialogcallback dialogcallback) {
		this.dialogcallback = dialogcallback;
	}

	public interface Dialogcallback {
		void dialogdo(String string);
	}

	public interface Dialogsexcallback {
		void dialogdo(String sex,int id);
	}

}
