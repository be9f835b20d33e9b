/*
 * Hosts the bracelet screen: a two-page pager with the sport page first and the heart page second,
 * plus header buttons for ranking, Bluetooth pairing and a pop-up menu. On creation it starts a
 * background fetch of the user's moving targets, which are written to preferences, and registers
 * with the host activity for connection changes. Connection reports become handler messages 1 or 2
 * that swap the Bluetooth icon, and onResume also sets the icon from the static connection flag.
 * One onClick serves the header buttons and the menu entries for sharing, manual heart testing and
 * settings.
 */
package com.elmetec.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elmetec.R;
import com.elmetec.activity.MainActivity;
import com.elmetec.bean.ShareInfo;
import com.elmetec.bean.bracelet.setting.MovingTarget;
import com.elmetec.bracelet.BraceletUtil;
import com.elmetec.bracelet.activity.BraceletSettingActivity;
import com.elmetec.bracelet.activity.HeartTestActivity;
import com.elmetec.bracelet.activity.RankingActivity;
import com.elmetec.bracelet.activity.SearchBindActivity;
import com.elmetec.bracelet.data.PreferencesUtils;
import com.elmetec.bracelet.fragment.HeartFragment;
import com.elmetec.bracelet.fragment.SportFragment;
import com.elmetec.util.SelectPicPopupWindow;
import com.elmetec.util.ShareUitl;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.List;

/**
 * 手环页
 */
