/*
 * Lets the user pick friends for a new group chat and create it. The friend list is loaded from
 * the local database, the friend whose id arrives as the "userId" extra starts checked, and
 * `number` counts the selection shown on the confirm button. Row clicks and check-box clicks both
 * flip a friend's checked flag and adjust `number`, so the two must stay in step. Confirming runs
 * `run_creatGroup` on a new thread, which sends the checked ids plus the current user's id to
 * GroupUtil. On success it stores each member and the group locally, then opens ChatActivity for
 * the new group.
 */
package com.elmetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetec.R;
import com.elmetec.adapter.GroupChatAdapter;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.FriendList;
import com.elmetec.bean.GroupInfo;
import com.elmetec.bean.MemberInfo;
import com.elmetec.chatutil.ChatActivity;
import com.elmetec.db.DBGroupMembers;
import com.elmetec.db.DBMFriend;
import com.elmetec.db.DBMGroup;
import com.elmetec.db.DatabaseManager;
import com.elmetec.db.IDatabaseManager;
import com.elmetec.group.GroupUtil;
import com.elmetec.util.ActivityJump;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;

import java.util.ArrayList;
import java.util.List;

public class ChooseGroupChatActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private RelativeLayout head_right2, choose;
	private TextView right_name, title_name;
	private ImageView back;
	private ListView mListView;
	private GroupChatAdapter adapter;
	private List<FriendList> friends = new ArrayList<FriendList>();
	/**
	 * Local store used by init to fill `friends` with every saved friend.
	 */
	private IDatabaseManager.IDBMFriend DBMFriend; // 获取数据库里的朋友列表
	private IDatabaseManager.IDBGroup DBMgroup;
	private IDatabaseManager.IDBGroupMembers DBMgroupmember;

	/**
	 * Zero means no friend is preselected, because Bundle.getInt returns 0 when the key is absent.
	 */
	private int fUserId;// 传入的朋友id，默认选中

	/**
	 * Static handle to the most recently created instance, set in onCreate.
	 */
	public static ChooseGroupChatActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_group_chat);
		instance = this;
		LetterApplication.addActivity(this);
		DBMFriend = DatabaseManager.queryInterface(
				DBMFriend.class, IDatabaseManager.IDType.ID_FRIEND_DBM);
		DBMgroup = DatabaseManager.queryInterface(DBMGroup.class,
				IDatabaseManager.IDType.ID_GROUP_DBM);
		init();
		// Queried after init, which is fine because this store is only used inside the
		// create-group callback.
		DBMgroupmember = DatabaseManager.queryInterface(
				DBGroupMembers.class, IDatabaseManager.IDType.ID_GROUP_MSG);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Count of checked friends, shown as the number in brackets on the confirm label; it excludes
	 * the current user, who is added as the extra member in the `number + 1` member count.
	 */
	private int number = 0;

	private void init() {
		head_right2 = (RelativeLayout) findViewById(R.id.right_bt2);
		back = (ImageView) findViewById(R.id.title_img);
		title_name = (TextView) findViewById(R.id.title_name);
		right_name = (TextView) findViewById(R.id.right_tv2);
		choose = (RelativeLayout) findViewById(R.id.choose);
		mListView = (ListView) findViewById(R.id.check_listView);
		head_right2.setVisibility(View.VISIBLE);
		mListView.setDivider(null);
		choose.setOnClickListener(this);
		back.setOnClickListener(this);
		title_name.setText("发起群聊");
		right_name.setText("确认");
		head_right2.setOnClickListener(this);
		// getExtras() must not be null here, so callers have to start this activity with a bundle.
		fUserId = getIntent().getExtras().getInt("userId");
		System.out.println("--c"+fUserId);
		// The counter starts at 1 to cover the preselected friend checked by the loop below.
		if (fUserId != 0) {
			number = 1;
			right_name.setText("确认" + "(" + number + ")");
		}
		DBMFriend.queryAllFriends(friends);
		// 设置初始化数据是否选中
		for (int i = 0; i < friends.size(); i++) {
			if (friends.get(i).getUserId() == fUserId) {
				friends.get(i).setChecked(true);
			}
		}
		adapter = new GroupChatAdapter(this, friends, this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose:
			Bundle bundle1 = new Bundle();
			bundle1.putString("path", "");
			bundle1.putInt("type", 2);
			// Opens GroupListActivity with type 2 and an empty path.
			ActivityJump.jumpActivity(this, GroupListActivity.class, bundle1);
			break;
		case R.id.title_img:
			finish();
			break;

		case R.id.right_bt2:
			// Confirm does nothing but warn while no friend is checked.
			if (number == 0) {
				Toast.makeText(
						ChooseGroupChatActivity.this, "请至少选择一个联系人",
						Toast.LENGTH_SHORT).show();
				return;
			}
			new Thread(run_creatGroup).start();

			break;
		case R.id.check:
			// The view's tag is read as an Integer index into `friends`.
			FriendList contact = friends.get((Integer) v.getTag());
			contact.setChecked(!contact.isChecked());
			adapter.setData(friends);
			if (contact.isChecked()) {
				// 数量加1
				number++;
				right_name.setText("确认" + "(" + number + ")");
				right_name.setTextColor(getResources().getColor(R.color.white));
			} else {
				// 数量减1
				number--;
				// When the count drops to zero, the plain label and the head_right colour come
				// back, marking confirm as inactive.
				if (number <= 0) {
					right_name.setText("确认");
					right_name.setTextColor(getResources().getColor(
							R.color.head_right));
				} else {
					right_name.setText("确认" + "(" + number + ")");
					right_name
							.setTextColor(getResources().getColor(R.color.white));
				}
			}

			break;
		}

	}

	/**
	 * Example: with friends 68 and 29 checked and current user 50, the ids string is "68,29,50".
	 * The name joins the checked names and the user's own name with "、".
	 */
	Runnable run_creatGroup = new Runnable() {

		@Override
		public void run() {

			StringBuffer friendids = new StringBuffer();
			StringBuffer groupName = new StringBuffer();
			// 拼成 格式 68,29,50 逗号分隔 拼成后台需要的朋友格式
			for (int i = 0; i < friends.size(); i++) {
				if (friends.get(i).isChecked()) {
					friendids.append(friends.get(i).getUserId() + ",");
					groupName.append(friends.get(i).getUserName() + "、");
				}
			}
			// The current user's id goes last with no trailing comma, so the list never ends in a
			// separator.
			friendids.append(Web.getgUserID());
			groupName.append(Web.getUserName());
			GroupUtil groupUtil = new GroupUtil();
			// 发送创建群聊请求
			groupUtil.getCreateGroup(Web.getgUserID(), friendids.toString(),
					new OnResultListener() {
						@Override
						public void onResult(boolean isSuccess, int errorCode,
								Object obj) {
							if (isSuccess) {
								// On success the result object is cast to the new group id.
								final int groupId = (Integer) obj;
								List<MemberInfo> members = new ArrayList<MemberInfo>();
								for (int i = 0; i < friends.size(); i++) {
									if (friends.get(i).isChecked()) {
										MemberInfo info = new MemberInfo();
										info.setGroupId(groupId);
										info.setHeadPortrait(friends.get(i)
												.getHeadPortrait());
										info.setRemark(friends.get(i)
												.getRemark());
										info.setSex(friends.get(i).getSex());
										info.setUserId(friends.get(i)
												.getUserId());
										info.setUserName(friends.get(i)
												.getUserName());
										members.add(info);
										DBMgroupmember.inser(info);
									}
								}

								// The current user is stored as a member too, with sex fixed at 1
								// and their user name as the remark.
								MemberInfo info = new MemberInfo();
								info.setGroupId(groupId);
								info.setHeadPortrait(Web.getPortrait());
								info.setRemark(Web.getUserName());
								info.setSex(1);
								info.setUserId(Web.getgUserID());
								info.setUserName(Web.getUserName());
								members.add(info);
								DBMgroupmember.inser(info);

								GroupInfo group = new GroupInfo();
								group.setGroupId(groupId);
								group.setGroupName(groupName.toString());
								// Member count is the checked friends plus the current user.
								group.setUserNum(number + 1);
								group.setGroupUserId(Web.getgUserID());
								group.setNoexecuse(0);
								DBMgroup.inser(group);

								Intent inten = new Intent(
										ChooseGroupChatActivity.this,
										ChatActivity.class);
								Bundle bundle = new Bundle();
								bundle.putInt("destId", groupId);
								// Chat type 1 tells ChatActivity that destId is a group id.
								bundle.putInt("chatType", 1);
								bundle.putString("destName",
										groupName.toString());
								bundle.putInt("groupNum", number + 1);
								inten.putExtras(bundle);
								startActivity(inten);
							}
						}
					});
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		boolean isCheck = friends.get(position).isChecked();
		String numberText = right_name.getText().toString();

		// The count is re-read from the label text, e.g. "确认(3)" gives 3. While the label has no
		// brackets, the field keeps its value.
		if (!"确认".equals(numberText.trim())) {
			String num = numberText.substring(numberText.indexOf("(") + 1,
					numberText.indexOf(")"));
			number = Integer.parseInt(num);
		}
		// 数量发生变化
		if (isCheck) {
			number--;
			if (number <= 0) {
				right_name.setText("确认");
				right_name.setTextColor(getResources().getColor(
						R.color.head_right));
			}else {
				right_name.setText("确认" + "(" + number + ")");
				right_name.setTextColor(getResources().getColor(R.color.white));
			}
		} else {
			number++;
			right_name.setText("确认" + "(" + number + ")");
			right_name.setTextColor(getResources().getColor(R.color.white));
		}
		// The flag is flipped only after the count is adjusted, because isCheck holds the state
		// before the click.
		friends.get(position).setChecked(!friends.get(position).isChecked());
		// 状态更新
		adapter.setData(friends);
	}

}
