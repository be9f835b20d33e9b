/*
 * Shows the start screen for a group chat: the back icon closes it, and the right icon only shows
 * a short waiting toast.
 */
package com.elmetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetec.R;
import com.elmetec.application.LetterApplication;

public class GroupChatActivity extends BaseActivity implements View.OnClickListener{
	private ImageView back,qunbiao;
	private TextView title_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_chat);
		LetterApplication.addActivity(this);
		init();
	}
	
	private void init(){
		back = (ImageView) findViewById(R.id.title_img);
		title_name = (TextView) findViewById(R.id.title_name);
		qunbiao= (ImageView) findViewById(R.id.right_iv);
		qunbiao.setVisibility(View.VISIBLE);
		// The parentheses in the title stay empty; no member count is filled in here.
		title_name.setText("发起群聊()");
		qunbiao.setOnClickListener(this);
		back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_img:
			finish();
			break;
		case R.id.right_iv:
			Toast.makeText(GroupChatActivity.this, "稍等.....", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

}
