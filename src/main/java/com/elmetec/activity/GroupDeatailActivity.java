/*
 * Shows a group's chat-info page from a GroupInfo built in onCreate: name, member count, a
 * do-not-disturb toggle and a grid of member portraits. initDate copies the values into the views
 * and hands the member list to GroupDetailAdapter. The toggle and empty-chat listeners are
 * registered, but both handlers are empty.
 */
package com.elmetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.elmetec.R;
import com.elmetec.adapter.GroupDetailAdapter;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.GroupInfo;
import com.elmetec.bean.MemberInfo;
import com.elmetec.view.NoScrollGridView;
import com.elmetec.web.util.Web;

import java.util.ArrayList;
import java.util.List;

public class GroupDeatailActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	private NoScrollGridView toux_gridview;
	private TextView  group_name,number_people,title_name;
	private LinearLayout empty_chat;
	private ToggleButton disturb;
	private GroupDetailAdapter mAdapter;
	private NoScrollGridView gridview;
	private int groupId;
	private List<MemberInfo> memberInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_messages);
		LetterApplication.addActivity(this);
		 
		toux_gridview = (NoScrollGridView) findViewById(R.id.toux_gridview);
		group_name =(TextView) findViewById(R.id.group_name);
		empty_chat=(LinearLayout) findViewById(R.id.empty_chat);
		disturb=(ToggleButton) findViewById(R.id.disturb);
		// This uses the same id as toux_gridview, so both fields point to one grid, and only
		// gridview gets the adapter.
		gridview = (NoScrollGridView) findViewById(R.id.toux_gridview);
		title_name = (TextView) findViewById(R.id.title_name);
		number_people = (TextView) findViewById(R.id.number_people);
		
		disturb.setOnCheckedChangeListener(this);
		empty_chat.setOnClickListener(this);
		
		title_name.setText("聊天信息");

		// The group is fixed: id 11111, user count 11, Noexecuse 0, and one member carrying the
		// current user's portrait. So the grid shows one cell while the count label shows 11.
		List<MemberInfo> members = new ArrayList<MemberInfo>();
		MemberInfo m = new MemberInfo();
		m.setHeadPortrait(Web.getPortrait());
		members.add(m);
		
		GroupInfo groupInfo = new GroupInfo();
		groupInfo.setGroupId(11111);
		groupInfo.setGroupName("张三群");
		groupInfo.setMembers(members);
		groupInfo.setNoexecuse(0);
		groupInfo.setUserNum(11);
		
		initDate(groupInfo);
	} 

	private void initDate(GroupInfo groupInfo){

		group_name.setText(groupInfo.getGroupName());
		//群人数
		number_people.setText("("+groupInfo.getUserNum()+")");
		number_people.setVisibility(View.VISIBLE);
		//屏蔽消息
		if(groupInfo.getNoexecuse()==0){
			// Noexecuse 0 leaves the toggle off, and any other value turns it on. The listener is
			// already registered, so a state change here calls the empty onCheckedChanged.
			disturb.setChecked(false);
		}else {
			disturb.setChecked(true);
		}
		//群成员
		memberInfo = groupInfo.getMembers();
		mAdapter = new GroupDetailAdapter(this, memberInfo);
		gridview.setAdapter(mAdapter);
		
	}
	
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
	}

	@Override
	public void onClick(View arg0) {
	}
}
