/*
 * Shows a list of campaigns that supports pull to refresh and load more, fetched for the current
 * user through ActivityUtil, and opens the detail screen with the tapped row's activityId.
 * initView wires the views and calls initData, which shows a progress dialog and runs the fetch on
 * a new thread. That fetch restarts from 0 and replaces the list. onRefresh uses the same path
 * with isRefresh set, which adds a toast and a new refresh time. onLoadMore asks for more rows
 * starting from the adapter's max id and appends them.
 */
package com.elmetec.activity;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetec.R;
import com.elmetec.adapter.CampaignAdapter;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.Informations;
import com.elmetec.util.ActivityJump;
import com.elmetec.util.CustomProgressDialog;
import com.elmetec.view.XListView;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 描述：活动页面
 *
 */
public class CampaignActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private ImageView back;
	private TextView left;
	private TextView title_name;
	private XListView mListView;
	/**
	 * This field is static, so every instance shares it. initView replaces it with a fresh list.
	 */
	private static List<Informations> mList;
	/**
	 * Sent as the start value: 0 for a full reload, or the adapter's max id when loading the next
	 * rows.
	 */
	private int page = 0;// 页码
	private int pageSize = 20;
	/**
	 * Null until the first successful fetch returns a non-null list.
	 */
	private static CampaignAdapter adapter;

	private CustomProgressDialog progressDialog = null;

	/**
	 * Cleared only after a successful fetch, so a failed refresh leaves it set until the next
	 * success.
	 */
	private boolean isRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huodong);
		LetterApplication.addActivity(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		mList = new ArrayList<Informations>();
		mList.clear();
		back = (ImageView) findViewById(R.id.title_img);
		left = (TextView) findViewById(R.id.left_tv);
		title_name = (TextView) findViewById(R.id.title_name);
		mListView = (XListView) findViewById(R.id.hd_listview);

		left.setVisibility(View.VISIBLE);
		left.setText("返回");
		title_name.setText("活动");

		back.setOnClickListener(this);
		left.setOnClickListener(this);
		mListView.setOnItemClickListener(this);

		mListView.setXListViewFooterGone();
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);

		mListView.setXListViewListener(this);
		mListView.setRefreshTime(""
				+ DateFormat.format("HH:mm", System.currentTimeMillis()));

		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_img:
		case R.id.left_tv:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// Positions count the list's header views. With one header, position 3 maps to mList index
		// 2.
		bundle.putInt("activityId",
				mList.get(position - mListView.getHeaderViewsCount()).getActivityId());
		ActivityJump.jumpActivity(CampaignActivity.this,
				CampaignDetailActivity.class, bundle);
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		initData();
	}

	private void initData() {
		startProgressDialog();
		new Thread(run).start();
	}

	Runnable run = new Runnable() {

		@Override
		public void run() {
			// Each run restarts from 0, so a refresh replaces the list instead of appending to it.
			page = 0;
			new ActivityUtil().getActivityList(Web.getgUserID(), page,
					pageSize, new OnResultListener() {

						@Override
						public void onResult(boolean flag, int errorCode,
								Object result) {
							// The refresh header and the progress dialog are reset whatever the
							// result.
							mListView.stopRefresh();
							stopProgressDialog();
							if (flag) {
								List<Informations> datas = (List<Informations>) result;
								for (int i = 0; datas != null && i < datas.size(); i++) {
									System.out
											.println("--------------"
													+ String.valueOf(datas.get(i)));
								}
								// A null list leaves the rows on screen. Otherwise the list
								// contents are replaced and a new adapter is set.
								if (datas != null) {
									mList.clear();
									mList.addAll(datas);
									adapter = new CampaignAdapter(
											CampaignActivity.this, mList);
									mListView.setAdapter(adapter);
									adapter.notifyDataSetChanged();
								}
								if (isRefresh) {
									Toast.makeText(CampaignActivity.this,
											"刷新完成", Toast.LENGTH_SHORT).show();
									mListView
											.setRefreshTime(""
													+ DateFormat
															.format("HH:mm",
																	System.currentTimeMillis()));
									isRefresh = false;
								}
							}
						}
					});
		}
	};

	@Override
	public void onLoadMore() {
		page = adapter.getMaxId();
		new ActivityUtil().getActivityList(Web.getgUserID(), page, pageSize,
				new OnResultListener() {

					@Override
					public void onResult(boolean flag, int errorCode,
							Object result) {
						stopProgressDialog();
						if (flag) {
							List<Informations> datas = (List<Informations>) result;
							if (datas != null) {
								mList.addAll(datas);
								// A short page ends loading. Asking for 20 and getting 7 disables
								// load more, while exactly 20 keeps it on until a later page comes
								// back short or null.
								if (datas.size() < pageSize) {
									mListView.getXListViewFooter();
									mListView.setPullLoadEnable(false);
								}
							} else {
								mListView.getXListViewFooter();
								mListView.setPullLoadEnable(false);
							}
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}

	/**
	 * Nulling the field makes the next startProgressDialog build a new dialog.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
