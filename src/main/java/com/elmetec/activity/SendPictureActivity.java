/*
 * Lets the user forward a picture, whose path arrives in the launching intent's "SourcePath"
 * extra, either to one friend or to a group. onCreate reads the path and fetches the friend
 * database interface once. onResume calls init, which rebuilds the view wiring and reloads every
 * friend into the list each time the screen becomes visible. Tapping a friend row hands the path
 * and that friend's details to ChatActivity, the group entry hands only the path to
 * GroupListActivity, and the right-hand title text closes the screen.
 */
package com.elmetec.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.adapter.ContactsAdapter;
import com.elmetec.bean.FriendList;
import com.elmetec.chatutil.ChatActivity;
import com.elmetec.db.DBMFriend;
import com.elmetec.db.DatabaseManager;
import com.elmetec.db.IDatabaseManager;
import com.elmetec.util.ActivityJump;
import com.elmetec.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送照片到好友或群组
 */
public class SendPictureActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener  {

	/**
	 * Static handle to the most recently created instance, assigned at the end of onCreate.
	 */
	public static SendPictureActivity instance ;
	private IDatabaseManager.IDBMFriend DBMFriend;
	private ContactsAdapter adapter;
	private LinearLayout group_chat;
	private NoScrollListView mlistViw;
	private ImageView title_img;
	private TextView title_name, right_tv;
	/**
	 * Backs the adapter and is indexed by the clicked row position in onItemClick, so both must
	 * keep seeing this same list.
	 */
	private List<FriendList> list = new ArrayList<FriendList>();
	private ScrollView sv ;
	private String path;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_send_picture);
		DBMFriend = DatabaseManager.queryInterface(DBMFriend.class,IDatabaseManager.IDType.ID_FRIEND_DBM);
		path = getIntent().getExtras().getString("SourcePath");
		System.out.println("path "+path);
		instance = this;
	}

	@Override
	public void onResume() {
		init();
		super.onResume();
	}

	private void init() {
		group_chat = (LinearLayout) findViewById(R.id.group_chat);
		mlistViw = (NoScrollListView) findViewById(R.id.listView);
		title_img = (ImageView) findViewById(R.id.title_img);
		title_name = (TextView) findViewById(R.id.title_name);
		right_tv = (TextView) findViewById(R.id.right_tv);
		sv = (ScrollView) findViewById(R.id.sv);
		// Resets the scroll view to the top each time the screen resumes.
		sv.smoothScrollTo(0, 0);
		mlistViw.setDivider(null);
		title_img.setVisibility(View.GONE);
		title_name.setText("发送给");
		right_tv.setText("取消");
		right_tv.setOnClickListener(this);
		group_chat.setOnClickListener(this);
		mlistViw.setOnItemClickListener(this);
		// init runs on every resume, so the list is emptied before the query refills it; otherwise
		// each resume would append the friends again.
		list.clear() ;
		DBMFriend.queryAllFriends(list) ;
		adapter = new ContactsAdapter(this, list);
		mlistViw.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.right_tv:
				finish();
				break ;
			case R.id.group_chat:
				Bundle bundle = new Bundle() ;
				bundle.putString("path", path) ;
				ActivityJump.jumpActivity(this,GroupListActivity.class,bundle) ;
				break ;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		// Row position indexes the same list the adapter shows, so row 2 maps to list.get(2).
		bundle.putInt("destId",list.get(position).getUserId());
		bundle.putInt("chatType", 0);
		bundle.putString("path", path);
		// The friend's remark is shown as the chat name when non-empty, otherwise the account user
		// name.
		if (!TextUtils.isEmpty(list.get(position).getRemark()))
			bundle.putString("destName",list.get(position).getRemark());
		else
			bundle.putString("destName",list.get(position).getUserName());
		bundle.putString("destHead", list.get(position).getHeadPortrait());
		ActivityJump.jumpActivity(this, ChatActivity.class, bundle);
	}
}
