/*
 * Settings hub: list rows open the notification, cache, account safety and about screens, and the
 * quit button opens a bottom dialog. The dialog's buttons share this activity's onClick, which
 * also handles logout and closing the app. Logout clears the saved password, logs out through the
 * native layer, clears the user name, deletes the current user's database, finishes MainActivity,
 * stops push delivery, reports the device with type 2, resets the user ID to 0 and opens the login
 * screen.
 */
package com.elmetec.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.rensabex.ndk.JNI;
import com.elmetec.R;
import com.elmetec.addUserDevice.AddUserDeviceUtil;
import com.elmetec.application.LetterApplication;
import com.elmetec.db.DatabaseManager;
import com.elmetec.util.ActivityJump;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;

public class SettingActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView left, title_name;
	private ImageView back;
	private LinearLayout sound, clear, safe, about;
	/**
	 * Set by showDialogPick; the dialog buttons dismiss it through this field.
	 */
	private Dialog dialog;
	private Button quit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		LetterApplication.addActivity(this);
		initView();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.title_img);
		left = (TextView) findViewById(R.id.left_tv);
		title_name = (TextView) findViewById(R.id.title_name);
		sound = (LinearLayout) findViewById(R.id.sound);
		clear = (LinearLayout) findViewById(R.id.clear);
		safe = (LinearLayout) findViewById(R.id.safe);
		about = (LinearLayout) findViewById(R.id.about);
		quit = (Button) findViewById(R.id.quit);
		left.setVisibility(View.VISIBLE);
		left.setText("我的");
		title_name.setText("设置");
		back.setOnClickListener(this);
		left.setOnClickListener(this);
		sound.setOnClickListener(this);
		clear.setOnClickListener(this);
		safe.setOnClickListener(this);
		about.setOnClickListener(this);
		quit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			// The back icon and the "我的" label both just close this screen.
			case R.id.title_img:
			case R.id.left_tv:
				finish();
				break;
			case R.id.sound:
				ActivityJump.jumpActivity(this, SoundActivity.class);
				break;
			case R.id.clear:
				ActivityJump.jumpActivity(this, ClearCacheActivity.class);
				break;
			case R.id.safe:
				ActivityJump.jumpActivity(this, AccountSafeActivity.class);
				break;
			case R.id.about:
				ActivityJump.jumpActivity(this, AboutLetterActivity.class);
				break;
			case R.id.quit:
				showDialogPick();
				break;
			// These ids belong to the view inflated in showDialogPick, so they reach onClick only
			// after that dialog has been built.
			case R.id.tuichu:
				SharedPreferences mPerferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		    	SharedPreferences.Editor editor = mPerferences.edit();//获取编辑器
		    	editor.putString("password", null);
		    	editor.commit();//提交修改
				JNI.loginOutClassRoom();
				Web.setUserName(null);
				// The database is named after the user ID, so it must be deleted before the ID is
				// reset to 0 below.
				DatabaseManager.deleteDatabase(this, Web.getgUserID()+"");
				dialog.dismiss();
				MainActivity.instance.finish();
				JPushInterface.stopPush(getApplication());
				// The device report also uses the ID before it is reset; its result is ignored.
				new AddUserDeviceUtil().addUserDevice(Web.getgUserID(), 2, "", new OnResultListener(){
					@Override
					public void onResult(boolean success, int errorCode, Object result) {}
				});
				Web.setUserID(0);
				// Login is started before this activity finishes, so it becomes the visible
				// screen.
				ActivityJump.jumpActivity(this, LoginActivity.class);
				finish();
				break;
			case R.id.cancel_1:
				dialog.dismiss() ;
				break ;
			case R.id.delete:// 关闭应用
				LetterApplication.close();
				break;
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
	
	@SuppressWarnings("deprecation")
	private void showDialogPick() {
		// The dialog view is inflated fresh each time, and its three buttons route back to onClick
		// above.
		View inflate = LayoutInflater.from(this).inflate(R.layout.item_choose_letter_count, null);
		inflate.findViewById(R.id.tuichu).setOnClickListener(this);
		inflate.findViewById(R.id.cancel_1).setOnClickListener(this);
		inflate.findViewById(R.id.delete).setOnClickListener(this);
		inflate.findViewById(R.id.tuichu).setVisibility(View.VISIBLE) ;
		TextView delete1 = ((TextView) inflate.findViewById(R.id.delete1)) ;
		// The delete button's label is set to "关闭Q信", matching its close-the-app action.
		delete1.setText("关闭Q信") ;
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(inflate, new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// A vertical offset equal to the screen height, with full width and wrap-content height,
		// pushes the dialog to the bottom edge.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 设置显示位置
		wl.width = ViewGroup.LayoutParams.FILL_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
}
