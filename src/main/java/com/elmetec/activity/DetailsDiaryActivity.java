/*
 * Shows one publisher's diary entries in a pull-to-refresh list, under a header with the avatar
 * and name read from the intent extras. Refresh (runnable) always asks for maxId 0, and load more
 * (runnable2) asks from DetailsDiaryAdapter.getMaxId(). Both send pageSize 10, the publisher and
 * user ids, and zero for the city and time bounds. Results go to MyHandler as what 100, which
 * replaces the list and rebuilds the adapter, or what 99, which appends and notifies. onResume
 * repeats the refresh when Web.getBoolean3() is set and then clears that flag.
 */
package com.elmetec.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetec.R;
import com.elmetec.adapter.DetailsDiaryAdapter;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.DiaryList;
import com.elmetec.bean.DiaryListParam;
import com.elmetec.diary.DiaryUtil;
import com.elmetec.util.CustomProgressDialog;
import com.elmetec.view.XScrollListView;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 日记详情
 * 
 */
public class DetailsDiaryActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, XScrollListView.IXListViewListener {
	// 发布者Id
	private int PublishId;
	/**
	 * Holds the maxId sent with the current request: 0 on refresh, otherwise the adapter's value.
	 */
	private int page = 0;
	/**
	 * Also the load-more cut-off: a page that comes back shorter than this turns further loading
	 * off.
	 */
	private int pageSize = 10;
	ImageView ve;
	private String Pubheadportrait;
	private String PublishName;
	private XScrollListView xListView;
	private ImageView back;
	private TextView left_tv, title_name;
	private DetailsDiaryAdapter mAdapter;
	/**
	 * On refresh this reference is replaced by the received list, so initData must build a new
	 * adapter for it.
	 */
	private List<DiaryList> listDiary = new ArrayList<DiaryList>();
	private CustomProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.footprint_personal);
		LetterApplication.addActivity(this);

		xListView = (XScrollListView) findViewById(R.id.xlist1);
		back = (ImageView) findViewById(R.id.title_img);
		left_tv = (TextView) findViewById(R.id.left_tv);
		title_name = (TextView) findViewById(R.id.title_name);

		left_tv.setText("返回");
		left_tv.setVisibility(View.VISIBLE);

		left_tv.setOnClickListener(this);
		xListView.setOnItemClickListener(this);
		back.setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();
		// The screen must be started with these extras, because getExtras() returns null when
		// there are none.
		PublishId = bundle.getInt("PublishId");
		Pubheadportrait = bundle.getString("Pubheadportrait");
		PublishName = bundle.getString("PublishName");

		title_name.setText(PublishName);
		// The name is set but hidden here; the header view shows it instead.
		title_name.setVisibility(View.GONE);
		xListView.addHeaderView(getheadView());

		// An empty adapter is bound at once so the header and the pull controls appear before any
		// data arrives.
		initData(listDiary);
		startProgressDialog();
		// progressDialog is non-null here because startProgressDialog has just created it.
		progressDialog.setCanceledOnTouchOutside(false);
		new Thread(runnable).start();
	}

	// 刷新
	Runnable runnable = new Runnable() {

		@Override
		public void run() {

			page = 0;

			DiaryListParam diary = new DiaryListParam();
			diary.setMaxId(page);
			// 城市id
			diary.setCityId(0);
			// 每页几条
			diary.setPageSize(pageSize);
			// 发布者id
			diary.setPublishId(PublishId);
			diary.setUserId(Web.getgUserID());
			diary.setStartTime((long) 0);
			diary.setEndTime((long) 0);

			DiaryUtil diaryUtil = new DiaryUtil();
			diaryUtil.getDiaryList(diary, new OnResultListener() {

				@Override
				public void onResult(boolean isSuccess, int errorCode,
						Object obj) {
					stopProgressDialog();
					xListView.stopRefresh();
					if (isSuccess) {
						List<DiaryList> dList = (List<DiaryList>) obj;

						// The list is passed to MyHandler in a Bundle; the list is only read back
						// in dispatchMessage.
						Message msg = new Message();
						msg.what = 100;
						Bundle bundle = new Bundle();
						bundle.putSerializable("DiaryList",
								(java.io.Serializable) dList);
						msg.setData(bundle);
						MyHandler.sendMessage(msg);

					} else {
						// The dialog was already dismissed and cleared above, so this call does
						// nothing.
						stopProgressDialog();
						Toast.makeText(DetailsDiaryActivity.this, "刷新失败",
								Toast.LENGTH_SHORT).show();

					}

				}
			});

		}
	};

	// 加载更多
	Runnable runnable2 = new Runnable() {

		@Override
		public void run() {

			// Continues from DetailsDiaryAdapter's static maxId; onRefresh sets that value to
			// Integer.MAX_VALUE through setMaxId.
			page = DetailsDiaryAdapter.getMaxId();

			DiaryListParam diary = new DiaryListParam();
			diary.setMaxId(page);
			// 城市id
			diary.setCityId(0);
			// 每页几条
			diary.setPageSize(pageSize);
			// 发布者id
			diary.setPublishId(PublishId);
			diary.setUserId(Web.getgUserID());
			diary.setStartTime((long) 0);
			diary.setEndTime((long) 0);

			DiaryUtil diaryUtil = new DiaryUtil();
			diaryUtil.getDiaryList(diary, new OnResultListener() {

				@Override
				public void onResult(boolean isSuccess, int errorCode,
						Object obj) {
					stopProgressDialog();
					xListView.stopLoadMore();
					if (isSuccess) {
						List<DiaryList> dList = (List<DiaryList>) obj;
						Message msg = new Message();
						msg.what = 99;
						Bundle bundle = new Bundle();
						bundle.putSerializable("DiaryList",
								(Serializable) dList);
						msg.setData(bundle);
						MyHandler.sendMessage(msg);
						// With pageSize 10, a page of 7 turns load more off and a page of 10 keeps
						// it on; the footer image is the same in both cases.
						if (dList.size() < pageSize) {
							xListView.setfootView(R.drawable.dibuhuawen);
							xListView.setPullLoadEnable(false);

						} else {
							xListView.setfootView(R.drawable.dibuhuawen);
							xListView.setPullLoadEnable(true);
						}

					} else {
						// Failure also turns load more off; only a refresh, through initData,
						// turns it back on.
						Toast.makeText(DetailsDiaryActivity.this, "加载失败",
								Toast.LENGTH_SHORT).show();
						xListView.setfootView(R.drawable.dibuhuawen);
						xListView.setPullLoadEnable(false);

					}

				}
			});

		}
	};
	/**
	 * Overrides dispatchMessage, and the super call at the end still passes the message on to
	 * normal handling.
	 */
	private Handler MyHandler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:
				// Empties the old list, which the current adapter holds, before the field is
				// replaced by the received list.
				listDiary.clear();
				Bundle bundle = msg.getData();
				listDiary = (List<DiaryList>) bundle
						.getSerializable("DiaryList");
				if (listDiary.size() < 1) {
					Toast.makeText(DetailsDiaryActivity.this, "无记录",
							Toast.LENGTH_SHORT).show();
				}
				// Rebuilds the adapter on the new list and turns pull refresh and load more back
				// on.
				initData(listDiary);

				break;
			case 99:
				List<DiaryList> l = (List<DiaryList>) msg.getData()
						.getSerializable("DiaryList");
				// Appends to the same list the current adapter holds, so notifyDataSetChanged
				// shows the new rows; mAdapter exists because onCreate already called initData.
				listDiary.addAll(l);
				mAdapter.notifyDataSetChanged();
				break;
			}
			super.dispatchMessage(msg);
		};
	};

	private void initData(List<DiaryList> listDiary) {

		mAdapter = new DetailsDiaryAdapter(DetailsDiaryActivity.this, listDiary);
		xListView.setAdapter(mAdapter);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is used once: clearing it makes later resumes skip the refresh until it is set
		// again.
		if (Web.getBoolean3()) {
			new Thread(runnable).start();
			Web.setBoolean3(false);
		}
	};

	@Override
	public void onRefresh() {
		// Resets the adapter's maxId before the refresh; the refresh request itself still sends 0.
		mAdapter.setMaxId(Integer.MAX_VALUE);
		new Thread(runnable).start();

	}

	@Override
	public void onLoadMore() {
		// The load-more callback dismisses this dialog on both success and failure.
		startProgressDialog();
		new Thread(runnable2).start();

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	private View getheadView() {
		View v = LayoutInflater.from(DetailsDiaryActivity.this).inflate(
				R.layout.then_head2, null);
		ImageView iv = (ImageView) v.findViewById(R.id.mine_headportrait);
		TextView user_name = (TextView) v.findViewById(R.id.user_name);
		RelativeLayout riji = (RelativeLayout) v.findViewById(R.id.riji);
		// The diary section of the shared header layout is hidden on this screen.
		riji.setVisibility(View.GONE);

		// Loads the avatar with the application's shared image loader and display options.
		LetterApplication.imageLoader.displayImage(Pubheadportrait, iv,
				LetterApplication.options);

		user_name.setText(PublishName);

		return v;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.title_img:
		case R.id.left_tv:
			finish();
			break;

		}
	}

	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
