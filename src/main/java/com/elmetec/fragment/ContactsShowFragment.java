/*
 * Shows the contacts screen: a scroll view with a QR-code entry, a group-chat entry and a
 * non-scrolling list of friends read from the local friend database. The database interface is
 * fetched once when the view is created, and every resume re-reads all friends into the shared
 * list and builds a fresh adapter. Tapping a friend opens the messaging screen for that friend's
 * user id, with the QR screen receiving the current user's id.
 */
package com.elmetec.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.elmetec.R;
import com.elmetec.activity.GroupListActivity;
import com.elmetec.activity.QrcodeActivity;
import com.elmetec.activity.UserSmsActivity;
import com.elmetec.adapter.ContactsAdapter;
import com.elmetec.bean.FriendList;
import com.elmetec.db.DBMFriend;
import com.elmetec.db.DatabaseManager;
import com.elmetec.db.IDatabaseManager;
import com.elmetec.util.ActivityJump;
import com.elmetec.view.NoScrollListView;
import com.elmetec.web.util.Web;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录页面
 * 
 */
public class ContactsShowFragment extends Fragment implements View.OnClickListener,
		android.widget.AdapterView.OnItemClickListener {

	private RelativeLayout erweima;
	private LinearLayout group_chat;
	private ScrollView sv;
	private ContactsAdapter adapter;
	private NoScrollListView mlistViw;
	private List<FriendList> list = new ArrayList<FriendList>();
	private IDatabaseManager.IDBMFriend DBMFriend;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_contactsshow, null);
		// The friend interface is looked up once per created view; init needs it set before the
		// first resume.
		DBMFriend = DatabaseManager.queryInterface(
				DBMFriend.class, IDatabaseManager.IDType.ID_FRIEND_DBM);
		return view;
	}

	@Override
	public void onResume() {
		// Runs before super.onResume, so the friend list and adapter are rebuilt every time the
		// page comes back.
		init();
		super.onResume();
	}

	private void init() {
		erweima = (RelativeLayout) view.findViewById(R.id.ll_erweima);
		group_chat = (LinearLayout) view.findViewById(R.id.group_chat);

		mlistViw = (NoScrollListView) view.findViewById(R.id.listView);
		sv = (ScrollView) view.findViewById(R.id.sv);
		
		// Returns the scroll view to the top each time the page resumes.
		sv.smoothScrollTo(0, 0);
		mlistViw.setDivider(null);
		erweima.setOnClickListener(this);
		group_chat.setOnClickListener(this);
		mlistViw.setOnItemClickListener(this);
		// Emptied before querying, so entries from an earlier resume are not kept when the query
		// fills the same list.
		list.clear();
		DBMFriend.queryAllFriends(list);
		adapter = new ContactsAdapter(getActivity(), list);
		mlistViw.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ll_erweima:
			Bundle bundle = new Bundle();
			bundle.putInt("useId", Web.getgUserID());
			ActivityJump.jumpActivity(getActivity(), QrcodeActivity.class,
					bundle);
			break;
		case R.id.group_chat:
			Bundle bundle1 = new Bundle();
			// The group list is opened with an empty path and type 1.
			bundle1.putString("path", "");
			bundle1.putInt("type", 1);
			ActivityJump.jumpActivity(getActivity(), GroupListActivity.class,
					bundle1);
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Bundle bundle = new Bundle();
		// position indexes the same list the adapter was built from, so the id sent as dstId
		// belongs to the tapped row.
		bundle.putInt("position", position);
		bundle.putInt("dstId", list.get(position).getUserId());
		ActivityJump.jumpActivity(getActivity(), UserSmsActivity.class, bundle);
	}

}