public class BraceletFragment extends Fragment implements View.OnClickListener {
	private View view;
	private ViewPager viewPager;
	private FragmentPagerAdapter pagerAdapter;
	private List<Fragment> fragments;
	private SportFragment sport;
	private HeartFragment heart;
	/**
	 * Host activity, cast in onCreate, so the cast fails if the fragment is attached to any other
	 * activity; the target fetch and the popup both use this reference.
	 */
	private MainActivity activity;
	private ImageView iv_bluetooth;
	private LinearLayout ll_bluetooth, ll_ranking, ll_more;// 排名，蓝牙，更多
	private RelativeLayout header_top;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("Sport", "SportFragment onCreate");
		new Thread(getMovingTargetRunnable).start(); // 获取目标值
		activity = (MainActivity) getActivity();
		activity.setConnectFlagListener(new MainActivity.OnConnectFlagListener() {

			@Override
			public void onConnectFlag(Boolean connect_flag) {
				Log.i("djran", "蓝牙图标 connect_flag=" + connect_flag);
				if (connect_flag) {
					Message msg = myHandler.obtainMessage(1); // 蓝牙打开图标
					msg.sendToTarget();
				} else {
					Message msg = myHandler.obtainMessage(2); // 蓝牙关闭图标
					msg.sendToTarget();
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across calls: on a later call it is detached from its old
		// parent and returned as is, so the pager, adapter and child pages are built only on the
		// first call.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.bracelet_bracelet, null);
			header_top = (RelativeLayout) view.findViewById(R.id.rl_header_top);
			iv_bluetooth = (ImageView) view.findViewById(R.id.iv_bluetooth);
			ll_ranking = (LinearLayout) view.findViewById(R.id.ll_ranking);
			ll_bluetooth = (LinearLayout) view.findViewById(R.id.ll_bluetooth);

			ll_more = (LinearLayout) view.findViewById(R.id.ll_more);

			ll_ranking.setOnClickListener(this);
			ll_bluetooth.setOnClickListener(this);
			ll_more.setOnClickListener(this);
			viewPager = (ViewPager) view.findViewById(R.id.viewpager);
			fragments = new ArrayList<Fragment>();

			sport = new SportFragment();
			heart = new HeartFragment();
			fragments.add(sport);
			fragments.add(heart);

			// Pages are fixed at creation: index 0 is the sport page and index 1 the heart page,
			// and the share case relies on that order.
			pagerAdapter = new FragmentPagerAdapter(getFragmentManager()) {
				@Override
				public Fragment getItem(int position) {
					return fragments.get(position);

				}

				@Override
				public int getCount() {
					return fragments.size();
				}
			};
			viewPager.setAdapter(pagerAdapter);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The icon is set from the current static flag on every resume, apart from any message
		// sent through myHandler.
		if (MainActivity.connect_flag) {
			iv_bluetooth.setImageResource(R.drawable.bluetoothon);// 蓝牙打开图标
		} else {
			iv_bluetooth.setImageResource(R.drawable.bluetoothoff);// 蓝牙关闭图标
		}
	}

	@Override
	public void onClick(View v) {
		// Any click first closes the popup opened by uploadImage, if one exists, so picking a menu
		// entry also dismisses the menu.
		if (menuWindow != null) {
			menuWindow.dismiss();
		}
		switch (v.getId()) {
		case R.id.ll_ranking:
			// 排名

			Intent intent = new Intent(getActivity(), RankingActivity.class);
			startActivity(intent);

			break;
		case R.id.ll_bluetooth:
			// 蓝牙

			if (!MainActivity.connect_flag) {
				Intent intent1 = new Intent(activity, SearchBindActivity.class);
				startActivity(intent1);
			} else {
				Toast.makeText(getActivity(), "手机与手机已连接", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.ll_more:
			// 更多
System.out.println("-----------click");
			uploadImage();
			break;

		case R.id.ll_share:
			// The share image follows the visible page: position 0 (sport) uses one picture, and
			// any other position (heart) uses the other.
			int current = viewPager.getCurrentItem();
			System.out.println("current============="+current);
			Bitmap bm;
			if(current ==0){
				bm = BitmapFactory.decodeResource(getResources(), R.drawable.share_mian0);
			}else{
				bm = BitmapFactory.decodeResource(getResources(), R.drawable.share_main1);
			}
			
			// Title and text are fixed and the link carries the current user id; the chosen bitmap
			// is passed to ShareUitl rather than to ShareInfo.
			ShareInfo shareInfo = new ShareInfo("来信健康",
					"我在IF手环里面有了新的动态，快来围观吧！", null, "http://h5.share.example/indexShare.htm?userId="+Web.getgUserID());
			ShareUitl shareUitl = new ShareUitl(activity, mController,bm);
			shareUitl.configPlatforms();
			shareUitl.setShareContent(shareInfo);
			shareUitl.addCustomPlatforms();
			break;

		case R.id.ll_manual_test:
			// 手动测试心率
			Intent intent3 = new Intent(activity, HeartTestActivity.class);
			startActivity(intent3);
			break;

		case R.id.ll_bracelet_setting:
			// 手环设置
			Intent intent2 = new Intent(activity, BraceletSettingActivity.class);
			startActivity(intent2);
			break;

		default:
			break;
		}

	}

	/**
	 * Runs on its own thread started in onCreate; on success it stores the step, sleep and
	 * exercise targets under target_steps, target_sleep and target_fitness, and on failure it
	 * leaves any stored values as they were.
	 */
	Runnable getMovingTargetRunnable = new Runnable() { // 新建一个线程来获取目标值

		@Override
		public void run() {
			BraceletUtil util = new BraceletUtil();
			util.getMovingTarget(Web.getgUserID(), new OnResultListener() {

				@Override
				public void onResult(boolean isSuccess, int errorCode, Object obj) {
					if (isSuccess) {
						MovingTarget movingt = (MovingTarget) obj;
						int targetSteps = movingt.getTargetSteps(); // 目标计步数
						int targetSleepTime = movingt.getTargetSleepTime(); // 目标睡眠时间

						int targetExerciseTime = movingt.getTargetExerciseTime(); // 目标健身时间

						PreferencesUtils.putInt(activity, "target_steps", targetSteps);
						PreferencesUtils.putInt(activity, "target_sleep", targetSleepTime);
						PreferencesUtils.putInt(activity, "target_fitness", targetExerciseTime);

					}
				}
			});
		}

	};

	/**
	 * Created with the fragment, so it processes messages on that thread; what 1 shows the
	 * connected icon, what 2 the disconnected one, and other codes change nothing.
	 */
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				iv_bluetooth.setImageResource(R.drawable.bluetoothon);// 蓝牙打开图标
				break;
			case 2:
				iv_bluetooth.setImageResource(R.drawable.bluetoothoff);// 蓝牙关闭图标
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Share service handed to ShareUitl by the share entry in onClick.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private SelectPicPopupWindow menuWindow;

	/**
	 * Opens the menu popup with this fragment passed in, anchored at the top right of the window
	 * 20 px from the right edge and just below the header; the vertical offset adds the status bar
	 * height, e.g. a 96 px header and a 72 px status bar give 168.
	 */
	public void uploadImage() {
		// 实例化SelectPicPopupWindow
		menuWindow = new SelectPicPopupWindow(activity, 10, BraceletFragment.this);
		// 显示窗口
		menuWindow.showAtLocation((View) view.findViewById(R.id.iv_more), Gravity.TOP | Gravity.RIGHT, 20,
				header_top.getHeight() + getStatusBarHeight()); // 设置layout在PopupWindow中显示的位置
	}

	/**
	 * Returns the top of the window's visible display frame, which is the height taken by the
	 * status bar above the content, or zero when nothing covers the top.
	 */
	public int getStatusBarHeight() {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}
}
