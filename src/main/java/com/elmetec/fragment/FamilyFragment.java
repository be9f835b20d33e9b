/*
 * Runs the family diary feed: a pull-to-refresh list of diary entries loaded page by page from the
 * server, with entries for writing a diary, viewing one's own diaries, activities, footprints and
 * a banner of unread comment notices. Loads run on background threads, and their results come back
 * as messages to MyHandler, where code 100 replaces the whole list and builds a new adapter and
 * code 99 appends a further page. Paging sends the adapter's max id as the next maxId, with 0 used
 * for the first page. The banner count is read from the comment database on each resume and
 * whenever the chat manager reports a new comment or praise.
 */
package com.elmetec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetec.R;
import com.elmetec.activity.CampaignActivity;
import com.elmetec.activity.DetailsDiaryActivity;
import com.elmetec.activity.FootprintActivity;
import com.elmetec.activity.MainActivity;
import com.elmetec.activity.NewsActivity;
import com.elmetec.activity.WriteDiaryActivity;
import com.elmetec.adapter.FamilyDiaryAdaper;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.DiaryList;
import com.elmetec.bean.DiaryListParam;
import com.elmetec.bean.ImageItem;
import com.elmetec.db.ChatManager;
import com.elmetec.db.DBMCommpaire;
import com.elmetec.db.DatabaseManager;
import com.elmetec.db.IChatManager;
import com.elmetec.db.IDatabaseManager;
import com.elmetec.diary.DiaryUtil;
import com.elmetec.util.ActivityJump;
import com.elmetec.util.CustomProgressDialog;
import com.elmetec.view.CircleImageView;
import com.elmetec.view.XScrollListView;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 家庭动态
 * 
 */
