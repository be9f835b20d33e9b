/*
 * Shows today's step ranking as a paged list, requesting PAGE_SIZE rows at a time from
 * TodayStepsRankingDataLoader and appending each page to stepsRankingItems, which the adapter
 * displays. onCreateView builds the view once, and init then showStepsRankingList attach the
 * adapter, the scroll listener and a loader that asks for the current page. Scrolling to the last
 * row calls loadMoreData, which bumps page and sets the footer to loading. The loader answers
 * through onCompletedSucceed, which merges rows and decides whether more pages exist, or through
 * onCompletedFailed, which rolls page back. While the footer is enabled, an empty StepsRanking
 * sits at the end of the list and is removed before the next page is merged.
 */
package com.elmetec.bracelet.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.elmetec.R;
import com.elmetec.bean.bracelet.ranking.StepsRanking;
import com.elmetec.bracelet.adapter.StepsRankingListViewAdapter;
import com.elmetec.bracelet.dataloader.TodayStepsRankingDataLoader;
import com.elmetec.bracelet.widget.FooterView;

import java.util.ArrayList;

public class TodayStepsRankingFragment extends Fragment implements TodayStepsRankingDataLoader.TodayDataOnCompletedListener,
		View.OnClickListener {

	/**
	 * Rows requested per page; a reply shorter than this is treated as the last page.
	 */
	public static final int PAGE_SIZE = 10;

	private View view;

	private Activity activity;

	private StepsRankingListViewAdapter rankingAdapter;

	private ListView listView;

	private ArrayList<StepsRanking> stepsRankingItems = new ArrayList<StepsRanking>();

	private TodayStepsRankingDataLoader todayStepsRankingDataLoader;

	private static StepsRanking stepsRankingItem;

	private boolean isLoadFinished;
	
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A recreated fragment reuses its existing view; it is first detached from any old parent,
		// because Android refuses to add a view that already has a parent.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
			return view;
		}

		view = inflater.inflate(R.layout.fragment_steps_ranking, null);
		listView = (ListView) view.findViewById(R.id.bracelet_heart_listview);
		activity = getActivity();
		init();
		return view;
	}

	private void init() {
		// Removing the list from itself empties it in place, so the adapter built next shares the
		// same, now empty, list object.
		stepsRankingItems.removeAll(stepsRankingItems);
		showStepsRankingList(stepsRankingItems);
	}

	/**
	 * Each call replaces the adapter, scroll listener and loader, so it also serves as the reset
	 * path used by onClick.
	 */
	private void showStepsRankingList(ArrayList<StepsRanking> parseJson) {
		rankingAdapter = new StepsRankingListViewAdapter(activity,stepsRankingItems);
		rankingAdapter.setOnFooterViewClickListener(this);
		listView.setAdapter(rankingAdapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 2 = footer 正在加载
				if (scrollState == SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1
						&& !isLoadFinished
						&& rankingAdapter.getFooterView().getStatus() != FooterView.STATUS_LOADING) 
				{
					// Fires only when scrolling has stopped on the last row, more pages remain and
					// no request is pending; the footer-status check stops repeated idle events
					// from sending duplicate requests.
					loadMoreData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		//网络请求
		todayStepsRankingDataLoader = new TodayStepsRankingDataLoader();
		// The listener is registered before startLoading so that the reply for the current page
		// reaches this fragment.
		todayStepsRankingDataLoader.setOnCompletedListerner(this);
		todayStepsRankingDataLoader.startLoading(page, PAGE_SIZE);
	}

	/**
	 * 加载更多数据
	 */
	private void loadMoreData() {
		if (todayStepsRankingDataLoader != null) 
		{
			// page advances before the request; onCompletedFailed moves it back if the request
			// fails.
			page++;
			if (rankingAdapter != null) {
				rankingAdapter.setFooterViewStatus(FooterView.STATUS_LOADING);
			}
			todayStepsRankingDataLoader.startLoading(page, PAGE_SIZE);
		}
	}

	@Override
	public void onCompletedSucceed(ArrayList<StepsRanking> list) {
		// 判断footerview是否显示，如果显示拿到当前view进行删除
		if (rankingAdapter.isFooterViewEnable()) {
			// The trailing placeholder row is dropped first, so that new rows are not appended
			// after it.
			stepsRankingItems.remove(stepsRankingItems.get(stepsRankingItems.size() - 1));
		}

		if (list.size() == 0) {
			// An empty page ends paging and hides the footer.
			isLoadFinished = true;
			rankingAdapter.setFootreViewEnable(false);
			rankingAdapter.notifyDataSetChanged();
		} else if (list.size() > 0 && list.size() < PAGE_SIZE) {
			// A short page, e.g. 7 rows when PAGE_SIZE is 10, is appended and also ends paging.
			isLoadFinished = true;
			stepsRankingItems.addAll(list);
			rankingAdapter.setFootreViewEnable(false);
			rankingAdapter.notifyDataSetChanged();
		} else {
			// A full page of 10 rows is appended together with a fresh empty placeholder, and the
			// footer stays enabled so that the next scroll can load page+1.
			stepsRankingItems.addAll(list);
			stepsRankingItem = new StepsRanking();
			stepsRankingItems.add(stepsRankingItem);
			rankingAdapter.setFootreViewEnable(true);
			rankingAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCompletedFailed(String message) {
		// A failed first page keeps page at 1; for later pages, resetting the footer to
		// STATUS_MORE lets the scroll listener try the same page again.
		if (page > 1) {
			page--;
			if (rankingAdapter != null) {
				rankingAdapter.setFooterViewStatus(FooterView.STATUS_MORE);
			}
		}
	}

	/**
	 * The count reported by the loader is ignored.
	 */
	@Override
	public void getCount(int count) {

	}

	/**
	 * 点击footerview
	 */
	@Override
	public void onClick(View v) {
		// A footer click clears the list, rebuilds the adapter and loader, and requests the
		// first page again.
		page = 1;
		// Cleared so that paging works again after an earlier short or empty page ended it.
		isLoadFinished = false;
		stepsRankingItems.removeAll(stepsRankingItems);
		showStepsRankingList(stepsRankingItems);
	}
	
}
