/*
 * Adds only a data-set observer to XScrollListView. setAdapter moves the observer from the old
 * adapter to the new one. Any change or invalidation the adapter reports then calls stopLoadMore,
 * which does nothing unless a load is running.
 */
package com.elmetec.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

/**
 * The same pull-to-refresh / load-more list as {@link XScrollListView}, with its own listener
 * type. A load more also ends when the adapter reports changed data, since its callers append the
 * new rows and call notifyDataSetChanged without calling stopLoadMore.
 */
public class XListView extends XScrollListView {

	/**
	 * Called when the user asks for a refresh (pull down) or for more rows (footer).
	 */
	public interface IXListViewListener extends XScrollListView.IXListViewListener {
	}

	private ListAdapter mObservedAdapter;
	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			stopLoadMore();
		}

		@Override
		public void onInvalidated() {
			stopLoadMore();
		}
	};

	public XListView(Context context) {
		super(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The previous adapter is released first so its changes no longer end loads. The observer
		// sits on the caller's adapter, not on any wrapper the list builds for header and footer
		// rows.
		if (mObservedAdapter != null) {
			mObservedAdapter.unregisterDataSetObserver(mObserver);
		}
		mObservedAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		super.setAdapter(adapter);
	}

	/**
	 * The footer row (load-more hint and pattern image).
	 */
	public View getXListViewFooter() {
		return getFooterRow();
	}
}
