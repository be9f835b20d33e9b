/*
 * Edits two access switches for one friend and saves them to the server. The launching intent's
 * "access" code, 0 to 3, is split into the shared flags Constants.isSound and Constants.isSound2,
 * which drive the switches. Any switch change marks biaoji as 1; on leaving by the return button
 * or the back key, a changed screen packs the flags back into a code and posts it on a background
 * thread, finishing only when the server reports success, while an unchanged screen just finishes.
 */
package com.elmetec.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.elmetec.R;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.Constants;
import com.elmetec.friendMan.FriendManagementUtil;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;

/**
 * 设置权限
 **/
public class SetPermissionsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private int dstId, permissionstype, access;
	private ImageView return_button;
	boolean isChanged;
	/**
	 * Dirty marker: 0 until a switch changes, then 1, which decides whether leaving triggers a
	 * save.
	 */
	private int biaoji = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.permissions_diary);
		LetterApplication.addActivity(this);
		CompoundButton switchsound = (CompoundButton) findViewById(R.id.switchsound);
		CompoundButton switchsound2 = (CompoundButton) findViewById(R.id.switchsound2);
		return_button = (ImageView) findViewById(R.id.return_button);
		Bundle extras = getIntent().getExtras();
		dstId = extras.getInt("distID");
		access = extras.getInt("access");
		System.out.println("access" + access);
		// Code mapping: 0 turns both off, 1 only the first, 2 only the second, and any other
		// value, such as 3 or 7, turns both on.
		if (access == 0) {
			Constants.isSound = false;
			Constants.isSound2 = false;
		} else if (access == 1) {
			Constants.isSound = true;
			Constants.isSound2 = false;
		} else if (access == 2) {
			Constants.isSound = false;
			Constants.isSound2 = true;
		} else {
			Constants.isSound = true;
			Constants.isSound2 = true;
		}
		// Checked states are set before the listeners are attached, so the initial state does not
		// mark the screen as changed.
		switchsound.setChecked(Constants.isSound);
		switchsound2.setChecked(Constants.isSound2);
		switchsound.setOnCheckedChangeListener(this);
		switchsound2.setOnCheckedChangeListener(this);
		switchsound.setOnClickListener(this);
		switchsound2.setOnClickListener(this);
		return_button.setOnClickListener(this);
	}

	@Override
	 public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		biaoji = 1;
		 switch (buttonView.getId()) {
		 case R.id.switchsound:
		 Constants.isSound = isChecked;
		 break ;
		 case R.id.switchsound2:
			 Constants.isSound2 = isChecked;
		 break ;
		 }
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Inverse of the mapping in onCreate: first on and second off gives 1, second only
			// gives 2, both give 3, neither gives 0.
			if (Constants.isSound && Constants.isSound2) {
				permissionstype = 3;
			} else if (Constants.isSound) {
				permissionstype = 1;
			} else if (Constants.isSound2) {
				permissionstype = 2;
			} else {
				permissionstype = 0;
			}
			new FriendManagementUtil().setFriendPermission(Web.getgUserID(), dstId, permissionstype,
					new OnResultListener() {
				@Override
				public void onResult(boolean success, int errorCode, Object result) {
					if (success) {
						String result1 = (String) result;
						Toast.makeText(SetPermissionsActivity.this, result1, 0).show();
						// Finishing happens only on success; on failure the screen stays open with
						// biaoji still 1, so leaving again retries the save.
						finish();
					}
				}
			});
		}
	};

	private void initData() {
		new Thread(runnable).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.return_button:
				if (biaoji == 1) {
					initData();
				} else
					finish();
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (biaoji == 1) {
				initData();
			} else {
				finish();
			}
			// The default back handling is skipped, so the activity closes only through the finish
			// calls here or in the save callback.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
