/*
 * Shows the weekly step ranking as a paged list fed by WeekStepsRankingDataLoader, with each page
 * of PAGE_SIZE rows appended to stepsRankingItems behind a StepsRankingListViewAdapter.
 * showGoodsList builds the adapter, a scroll listener and the loader, then requests the current
 * page. Reaching the last row while idle calls loadMoreData, which increments page, shows the
 * footer as loading and requests the next page. Results come back through onCompletedSucceed,
 * which appends rows, keeps an empty trailing StepsRanking while more pages may follow and sets
 * isLoadFinished on a short or empty page, or through onCompletedFailed, which steps page back.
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
import com.elmetec.bracelet.dataloader.WeekStepsRankingDataLoader;
import com.elmetec.bracelet.widget.FooterView;

import java.util.ArrayList;

public class WeekStepsRankingFragment extends Fragment implements WeekStepsRankingDataLoader.WeekDataOnCompletedListener, View.OnClickListener{

	/**
	 * Page size sent to the loader; any reply with fewer rows than this stops further paging.
	 */
	public static final int PAGE_SIZE = 10;

	private View view;

	private Activity activity;

	private StepsRankingListViewAdapter rankingAdapter;

	private ListView listView;

	private ArrayList<StepsRanking> stepsRankingItems = new ArrayList<StepsRanking>();

	private WeekStepsRankingDataLoader loader;

	private static StepsRanking stepsRankingItem;

	private boolean isLoadFinished;
	
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view built earlier is returned again after it is removed from its previous parent,
		// since a view can have only one parent.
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
		// Empties the shared list in place before the adapter is rebuilt over it.
		stepsRankingItems.removeAll(stepsRankingItems);
		showGoodsList(stepsRankingItems);
	}

	/**
	 * The adapter wraps stepsRankingItems itself, so later changes to that list show up after
	 * notifyDataSetChanged.
	 */
	private void showGoodsList(ArrayList<StepsRanking> parseJson) {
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
					// A request starts only when the list is idle at its last position, paging has
					// not finished and the footer is not already loading.
					loadMoreData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		//网络请求
		loader = new WeekStepsRankingDataLoader();
		// The listener is set before loading starts, so the reply is delivered to this fragment.
		loader.setOnCompletedListerner(this);
		loader.startLoading(page, PAGE_SIZE);
	}

	/**
	 * 加载更多数据
	 */
	private void loadMoreData() {
		if (loader != null) {
			// The page number moves forward before the request and moves back in onCompletedFailed
			// if the request fails.
			page++;
			if (rankingAdapter != null) {
				rankingAdapter.setFooterViewStatus(FooterView.STATUS_LOADING);
			}
			loader.startLoading(page, PAGE_SIZE);
		}
	}

	@Override
	public void onCompletedSucceed(ArrayList<StepsRanking> list) {
		// 判断footerview是否显示，如果显示拿到当前view进行删除
		if (rankingAdapter.isFooterViewEnable()) {
			// The empty placeholder at the end is removed so the new rows follow the real data.
			stepsRankingItems.remove(stepsRankingItems.get(stepsRankingItems.size() - 1));
		}

		if (list.size() == 0) {
			// No rows means no more pages; the footer is turned off.
			isLoadFinished = true;
			rankingAdapter.setFootreViewEnable(false);
			rankingAdapter.notifyDataSetChanged();
		} else if (list.size() > 0 && list.size() < PAGE_SIZE) {
			// Fewer than 10 rows, e.g. 4, are appended as the final page.
			isLoadFinished = true;
			stepsRankingItems.addAll(list);
			rankingAdapter.setFootreViewEnable(false);
			rankingAdapter.notifyDataSetChanged();
		} else {
			// A full page gets a new empty placeholder after it, and the footer stays on for the
			// next load.
			stepsRankingItems.addAll(list);
			stepsRankingItem = new StepsRanking();
			stepsRankingItems.add(stepsRankingItem);
			rankingAdapter.setFootreViewEnable(true);
			rankingAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCompletedFailed(String message) {
		// Only pages after the first are rolled back; setting the footer back to STATUS_MORE
		// allows the scroll listener to request that page again.
		if (page > 1) {
			page--;
			if (rankingAdapter != null) {
				rankingAdapter.setFooterViewStatus(FooterView.STATUS_MORE);
			}
		}
	}

	/**
	 * The count callback is not used here.
	 */
	@Override
	public void getCount(int count) {

	}

	/**
	 * 点击footerview
	 */
	@Override
	public void onClick(View v) {
		// A footer click clears the rows and rebuilds the adapter and loader for the first page.
		page = 1;
		stepsRankingItems.removeAll(stepsRankingItems);
		showGoodsList(stepsRankingItems);
	}
	
}