public class FamilyFragment extends Fragment implements View.OnClickListener, XScrollListView.IXListViewListener,
		IChatManager.onReciveCommPaireListener {

	private LinearLayout write_diary, ll_pop, huodong, zuji;
	private IChatManager chatmanager;
	private IDatabaseManager.IDBMCommpaire commpaireManger;
	private XScrollListView mListView;
	private CircleImageView fr_headportrait, headportrait;
	private List<DiaryList> listDiary = new ArrayList<DiaryList>();
	private FamilyDiaryAdaper adapter;
	/**
	 * maxId sent with the next request: reset to 0 for a first-page load and taken from the
	 * adapter when loading more.
	 */
	private int page = 0;
	/**
	 * Requested page size; a load-more reply shorter than this turns paging off.
	 */
	private int pageSize = 10;
	private TextView number;
	/**
	 * Set back to null once dismissed, so each start creates a new dialog.
	 */
	private CustomProgressDialog progressDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_new_diary, null);
		write_diary = (LinearLayout) view.findViewById(R.id.write_diary);
		fr_headportrait = (CircleImageView) view
				.findViewById(R.id.fr_headportrait);
		mListView = (XScrollListView) view.findViewById(R.id.xlistView);
		headportrait = (CircleImageView) view.findViewById(R.id.headportrait);
		ll_pop = (LinearLayout) view.findViewById(R.id.ll_pop);
		number = (TextView) view.findViewById(R.id.number);
		huodong = (LinearLayout) view.findViewById(R.id.huodong);
		zuji = (LinearLayout) view.findViewById(R.id.zuji);
		huodong.setOnClickListener(this);
		zuji.setOnClickListener(this);
		write_diary.setOnClickListener(this);
		ll_pop.setOnClickListener(this);
		fr_headportrait.setOnClickListener(this);
		MainActivity.setDiaryCount(LetterApplication.getDiary_count());
		LetterApplication.imageLoader.displayImage(Web.getPortrait(),
				fr_headportrait, LetterApplication.options);
		// The dialog is shown before the first load starts and is closed by that load's result.
		startProgressDialog();
		progressDialog.setCanceledOnTouchOutside(false);
		new Thread(runnable).start();
		chatmanager = ChatManager.getInstance();
		// Registers this fragment so new comment or praise notices refresh the banner through
		// onUpdatediaryComm.
		chatmanager.setOnReciveCommPaireListener(this);
		commpaireManger = DatabaseManager.queryInterface(
				DBMCommpaire.class, IDatabaseManager.IDType.ID_COMMPAIRE_DBM);
		return view;
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Always asks for the first page: maxId 0, publisher 0 and the current user's id.
			page = 0;
			DiaryListParam diary = new DiaryListParam();
			diary.setMaxId(page);
			diary.setPageSize(pageSize);
			diary.setPublishId(0);
			diary.setUserId(Web.getgUserID());
			new DiaryUtil().getDiaryListExpand(diary, new OnResultListener() {
				@Override
				public void onResult(boolean isSuccess, int errorCode,
						Object obj) {

					if (isSuccess) {
						List<DiaryList> list = (List<DiaryList>) obj;
						// Only a non-empty result is posted; an empty first page keeps whatever
						// list is already shown and just closes the dialog.
						if (list != null && list.size() > 0) {
							// The list travels in a Bundle as a Serializable, and the handler
							// reads it back under the key DiaryList.
							Message msg = new Message();
							msg.what = 100;
							Bundle bundle = new Bundle();
							bundle.putSerializable("DiaryList",
									(Serializable) list);
							msg.setData(bundle);
							MyHandler.sendMessage(msg);
							mListView.setRefreshTime(""
									+ DateFormat.format("HH:mm",
											System.currentTimeMillis()));
							stopProgressDialog();
						} else {
							stopProgressDialog();
						}
					} else {
						String s = (String) obj;
						stopProgressDialog();
						mListView.stopRefresh();
						// The toast is skipped when the fragment is no longer attached to an
						// activity.
						if (getActivity() != null)
							Toast.makeText(getActivity(), "刷新失败",
									Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	};

	private void initData() {
		mListView.setXListViewFooterGone();
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(""
				+ DateFormat.format("HH:mm", System.currentTimeMillis()));
		// Sort order comes from DiaryList's own comparison; the adapter is rebuilt only while the
		// fragment is attached.
		Collections.sort(listDiary);
		if (getActivity() != null) {
			adapter = new FamilyDiaryAdaper(getActivity(), getActivity(),
					listDiary);
			mListView.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.write_diary:
			List<ImageItem> qmlist = new ArrayList<ImageItem>();
			Bundle bun = new Bundle();
			bun.putSerializable("image_list", (Serializable) qmlist);
			ActivityJump.jumpActivity(getActivity(), WriteDiaryActivity.class,
					bun);
			break;
		case R.id.fr_headportrait:
			Bundle bundle = new Bundle();
			bundle.putInt("PublishId", Web.getgUserID());
			bundle.putString("Pubheadportrait", Web.getPortrait());
			bundle.putString("PublishName", Web.getUserName());
			ActivityJump.jumpActivity(getActivity(),
					DetailsDiaryActivity.class, bundle);
			break;
		case R.id.ll_pop:
			commpaireManger.updateState();
			ActivityJump.jumpActivity(getActivity(), NewsActivity.class);
			break;
		case R.id.huodong:
			ActivityJump.jumpActivity(getActivity(), CampaignActivity.class);
			break;
		case R.id.zuji:
			ActivityJump.jumpActivity(getActivity(), FootprintActivity.class);
			break;

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		getCommpaire();
		// Each flag is handled once and then cleared. Boolean1 removes the deleted diary's item, if
		// the feed is loaded, and Boolean2 reloads from the first page.
		if (Web.getBoolean1()) {
			// Walks backwards so removing an entry does not shift the ones still to be checked,
			// and every entry with the deleted id is removed.
			for (int i = listDiary.size() - 1; i >= 0; i--) {
				if (listDiary.get(i).getDiaryId() == Web.getDeletedDiaryId()) {
					listDiary.remove(i);
				}
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			Web.setBoolean1(false);
		}
		if (Web.getBoolean2()) {
			new Thread(runnable).start();
			Web.setBoolean2(false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// Result code 200 carries the comment count and praise state for the row the adapter
			// reports through getPosition1.
			Bundle bun = data.getExtras().getBundle("bundle");
			switch (resultCode) {
			case 200:
				int comm = bun.getInt("comm");
				int praise = bun.getInt("praise");
				System.out.println("comm" + comm);
				System.out.println("praise" + praise);
				// The praise count goes up by one only when the entry was unpraised and now is,
				// e.g. isparise 0, praise 1 and count 5 give 6; the comment count is overwritten,
				// not added to.
				if (listDiary.get(adapter.getPosition1()).getIsparise() == 0
						&& praise == 1) {
					listDiary.get(adapter.getPosition1())
							.setPariseCount(
									listDiary.get(adapter.getPosition1())
											.getPariseCount() + 1);
				}
				listDiary.get(adapter.getPosition1()).setCommCount(comm);
				listDiary.get(adapter.getPosition1()).setIsparise(praise);
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	}

	private Handler MyHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			System.gc();
			switch (msg.what) {
			// 刷新
			case 100:
				mListView.stopRefresh();
				// Empties the list the old adapter still holds before the field is pointed at the
				// received list; initData then builds a new adapter around it.
				listDiary.clear();
				Bundle bundle = msg.getData();
				listDiary = (List<DiaryList>) bundle
						.getSerializable("DiaryList");
				if (listDiary.size() < 1) {
					Toast.makeText(getActivity(), "无记录", Toast.LENGTH_SHORT)
							.show();
				}
				initData();
				stopProgressDialog();
				break;
			// 加载更多
			case 99:
				// Appends the next page to the current list and redraws the existing adapter, so
				// it needs an adapter created by an earlier case 100.
				mListView.stopLoadMore();
				List<DiaryList> l = (List<DiaryList>) msg.getData()
						.getSerializable("DiaryList");
				listDiary.addAll(l);
				adapter.notifyDataSetChanged();
				break;

			}
			super.dispatchMessage(msg);
		}
	};

	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(getActivity());
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onRefresh() {
		new Thread(runnable).start();
	}

	@Override
	public void onLoadMore() {
		startProgressDialog();
		progressDialog.setCanceledOnTouchOutside(false);
		new Thread(runnable2).start();
	}

	// 加载更多
	Runnable runnable2 = new Runnable() {
		@Override
		public void run() {
			// The next page is keyed on the adapter's max id rather than a page counter, so it
			// depends on the adapter holding the loaded entries.
			page = adapter.getMaxId();
			DiaryListParam diary = new DiaryListParam();
			diary.setMaxId(page);
			diary.setPageSize(pageSize);
			diary.setPublishId(0);
			diary.setUserId(Web.getgUserID());
			new DiaryUtil().getDiaryListExpand(diary, new OnResultListener() {
				@Override
				public void onResult(boolean isSuccess, int errorCode,
						Object obj) {
					// The dialog is closed for every outcome before the result is checked.
					stopProgressDialog();
					if (isSuccess) {
						List<DiaryList> list = (List<DiaryList>) obj;
						if (list != null) {
							Message msg = new Message();
							msg.what = 99;
							Bundle bundle = new Bundle();
							bundle.putSerializable("DiaryList",
									(Serializable) list);
							msg.setData(bundle);
							MyHandler.sendMessage(msg);
							// A short page ends paging: with pageSize 10, a reply of 7 entries
							// disables pull-to-load while a full 10 leaves it on; both branches
							// set the same footer.
							if (list.size() < pageSize) {
								mListView
										.setfootView(R.drawable.dibuhuawen);
								mListView.setPullLoadEnable(false);
							} else {
								mListView
										.setfootView(R.drawable.dibuhuawen);
								mListView.setPullLoadEnable(true);
							}
						} else {
							Toast.makeText(getActivity(), "加载失败",
									Toast.LENGTH_SHORT).show();
							System.gc();
							mListView.setfootView(R.drawable.dibuhuawen);
							mListView.setPullLoadEnable(false);
						}
					}
				}
			});
		}
	};

	// queryCount() 返回 "数量,头像地址"
	private void getCommpaire() {
		// queryCount must return the count, a comma, then the portrait url; text without a comma,
		// or with a non-numeric count, makes the parsing throw. For example, 3,a.png gives count
		// 3, shows the banner with 3条新消息 and loads a.png into the small portrait.
		String s = commpaireManger.queryCount();
		int count = Integer.parseInt(s.substring(0, s.indexOf(",")));
		String url = s.substring(s.indexOf(",") + 1, s.length());
		// A zero count hides the banner, though its text and image are still updated.
		if (count > 0)
			ll_pop.setVisibility(View.VISIBLE);
		else
			ll_pop.setVisibility(View.GONE);
		number.setText(count + "条新消息");
		LetterApplication.imageLoader.displayImage(url, headportrait,
				LetterApplication.options);
	}

	@Override
	public void onUpdatediaryComm() {
		getCommpaire();
	}
}
