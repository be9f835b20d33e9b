/*
 * Lists the groups stored locally, each with its member list attached, so the user can choose one.
 * On every resume, init reloads the groups and their members and builds a new ChooseGroupAdapter
 * over them. Only the back icon has an effect; item taps are received but do nothing.
 */
package com.elmetec.activity;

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
import com.elmetec.db.DBGroupMembers;
import com.elmetec.db.DBMGroup;
import com.elmetec.db.DatabaseManager;
import com.elmetec.db.IDatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class ChooseGroupActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private ImageView back;
	private TextView title_name;
	private ChooseGroupAdapter adapter;
	private ListView mListView;
	private IDatabaseManager.IDBGroup DBmGroup;
	private IDatabaseManager.IDBGroupMembers members;
	/**
	 * Kept across resumes, so init must clear it before refilling.
	 */
	private List<GroupInfo> groups=new ArrayList<GroupInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_group);
		LetterApplication.addActivity(this);
		DBmGroup=DatabaseManager.queryInterface(DBMGroup.class, IDatabaseManager.IDType.ID_GROUP_DBM);
		members=DatabaseManager.queryInterface(DBGroupMembers.class, IDatabaseManager.IDType.ID_GROUP_MSG);
	}

	@Override
	protected void onResume() {
		super.onResume();
		init();
	}
	
	private void init(){
		back=(ImageView)findViewById(R.id.title_img);
		title_name=(TextView)findViewById(R.id.title_name);
		mListView=(ListView)findViewById(R.id.choose_listview);
		title_name.setText("选择一个群");
		back.setOnClickListener(this);
		// getGroups fills the passed list, so clearing first keeps rows from an earlier resume
		// from staying in it.
		groups.clear();
		DBmGroup.getGroups(groups);
		for (int i = 0; i < groups.size(); i++) {
			System.out.println("groups.get(i).getGroupId()"+groups.get(i).getGroupId());
			// One member query runs per group; for example, 5 groups give 5 member queries after
			// the group query.
			List<MemberInfo> me=members.getGroupsMemberInfo(groups.get(i).getGroupId());
			System.out.println("-----------count"+me.size());
			groups.get(i).setMembers(me);
		}
		initData();
	}
	
	private void initData(){
		// A new adapter is built on each resume over the refilled list.
		adapter=new ChooseGroupAdapter(this, groups);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.title_img:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}
	
	
}
