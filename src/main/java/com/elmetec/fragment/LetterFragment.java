package com.elmetec.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetec.R;
import com.elmetec.activity.AddContactActivity;
import com.elmetec.activity.ChooseGroupChatActivity;
import com.elmetec.bean.FriendDetail;
import com.elmetec.bean.FriendList;
import com.elmetec.db.DBMFriend;
import com.elmetec.db.DatabaseManager;
import com.elmetec.db.IDatabaseManager;
import com.elmetec.friendMan.FriendManagementUtil;
import com.elmetec.util.ActivityJump;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;
import com.zxing.activity.CaptureActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class LetterFragment extends Fragment implements View.OnClickListener {
	private TextView letter, contacts;
	private RelativeLayout header_top;
	private FragmentManager fm;
	private FragmentTransaction trans;
	private LetterSHowFragment lettershowfg;
	private ContactsShowFragment contactsshowfg;
	private Dialog mdialog;
	private PopupWindow menuWindow;
	private List<FriendList> list;
	private int position = 0;
	private IDatabaseManager.IDBMFriend DBMFriend;
	private int objectCode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		list = new ArrayList<FriendList>();
		DBMFriend = DatabaseManager.queryInterface(DBMFriend.class,
				IDatabaseManager.IDType.ID_FRIEND_DBM);
		DBMFriend.queryAllFriends(list);
		View view = inflater.inflate(R.layout.fragment_letter, null);
		letter = (TextView) view.findViewById(R.id.letter_fragemt_letter);
		contacts = (TextView) view.findViewById(R.id.letter_fragemt_contacts);
		header_top = (RelativeLayout) view.findViewById(R.id.ll_top);
		view.findViewById(R.id.plus).setOnClickListener(this);
		fm = getFragmentManager();
		trans = fm.beginTransaction();
		lettershowfg = new LetterSHowFragment();
		contactsshowfg = new ContactsShowFragment();
		trans.replace(R.id.letter_fragment, lettershowfg);
		letter.setTextColor(getActivity().getResources().getColor(R.color.white));
		contacts.setTextColor(getActivity().getResources().getColor(R.color.no_select_text1));
		trans.commit();
		letter.setOnClickListener(this);
		contacts.setOnClickListener(this);
		position = 0;
		return view;
	}

	@Override
	public void onClick(View v) {
		if (menuWindow != null) {
			menuWindow.dismiss();
		}
		trans = fm.beginTransaction();
		switch (v.getId()) {
		case R.id.letter_fragemt_letter:
			if (position != 0) {
				trans.replace(R.id.letter_fragment, lettershowfg);
				letter.setTextColor(getActivity().getResources().getColor(R.color.white));
				contacts.setTextColor(getActivity().getResources().getColor(R.color.no_select_text1));
				trans.commit();
				position = 0;
			}
			break;
		case R.id.letter_fragemt_contacts:
			if (position != 1) {
				trans.replace(R.id.letter_fragment, contactsshowfg);
				letter.setTextColor(getActivity().getResources().getColor(R.color.no_select_text1));
				contacts.setTextColor(getActivity().getResources().getColor(R.color.white));
				trans.commit();
				position = 1;
			}
			break;
		case R.id.plus:
			showPoupWindow();
			break;
		case R.id.send_group:
			menuWindow.dismiss();
			Bundle bundle = new Bundle();
			bundle.putInt("userId", 0);
			ActivityJump.jumpActivity(getActivity(),
					ChooseGroupChatActivity.class, bundle);
			break;
		case R.id.add_friend:
			menuWindow.dismiss();
			ActivityJump.jumpActivity(getActivity(), AddContactActivity.class);
			break;
		case R.id.scan:
			menuWindow.dismiss();
			Intent openCameraIntent = new Intent(getActivity(),
					CaptureActivity.class);
			startActivityForResult(openCameraIntent, 0);
			break;
		case R.id.cha:
			menuWindow.dismiss();
			break;
		case R.id.queding:
			mdialog.cancel();
			new Thread(run_addFriend).start();
			break;
		case R.id.quxiao:
			mdialog.cancel();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if (data != null) {
				String str = data.getExtras().getString("result");
				int index = str.indexOf("no");
				System.out.println("-------result" + str);
				if (index >= 0) {
					String codeid = str.substring(str.indexOf("=") + 1);
					try {
						objectCode = Integer.parseInt(codeid);
					} catch (NumberFormatException e) {
						break;
					}
					if (objectCode == Web.getgUserID()) {
						Toast.makeText(getActivity(), "不能添加自己为好友",
								Toast.LENGTH_SHORT).show();
						break;
					}
					boolean have = false;
					for (int i = 0; i < list.size(); i++) {
						int userId = list.get(i).getUserId();
						if (objectCode == userId && index >= 0) {
							have = true;
						}
					}
					if (have) {
						Toast.makeText(getActivity(), "已是平台好友,不能重复添加",
								Toast.LENGTH_SHORT).show();
					} else {
						showMyDialog();
					}
				}
			}
			break;
		}
	}

	Runnable run_addFriend = new Runnable() {

		@Override
		public void run() {
			new FriendManagementUtil().getAddFriend(Web.getgUserID(),
					objectCode, new OnResultListener() {

						@Override
						public void onResult(boolean isSuccess, int errorCode,
								Object obj) {
							if (isSuccess) {
								Toast.makeText(getActivity(), "添加好友成功",
										Toast.LENGTH_SHORT).show();
								new Thread(run_getfriendDetail).start();
							} else {
								Toast.makeText(getActivity(), (String) obj,
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	};
	/**
	 * 获取好友信息
	 */
	Runnable run_getfriendDetail = new Runnable() {

		@Override
		public void run() {
			new FriendManagementUtil().getFriendDetail(Web.getgUserID(),
					objectCode, new OnResultListener() {

						@Override
						public void onResult(boolean isSuccess, int errorCode,
								Object obj) {
							if (isSuccess) {
								FriendDetail detail = (FriendDetail) obj;
								FriendList friend = new FriendList();
								friend.setHeadPortrait(detail.getHeadPortrait());
								friend.setRemark(detail.getRemark());
								friend.setSex(detail.getSex());
								friend.setUserId(detail.getUserId());
								friend.setUserName(detail.getUserName());
								DBMFriend.inserFriend(friend);
								DBMFriend.queryAllFriends(list);
							}
						}
					});
		}
	};

	private void showMyDialog() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_determine, null);
		view.findViewById(R.id.queding).setOnClickListener(this);
		view.findViewById(R.id.quxiao).setOnClickListener(this);
		mdialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
		mdialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = mdialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mdialog.onWindowAttributesChanged(wl);
		mdialog.setCanceledOnTouchOutside(true);
		mdialog.show();

	}

	private void showPoupWindow() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.poup_window, null);
		view.findViewById(R.id.send_group).setOnClickListener(this);
		view.findViewById(R.id.add_friend).setOnClickListener(this);
		view.findViewById(R.id.scan).setOnClickListener(this);
		view.findViewById(R.id.cha).setOnClickListener(this);
		menuWindow = new PopupWindow(view);
		menuWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		menuWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		menuWindow.setAnimationStyle(R.style.main_menu_animstyle);
		ColorDrawable dw2 = new ColorDrawable(0x00000000);
		menuWindow.setBackgroundDrawable(dw2);
		menuWindow.setFocusable(true);
		menuWindow.setTouchable(true);
		menuWindow.showAtLocation((View) getActivity().findViewById(R.id.plus),
				Gravity.NO_GRAVITY, 0, 50);
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction()) == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					menuWindow.dismiss();
					menuWindow = null;
				}
				return false;
			}
		});
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Reset the support library's child fragment manager via reflection
		Field childFragmentManager;
		try {
			childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			// support-v4 r7 has no child fragment manager to reset
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
