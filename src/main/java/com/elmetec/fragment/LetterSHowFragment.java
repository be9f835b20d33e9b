package com.elmetec.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.daimajia.swipe.listener.OnRightItemClickListener;
import com.elmetec.R;
import com.elmetec.activity.LetterActivity;
import com.elmetec.activity.MainActivity;
import com.elmetec.adapter.LetterAdapter;
import com.elmetec.bean.Letter;
import com.elmetec.chatutil.ChatActivity;
import com.elmetec.db.ChatManager;
import com.elmetec.db.DBMChatMessage;
import com.elmetec.db.DBMGroup;
import com.elmetec.db.DBMGroupChatMessage;
import com.elmetec.db.DBMLastMessage;
import com.elmetec.db.DBMLeeterCare;
import com.elmetec.db.DatabaseManager;
import com.elmetec.db.IChatManager;
import com.elmetec.db.IDatabaseManager;
import com.elmetec.view.SwipeListView;

import java.util.ArrayList;
import java.util.List;

public class LetterSHowFragment extends Fragment implements
		AdapterView.OnItemClickListener, IChatManager.OnSetSessionRefreshListener, OnRightItemClickListener,
		IDatabaseManager.IDBMLastMessage.NotifyLastMessageListener, AdapterView.OnItemLongClickListener {
	private List<Letter> mlist = new ArrayList<Letter>();
	private LetterAdapter mAdapter;
	private SwipeListView listView_letter;
	private IChatManager chatmanager;
	private IDatabaseManager.IDBMLastMessage DBlastMessage;
	private IDatabaseManager.IDBMChatMessage DBchatMessage;
	private IDatabaseManager.IDBGroup group;
	private IDatabaseManager.IDBMLeeterCare leetercare;
	private IDatabaseManager.IDBMGroupChatMessage DBgroupChatMessage;
	private int dropCount;

	private PopupWindow popupWindow;
	private LinearLayout noList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lettershow, null);
		DBlastMessage = DatabaseManager.queryInterface(DBMLastMessage.class,
				IDatabaseManager.IDType.ID_LASTMESSAGE_DBM);
		DBlastMessage.setnotifyLastMessageListener(this);
		DBchatMessage = DatabaseManager.queryInterface(DBMChatMessage.class,
				IDatabaseManager.IDType.ID_CHATMESSAGE_DBM);
		DBgroupChatMessage = DatabaseManager.queryInterface(
				DBMGroupChatMessage.class, IDatabaseManager.IDType.ID_GROUPCHATMESSAGE_DBM);
		group = DatabaseManager.queryInterface(DBMGroup.class, IDatabaseManager.IDType.ID_GROUP_DBM);
		leetercare = DatabaseManager.queryInterface(DBMLeeterCare.class,
				IDatabaseManager.IDType.ID_LETTER_CARE);
		chatmanager = ChatManager.getInstance();
		chatmanager.setOnSetSessionRefreshListener(this);
		listView_letter = (SwipeListView) view
				.findViewById(R.id.listView_letter);

		listView_letter.setOnItemClickListener(this);
		listView_letter.setOnItemLongClickListener(this);
		noList = (LinearLayout) view.findViewById(R.id.noList);
		return view;
	}

	private void initdata() {
		mlist.clear();
		DBlastMessage.queryAll(mlist);
		for (int i = 0; i < mlist.size(); i++) {
			if (mlist.get(i).getUserId() == 0 && mlist.get(i).getNickName() == null) {
				DBlastMessage.delete(mlist.get(i).getUserId());
				mlist.remove(i);
			}
		}
		dropCount = 0;
		for (int i = 0; i < mlist.size(); i++) {
			if (mlist.get(i).getSessionType() == 100) {
				dropCount = dropCount + leetercare.getUnread();
				Letter leter = mlist.get(i);
				mlist.remove(i);
				mlist.add(0, leter);
			} else if (mlist.get(i).getSessionType() == 0) {
				dropCount = dropCount
						+ DBchatMessage.getUnreadMsgCount(mlist.get(i)
								.getUserId());
			} else if (mlist.get(i).getSessionType() == 1) {
				dropCount = dropCount
						+ DBgroupChatMessage.getUnreadMsgCount(mlist.get(i)
								.getGroupId());
			}
		}
		MainActivity.setDrop(dropCount);
		if (mlist.size() == 0) {
			noList.setVisibility(View.VISIBLE);
			listView_letter.setVisibility(View.GONE);
		} else {
			noList.setVisibility(View.GONE);
			listView_letter.setVisibility(View.VISIBLE);
			mAdapter = new LetterAdapter(getActivity(), mlist,
					listView_letter.getRightViewWidth());
			mAdapter.setOnRightItemClickListener(this);
			listView_letter.setAdapter(mAdapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (mlist.get(arg2).getSessionType() == 100) {
			leetercare.updateRead();
			Intent inten = new Intent(getActivity(), LetterActivity.class);
			startActivity(inten);
		} else {
			Intent inten = new Intent(getActivity(), ChatActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("chatType", mlist.get(arg2).getSessionType());
			if (mlist.get(arg2).getSessionType() == 0) {
				bundle.putInt("destId", mlist.get(arg2).getUserId());
			} else if (mlist.get(arg2).getSessionType() == 1) {
				bundle.putInt("destId", mlist.get(arg2).getGroupId());
				bundle.putInt("groupNum", group.queryById(mlist.get(arg2).getGroupId()).getUserNum());
			}
			bundle.putString("destName", mlist.get(arg2).getNickName());
			bundle.putString("destHead", mlist.get(arg2).getHeadPortrait());
			inten.putExtras(bundle);
			startActivity(inten);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		initdata();
	}

	@Override
	public void onSetSessionRefresh() {
		initdata();
	}

	@Override
	public void onRightItemClick(View v, int position) {
		if (mlist.get(position).getSessionType() == 100) {
			Toast.makeText(getActivity(), "智能关爱不能删除", Toast.LENGTH_SHORT).show();
		} else {
			if (mlist.get(position).getSessionType() == 0) {
				dropCount = dropCount
						- DBchatMessage.getUnreadMsgCount(mlist.get(position)
								.getUserId());
				DBchatMessage.delete(mlist.get(position).getUserId());
				DBlastMessage.delete(mlist.get(position).getUserId());
			} else if (mlist.get(position).getSessionType() == 1) {
				dropCount = dropCount
						- DBgroupChatMessage.getUnreadMsgCount(mlist.get(
								position).getGroupId());
				DBlastMessage.deleteGroup(mlist.get(position).getGroupId());
				DBgroupChatMessage.deleteChatRecord(mlist.get(position)
						.getGroupId());
			}
			mlist.remove(position);
			mAdapter.notifyDataSetChanged();
			listView_letter.setAdapter(mAdapter);
			MainActivity.setDrop(dropCount);
		}
	}

	@Override
	public void nitityLastMessage() {
		initdata();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		return true;
	}

	private void showMypoup(View view, final int position) {
		View popupView = LayoutInflater.from(getActivity()).inflate(
				R.layout.letter_longtouch, null);
		popupView.findViewById(R.id.letter_delete).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DBlastMessage.delete(mlist.get(position).getUserId());
						DBchatMessage
								.delete(mlist.get(position).getUserId());
						mlist.remove(position);
						mAdapter.notifyDataSetChanged();
						listView_letter.setAdapter(mAdapter);
						popupWindow.dismiss();
					}
				});
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);

		popupView.measure(0, 0);
		int popupWidth = popupView.getMeasuredWidth();
		int popupHeight = popupView.getMeasuredHeight();

		int[] location = new int[2];
		view.getLocationOnScreen(location);
		popupWindow.showAtLocation(
				(View) view.findViewById(R.id.contact_name),
				Gravity.NO_GRAVITY,
				location[0] + view.getWidth() / 2 - popupWidth / 2,
				location[1] - popupHeight);
	}
}
