/*
 * Shows a paged ranking list of LevelRanking rows and fetches more pages as the user scrolls. The
 * view is inflated once; init and showGoodsList bind a new adapter over the shared
 * stepsRankingItems list, then start a new loader for the current page. When the list stops at its
 * last row, loadMoreData asks for the next page. onCompletedSucceed appends results and keeps an
 * empty placeholder row at the end while more pages may exist. onCompletedFailed steps the page
 * back, and a footer click (onClick) resets everything to page 1.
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
import com.elmetec.bean.bracelet.ranking.LevelRanking;
import com.elmetec.bracelet.adapter.LevelRankingListViewAdapter;
import com.elmetec.bracelet.dataloader.LevelRankingDataLoader;
import com.elmetec.bracelet.widget.FooterView;

import java.util.ArrayList;

public class LevelDataFragment extends Fragment implements LevelRankingDataLoader.LevelDataOnCompletedListener, View.OnClickListener {
	
	/**
	 * 一次请求加载的排行数量
	 */
	public static final int PAGE_SIZE = 10;

	//============================variables================================
	
	/**
	 * 排行的加载器
	 */
	private LevelRankingDataLoader loader;
	
	
	/**
	 * 列表框
	 */
	private ListView listView;
	
	/**
	 * 列表的适配器
	 */
	private LevelRankingListViewAdapter rankingAdapter;

	/**
	 * 存放列表的列数值
	 */
	private ArrayList<LevelRanking> stepsRankingItems = new ArrayList<LevelRanking>();
	
	/**
	 * 当前所加载的页码
	 */
	private int page = 1;
	
	/**
	 * Empty entry appended after each full page so the adapter has a row for its "load more"
	 * footer; it is removed again before the next page is added.
	 */
	private static LevelRanking stepsRankingItem;
	
	/**
	 * Set once a page comes back with fewer than PAGE_SIZE rows, which stops scroll-triggered
	 * loads; only onClick clears it.
	 */
	private boolean isLoadFinished;

	private Activity activity;
	private View view;
	
	//============================override methods================================
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A reused view is detached from its old parent first, because Android throws if a View
		// that already has a parent is added again.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.fragment_steps_ranking, null);
			listView = (ListView)view.findViewById(R.id.bracelet_heart_listview);
			activity = getActivity();
			init();
		}
		return view;
	}
	
	//============================event response================================
	
	/**
	 * 初始化
	 */
	private void init() {
		// Removing a list's elements from itself empties it, so a rebuilt adapter starts with no
		// rows.
		stepsRankingItems.removeAll(stepsRankingItems);
		showGoodsList(stepsRankingItems);
	}
	
	/**
	 * 展示列表
	 * @param items
	 */
	private void showGoodsList(ArrayList<LevelRanking> items) {
		
		//初始化列表
		rankingAdapter = new LevelRankingListViewAdapter(activity, stepsRankingItems);
		// A footer click calls this fragment's onClick, which reloads from page 1.
		rankingAdapter.setOnFooterViewClickListener(this);
		listView.setAdapter(rankingAdapter);
		
	
		//监听列表滚动
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//如果滑动状态为停止状态并且当前拉到最后一项，开始加载数据
				if (scrollState == 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
					// 状态 2 表示正在加载更多
					if (!isLoadFinished && rankingAdapter.getFooterView().getStatus() != FooterView.STATUS_LOADING) {
						loadMoreData();
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});

		// A new loader is built on every call, so it always requests the current page, which
		// onClick sets back to 1 beforehand.
		loader = new LevelRankingDataLoader();
		loader.setOnCompletedListerner(this);
		loader.startLoading(page, PAGE_SIZE);
		
	}
	
	//============================custom methods================================

	/**
	 * 加载更多数据
	 */
	private void loadMoreData() {
		if(loader != null){
			// The page is advanced before the request; onCompletedFailed undoes it so the same
			// page can be asked for again.
			page++;
			if (rankingAdapter != null) {
				rankingAdapter.setFooterViewStatus(FooterView.STATUS_LOADING);
			}
			loader.startLoading(page, PAGE_SIZE);
		}
	}
	
	
	//============================inner methods================================

	@Override
	public void getCount(int stepsCount) {
		
	}

	/**
	 * The parameter shadows the field, so the accumulated list is always reached through this.
	 */
	@Override
	public void onCompletedSucceed(ArrayList<LevelRanking> stepsRankingItems) {
		//关闭“正在加载”的提示视图
		if (rankingAdapter.isFooterViewEnable()) {
			// While the footer is enabled, the last row is the placeholder added by the full-page
			// branch, so it is dropped before new rows are appended.
			this.stepsRankingItems.remove(this.stepsRankingItems.get((this.stepsRankingItems.size() - 1)));
		}
		//如果条目数为空，代表是最后一页
		if(( stepsRankingItems.size()) == 0){
			isLoadFinished = true;
			//隐藏“加载更多”视图
			rankingAdapter.setFootreViewEnable(false);
			rankingAdapter.notifyDataSetChanged();
			return;
			//获取条目数仍小于每页的大小，说明是最后一页数据
		}else if(( stepsRankingItems.size()) > 0 && ( stepsRankingItems.size()) < PAGE_SIZE ){
			isLoadFinished = true;
			this.stepsRankingItems.addAll(stepsRankingItems);
			rankingAdapter.setFootreViewEnable(false);
			rankingAdapter.notifyDataSetChanged();
			return;
		} else {
			// A page of 10 or more rows may not be the last, so a placeholder row is added to
			// carry the footer.
			this.stepsRankingItems.addAll(stepsRankingItems);
			stepsRankingItem = new LevelRanking();
			this.stepsRankingItems.add(stepsRankingItem);
			//展示“加载更多”视图
			rankingAdapter.setFootreViewEnable(true);
			rankingAdapter.notifyDataSetChanged();
		}
		
	}
	
	@Override
	public void onCompletedFailed(String errorMsg) {
		// A failed first page leaves page at 1; a later failure rolls the counter back and resets
		// the footer so the user can try again.
		if (page > 1) {
			page--;
			rankingAdapter.setFooterViewStatus(FooterView.STATUS_MORE);
		}
	}

	//重新加载
	@Override
	public void onClick(View v) {
		// Reload rebuilds the adapter and creates a new loader, which requests the first page again.
		page = 1;
		isLoadFinished = false;
		stepsRankingItems.removeAll(stepsRankingItems);
		showGoodsList(stepsRankingItems);
	}

	
}
