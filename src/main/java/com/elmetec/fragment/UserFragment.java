/*
 * Builds the "我的" (mine) screen. It inflates the layout, loads every friend from the local friend
 * database into a list, and shows a QR code for a URL that carries the current user's ID. It also
 * sends taps on each menu row to this fragment's click handler. onResume reloads the portrait and
 * user name from Web each time the fragment comes back into view, so values changed on other
 * screens show up on return. onClick picks the activity to open from the tapped view's ID, and the
 * diary row also passes the current user's details in a Bundle.
 */
package com.elmetec.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.elmetec.R;
import com.elmetec.activity.ClockActivity;
import com.elmetec.activity.DetailsDiaryActivity;
import com.elmetec.activity.FeedbackActivity;
import com.elmetec.activity.LetterPromptActivity;
import com.elmetec.activity.SettingActivity;
import com.elmetec.activity.TotalRecordsActivity;
import com.elmetec.activity.UserInfoActivity;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.FriendList;
import com.elmetec.db.DBMFriend;
import com.elmetec.db.DatabaseManager;
import com.elmetec.db.IDatabaseManager;
import com.elmetec.util.ActivityJump;
import com.elmetec.view.CircleImageView;
import com.elmetec.web.util.Web;
import com.zxing.encoding.EncodingHandler;

import java.util.ArrayList;
import java.util.List;

//“我的”界面
public class UserFragment extends Fragment implements View.OnClickListener{
	private PopupWindow menuWindow;
	private ImageView user_erweima;
	private CircleImageView user_headPortrait;
	private TextView userNamme,title_name;
	private RelativeLayout user_info,family_diary,clock,prompt,feedback,setting,score;
	private ScrollView sc;
	private ImageView add;
	private DBMFriend DBMFriend;
	private List<FriendList> list;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// queryAllFriends fills the list passed to it, so the list must exist before the call, and
		// it is created fresh on each view creation.
		list= new ArrayList<FriendList>();
		// The cast depends on queryInterface returning a DBMFriend instance for the ID_FRIEND_DBM
		// type; any other object would raise ClassCastException here.
		DBMFriend = (DBMFriend) DatabaseManager.queryInterface(DBMFriend.class, IDatabaseManager.IDType.ID_FRIEND_DBM);
		DBMFriend.queryAllFriends(list);
		View view = null;
		// Inflating with a null parent means the root element's layout_* attributes are not
		// applied against the container.
		view = inflater.inflate(R.layout.fragment_user, null);
		view.findViewById(R.id.title_img).setVisibility(View.GONE);
		title_name = (TextView) view.findViewById(R.id.title_name);
		sc = (ScrollView) view.findViewById(R.id.sc);     
		// Moves the scroll position to the top so the screen opens at its header.
		sc.smoothScrollTo(0, 0);
		user_info = (RelativeLayout) view.findViewById(R.id.user_info);
		family_diary = (RelativeLayout) view.findViewById(R.id.family_diary);
		clock = (RelativeLayout) view.findViewById(R.id.clock);
		prompt = (RelativeLayout) view.findViewById(R.id.prompt);
		feedback = (RelativeLayout) view.findViewById(R.id.feedback);
		setting = (RelativeLayout) view.findViewById(R.id.setting);
		user_erweima = (ImageView) view.findViewById(R.id.user_erweima);
		user_headPortrait = (CircleImageView) view
				.findViewById(R.id.user_headportrait);
		userNamme = (TextView) view.findViewById(R.id.username);
		score = (RelativeLayout) view.findViewById(R.id.score);
		// The QR content is a fixed URL with the current user ID appended as the no parameter; for
		// example, an ID of 7 gives a URL ending in no=7.
		String path = "http://qrcode.example/bcard.html?no="+Web.getgUserID();
		Bitmap qrCodeBitmap=null;
		try {
			qrCodeBitmap = EncodingHandler.createQRCode(path, 40);
		} catch (WriterException e) {
			// On a WriterException the bitmap stays null, so the call below sets a null bitmap and
			// the QR view shows nothing.
			e.printStackTrace();
		}

		user_erweima.setImageBitmap(qrCodeBitmap);
		title_name.setText("我的");
		// All seven rows share this fragment as their listener; onClick tells them apart by view
		// ID.
		user_info.setOnClickListener(this);
		family_diary.setOnClickListener(this);
		clock.setOnClickListener(this);
		prompt.setOnClickListener(this);
		feedback.setOnClickListener(this);
		setting.setOnClickListener(this);
		score.setOnClickListener(this);
		System.out.println("----------------------you"+Web.getInfo().getHeadPortrait());
		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume rather than once in onCreateView, so a new portrait or name
		// stored in Web is shown as soon as the user returns here.
		LetterApplication.imageLoader.displayImage(Web.getPortrait(), 
        		user_headPortrait, LetterApplication.options);
		userNamme.setText(Web.getUserName());
	}
	

	@Override
	public void onClick(View v) {
		// IDs without a case fall to default and do nothing.
		switch (v.getId()) {
		case R.id.user_info://点击个人资料
			ActivityJump.jumpActivity(getActivity(), UserInfoActivity.class);
			break;
		case R.id.score:
			ActivityJump.jumpActivity(getActivity(), TotalRecordsActivity.class);
			break;
		case R.id.family_diary:
			{
				// 创建新的bundle对象，存放此activity中的参数
				Bundle bundle = new Bundle();
				// Passes the logged-in user as the publisher (ID, portrait and name), so the diary
				// screen opens on the user's own entries.
				bundle.putInt("PublishId", Web.getgUserID());
				bundle.putString("Pubheadportrait", Web.getPortrait());
				bundle.putString("PublishName", Web.getUserName());
				
				ActivityJump.jumpActivity(getActivity(), DetailsDiaryActivity.class, bundle);
			}
			break;
		case R.id.clock:
			ActivityJump.jumpActivity(getActivity(), ClockActivity.class);
			break;
		case R.id.prompt:
			ActivityJump.jumpActivity(getActivity(), LetterPromptActivity.class);
			break;
		case R.id.feedback:
			ActivityJump.jumpActivity(getActivity(), FeedbackActivity.class);
			break;
		case R.id.setting:
			ActivityJump.jumpActivity(getActivity(), SettingActivity.class);
			break;
		default:
			break;
		}

	}

}
