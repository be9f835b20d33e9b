/*
 * Lets the user pick one friend from the local friend table and returns that friend's id,
 * portrait, remark and name to the caller. The list is read again from the database on every
 * resume and shown through ChooseFriendAdapter. The "type" extra defaults to 0. It sets the label
 * beside the back icon, and when it is 1, the title-bar back controls refuse to close the screen
 * until a friend is chosen.
 */
package com.elmetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetec.R;
import com.elmetec.adapter.ChooseFriendAdapter;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.FriendList;
import com.elmetec.db.DBMFriend;
import com.elmetec.db.DatabaseManager;
import com.elmetec.db.IDatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class ChooseFriendActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView back;
	private TextView left;
	private TextView title_name;
	private ChooseFriendAdapter adapter;
	private ListView mListView;
	/**
	 * Static, so it is shared by all instances. onItemClick indexes it by position, which matches
	 * the adapter because the adapter is given this same list.
	 */
	private static List<FriendList> mList = null;
	private DBMFriend friend;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_friend);
		LetterApplication.addActivity(this);
		friend = DatabaseManager.queryInterface(DBMFriend.class,
				IDatabaseManager.IDType.ID_FRIEND_DBM);
		type = getIntent().getIntExtra("type", 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initView();
	}

	public void initView() {
		mList = new ArrayList<FriendList>();
		mList.clear();
		// queryAllFriends fills the list it is given.
		friend.queryAllFriends(mList);
		back = (ImageView) findViewById(R.id.title_img);
		left = (TextView) findViewById(R.id.left_tv);
		title_name = (TextView) findViewById(R.id.title_name);
		mListView = (ListView) findViewById(R.id.cf_xlistview);
		left.setVisibility(View.VISIBLE);
		// Type 1 labels the back text "闹钟"; any other value labels it "足迹".
		if (type == 1) {
			left.setText("闹钟");
		} else {
			left.setText("足迹");
		}

		title_name.setText("选择亲友");

		back.setOnClickListener(this);
		left.setOnClickListener(this);
		left.setOnClickListener(this);

		mListView.setOnItemClickListener(this);

		adapter = new ChooseFriendAdapter(ChooseFriendActivity.this, mList);
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_img:
		case R.id.left_tv:
			// With type 1, both title-bar back controls only show a toast, so the screen closes
			// only after a friend is picked.
			if(type==1){
				Toast.makeText(ChooseFriendActivity.this, "请选择好友", Toast.LENGTH_SHORT).show();
			}else{
				finish();
			}
			break;
		}
	}

	public void initData() {
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		int dstId = mList.get(position).getUserId();
		String headPortrait = mList.get(position).getHeadPortrait();
		String remark = mList.get(position).getRemark();
		String userName = mList.get(position).getUserName();

		// The launching intent is reused as the result. The code 0 equals
		// Activity.RESULT_CANCELED, so a caller must look at the extras rather than expect
		// RESULT_OK.
		Intent data = getIntent();
		data.putExtra("dstId", dstId);
		data.putExtra("headPortrait", headPortrait);
		data.putExtra("remark", remark);
		data.putExtra("userName", userName);
		setResult(0, data);
		finish();

	}
}
