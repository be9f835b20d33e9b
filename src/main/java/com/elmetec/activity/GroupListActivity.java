/*
 * Lists the groups stored in the local database and opens a group chat when one is tapped.
 * onCreate reads the path and type extras and gets the group and member DB interfaces. init then
 * fills groups, attaches each group's members by group id, and binds the list to
 * ChooseGroupAdapter. A tap sends the row's GroupInfo to ChatActivity with chatType 1 and the
 * forwarded image path.
 */
package com.elmetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.adapter.ChooseGroupAdapter;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.GroupInfo;
import com.elmetec.bean.MemberInfo;
import com.elmetec.chatutil.ChatActivity;
import com.elmetec.db.DBGroupMembers;
import com.elmetec.db.DBMGroup;
import com.elmetec.db.DatabaseManager;
import com.elmetec.db.IDatabaseManager;

import java.util.ArrayList;
import java.util.List;

/*
 * 群列表
 */
public class GroupListActivity extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener {
	private ImageView back;
	private TextView title_name, left_tv;
	/**
	 * A static reference to the most recently created instance, which other code can reach;
	 * nothing here clears it.
	 */
	public static GroupListActivity grouplistactivity;
	private ListView mListView;
	private ChooseGroupAdapter adapter;
	private String path;//分享的图片本地路径
	private int type;
	private List<GroupInfo> groups = new ArrayList<>();
	private IDatabaseManager.IDBGroup DBmGroup;// 群列表
	private IDatabaseManager.IDBGroupMembers members;//群成员

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_group);
		LetterApplication.addActivity(this);
		this.DBmGroup = DatabaseManager.queryInterface(DBMGroup.class, IDatabaseManager.IDType.ID_GROUP_DBM);
		this.members = DatabaseManager.queryInterface(DBGroupMembers.class, IDatabaseManager.IDType.ID_GROUP_MSG);
		// getExtras must return a bundle, so the launching intent has to carry extras. A missing
		// path reads as null and a missing type as 0.
		path = getIntent().getExtras().getString("path");
		type = getIntent().getExtras().getInt("type");
		grouplistactivity = this;
		init();
	}

	private void init() {
		back = (ImageView) findViewById(R.id.title_img);
		title_name = (TextView) findViewById(R.id.title_name);
		left_tv = (TextView) findViewById(R.id.left_tv);
		mListView = (ListView) findViewById(R.id.choose_listview);
		left_tv.setVisibility(View.VISIBLE);
		// Type 1 shows the group-chat labels; any other value shows the pick-a-group labels.
		if(type == 1){
			left_tv.setText("通讯录");
			title_name.setText("群聊");
		}else{
			left_tv.setText("返回");
			title_name.setText("选择一个群");
		}
		left_tv.setOnClickListener(this);
		back.setOnClickListener(this);
		// The list is cleared before getGroups fills it in place, so running init again does not
		// duplicate rows.
		groups.clear();
		DBmGroup.getGroups(groups);
		for(int i=0;i<groups.size();i++){
			System.out.println("groups.get(i).getGroupId()"+groups.get(i).getGroupId());
			// Each group's members are loaded by its group id and stored on its GroupInfo for the
			// adapter to show.
			List<MemberInfo> me = members.getGroupsMemberInfo(groups.get(i).getGroupId());
			System.out.println("-----------count"+me.size());
			groups.get(i).setMembers(me);
		}
		
		initData(groups);
	}

	private void initData(List<GroupInfo> list) {
		adapter = new ChooseGroupAdapter(this, list);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_img:
		case R.id.left_tv:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
			// arg2 indexes groups directly, since that is the same list the adapter displays.
			GroupInfo info = groups.get(arg2);
			//跳转到聊天界面
			Intent inten = new Intent(GroupListActivity.this,ChatActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("destId", info.getGroupId());
			bundle.putInt("chatType", 1);
			bundle.putString("destName", info.getGroupName());
			bundle.putInt("groupNum", info.getUserNum());
			// The image path is passed on as received, so it can be null when the launcher sent
			// none.
			bundle.putString("path", path);
			
			inten.putExtras(bundle);
			startActivity(inten);
	}
}
