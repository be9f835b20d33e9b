/*
 * Combines touch handling, scroll callbacks and clicks into one header and footer state machine.
 * dispatchTouchEvent resets the per-gesture fields. onTouchEvent feeds vertical moves into the
 * header height while the list is at the top, and decides on release whether to refresh or load
 * more. onScrollStateChanged catches flings that settle on the footer, and performItemClick turns
 * a footer click into a load. mPullRefreshing and mPullLoading keep the two from overlapping; the
 * caller ends them with stopRefresh and stopLoadMore, which restore the normal hints.
 */
package com.elmetec.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with a pull-to-refresh header and a load-more footer.
 * <p>
 * The header is the list's first header row (position 0), so rows added with addHeaderView come
 * after it. Pulling the list down while it is at the top stretches the header; releasing it once
 * the header is taller than its content calls {@link IXListViewListener#onRefresh()}. The header
 * then stays open until {@link #stopRefresh()}.
 * <p>
 * The footer is the list's last row; it is added by the first setAdapter, after any footer the
 * caller added. It holds the load-more hint and, below it, a pattern image. While load more is
 * enabled, lifting the finger after an upward drag with the footer on screen, a scroll that comes
 * to rest with the footer on screen, or a click on the footer calls
 * {@link IXListViewListener#onLoadMore()}; the footer then shows "loading" until
 * {@link #stopLoadMore()} or setPullLoadEnable. Both are off until setPullRefreshEnable /
 * setPullLoadEnable turn them on.
 */
public class XScrollListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Called when the user asks for a refresh (pull down) or for more rows (footer).
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/** Height of the header's content in dp; pulling the header past it arms the refresh. */
	private static final int HEADER_HEIGHT_DP = 60;
	/** The finger travels this many times as far as the header grows. */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * States shared by header and footer: the normal hint, ready to act on release, and loading
	 * with the progress bar.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	private IXListViewListener mListViewListener;
	/** The caller's scroll listener; the list listens to itself and passes events on. */
	private OnScrollListener mScrollListener;

	/**
	 * -1 means the gesture has no previous point yet, so onTouchEvent takes the first event it
	 * sees as the start.
	 */
	private float mLastY = -1;
	/** Sum of the vertical moves of the current or last gesture; negative means upward. */
	private float mGestureDelta;
	private int mTouchSlop;
	/**
	 * The previous scroll state, so onScrollStateChanged can tell when a scroll comes to rest.
	 */
	private int mScrollState = SCROLL_STATE_IDLE;
	/** The current gesture has moved the header. */
	private boolean mHeaderPulled;

	// header
	private LinearLayout mHeaderView;
	private LinearLayout mHeaderContainer;
	private LinearLayout mHeaderContent;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private int mHeaderContentHeight;
	/**
	 * The header container's current height in px; 0 means closed.
	 */
	private int mHeaderVisibleHeight;
	private int mHeaderState = STATE_NORMAL;
	private boolean mEnablePullRefresh = false;
	/**
	 * A refresh is running: the header settles at its content height, and load more is blocked.
	 */
	private boolean mPullRefreshing = false;

	// footer
	private LinearLayout mFooterView;
	private LinearLayout mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;
	private ImageView mFooterImage;
	/**
	 * Set once the first setAdapter has added the own footer; isFooterShown and startLoadMore both
	 * depend on it.
	 */
	private boolean mIsFooterReady = false;
	private boolean mEnablePullLoad = false;
	/**
	 * A load more is running; it blocks another load until stopLoadMore or setPullLoadEnable.
	 */
	private boolean mPullLoading = false;

	public XScrollListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// The override of setOnScrollListener only stores the caller's listener, so the list
		// registers itself through super here.
		super.setOnScrollListener(this);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderContentHeight = dp(HEADER_HEIGHT_DP);

		// Header: the outer row holds a container whose height is how far the header is pulled
		// out; the content inside keeps its own height and sits at the container's bottom.
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderContainer = new LinearLayout(context);
		mHeaderContainer.setOrientation(LinearLayout.VERTICAL);
		mHeaderContainer.setGravity(Gravity.BOTTOM);
		// The container starts at height 0, so the header row takes no space until it is pulled.
		mHeaderView.addView(mHeaderContainer, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));

		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.HORIZONTAL);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderContainer.addView(mHeaderContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mHeaderContentHeight));

		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setVisibility(View.GONE);
		LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		plp.rightMargin = dp(8);
		mHeaderContent.addView(mHeaderProgress, plp);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		mHeaderHint = new TextView(context);
		mHeaderHint.setTextColor(Color.GRAY);
		mHeaderHint.setText("下拉刷新");
		texts.addView(mHeaderHint);
		LinearLayout timeRow = new LinearLayout(context);
		timeRow.setOrientation(LinearLayout.HORIZONTAL);
		TextView timeLabel = new TextView(context);
		timeLabel.setTextColor(Color.GRAY);
		timeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		timeLabel.setText("上次更新时间：");
		timeRow.addView(timeLabel);
		mHeaderTime = new TextView(context);
		mHeaderTime.setTextColor(Color.GRAY);
		mHeaderTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		timeRow.addView(mHeaderTime);
		texts.addView(timeRow);
		mHeaderContent.addView(texts);
		// INVISIBLE, not GONE, so the content keeps its height while refresh is off.
		mHeaderContent.setVisibility(View.INVISIBLE);

		// Not selectable, so a tap on it never reaches the caller's OnItemClickListener.
		addHeaderView(mHeaderView, null, false);

		// Footer: the load-more hint, then the pattern image set by setfootView.
		mFooterView = new LinearLayout(context);
		mFooterView.setOrientation(LinearLayout.VERTICAL);
		mFooterContent = new LinearLayout(context);
		mFooterContent.setOrientation(LinearLayout.HORIZONTAL);
		mFooterContent.setGravity(Gravity.CENTER);
		int pad = dp(10);
		mFooterContent.setPadding(pad, pad, pad, pad);
		mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFooterProgress.setVisibility(View.GONE);
		LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		flp.rightMargin = dp(8);
		mFooterContent.addView(mFooterProgress, flp);
		mFooterHint = new TextView(context);
		mFooterHint.setTextColor(Color.GRAY);
		mFooterHint.setText("查看更多");
		mFooterContent.addView(mFooterHint);
		mFooterView.addView(mFooterContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mFooterImage = new ImageView(context);
		mFooterImage.setScaleType(ImageView.ScaleType.FIT_XY);
		mFooterImage.setAdjustViewBounds(true);
		mFooterView.addView(mFooterImage, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Hint and image start hidden; setPullLoadEnable and setfootView show them.
		mFooterContent.setVisibility(View.GONE);
		mFooterImage.setVisibility(View.GONE);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The own footer goes in once, after any footer the caller added before this call.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			// Adding it before super.setAdapter puts it in the adapter the list builds, as the row
			// after the caller's footers.
			addFooterView(mFooterView, null, true);
		}
		super.setAdapter(adapter);
	}

	/**
	 * Turns pull-to-refresh on or off. While off the header cannot be pulled out.
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (enable) {
			mHeaderContent.setVisibility(View.VISIBLE);
		} else {
			mHeaderContent.setVisibility(View.INVISIBLE);
			// During a refresh the header stays open, and stopRefresh closes it later.
			if (!mPullRefreshing) {
				setHeaderVisibleHeight(0);
			}
		}
	}

	/**
	 * Turns load more on or off. On shows the footer's "more" hint and ends a running load; off
	 * hides the hint (the pattern image stays as it is).
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Clearing the flag here means a later stopLoadMore finds no running load and leaves the
		// hint alone.
		mPullLoading = false;
		if (enable) {
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the drawable resId as the pattern image at the very bottom of the list.
	 */
	public void setfootView(int resId) {
		mFooterImage.setImageResource(resId);
		mFooterImage.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the footer's pattern image; the load-more hint still follows setPullLoadEnable.
	 */
	public void setXListViewFooterGone() {
		mFooterImage.setVisibility(View.GONE);
	}

	/**
	 * Hides the whole footer (hint and pattern image), so the list ends with its last row. A later
	 * setPullLoadEnable(true) or setfootView shows its part again.
	 */
	public void sethidefoot() {
		mFooterContent.setVisibility(View.GONE);
		mFooterImage.setVisibility(View.GONE);
	}

	/**
	 * Ends a refresh: the header closes and shows its normal hint.
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/**
	 * Ends a load more: the footer shows its normal hint again.
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	/**
	 * Text shown after the header's "last updated" label.
	 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * The footer row for subclasses.
	 */
	protected View getFooterRow() {
		return mFooterView;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	private void setHeaderVisibleHeight(int height) {
		// Pushing the header back further than it was pulled ends at 0, not at a negative height.
		if (height < 0) {
			height = 0;
		}
		mHeaderVisibleHeight = height;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		lp.height = height;
		mHeaderContainer.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		// An unchanged state returns early, so a long pull does not set the hint text again on
		// every move.
		if (state == mHeaderState) {
			return;
		}
		if (state == STATE_LOADING) {
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText("正在加载...");
		} else if (state == STATE_READY) {
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderHint.setText("松开刷新数据");
		} else {
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderHint.setText("下拉刷新");
		}
		mHeaderState = state;
	}

	private void setFooterState(int state) {
		if (state == STATE_LOADING) {
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterHint.setText("正在加载...");
		} else if (state == STATE_READY) {
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setText("松开载入更多");
		} else {
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setText("查看更多");
		}
	}

	private void updateHeaderHeight(float delta) {
		// The (int) cast drops the fraction of each move. Example: a 9 px move grows the header by
		// 9 / 1.8 = 5 px.
		setHeaderVisibleHeight((int) delta + mHeaderVisibleHeight);
		if (!mPullRefreshing) {
			// While refreshing, the header keeps the loading state however far it is pulled.
			setHeaderState(mHeaderVisibleHeight > mHeaderContentHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the list on its first row so the growing header stays in sight.
		setSelection(0);
	}

	/**
	 * Closes the header, or while refreshing leaves exactly its content showing.
	 */
	private void resetHeaderHeight() {
		setHeaderVisibleHeight(mPullRefreshing ? mHeaderContentHeight : 0);
	}

	private void startRefresh() {
		mPullRefreshing = true;
		// The flag and state are set before the listener runs, so a listener that calls
		// stopRefresh at once undoes them.
		setHeaderState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Nothing starts before the footer exists, while load more is off, while a load is
		// running, or during a refresh.
		if (!mIsFooterReady || !mEnablePullLoad || mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private boolean isFooterShown() {
		// getCount includes the header and footer rows, so the last position is the own footer,
		// which setAdapter adds after the caller's footers.
		return mIsFooterReady && getLastVisiblePosition() == getCount() - 1;
	}

	/**
	 * A new gesture starts here even when a row's child takes the down event and the list only
	 * gets the gesture once it scrolls.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getRawY();
			mGestureDelta = 0;
			mHeaderPulled = false;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Raw screen Y is used because a growing header shifts the list, which would distort
			// view-relative Y.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			mGestureDelta += deltaY;
			// mHeaderVisibleHeight > 0 lets an upward move shrink an open header before the list
			// scrolls again.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderVisibleHeight > 0 || deltaY > 0)) {
				// At the top, a downward move pulls the header out (and an upward one pushes it
				// back) instead of scrolling the list.
				mHeaderPulled = true;
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			mLastY = -1;
			if (mHeaderPulled) {
				mHeaderPulled = false;
				// Example: at density 2 the 60dp content is 120 px, so the finger must travel more
				// than 120 × 1.8 = 216 px before a release refreshes.
				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeaderVisibleHeight > mHeaderContentHeight) {
					startRefresh();
				}
				// This runs after startRefresh, so a refresh that has started leaves exactly the
				// content showing, and any other release closes the header.
				resetHeaderHeight();
				// The list saw no move, so it would take the release for a tap on a row.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			// An upward drag longer than the touch slop, with the footer on screen, loads more.
			// Zeroing the sum stops onScrollStateChanged from loading again when a fling from the
			// same gesture settles.
			if (mGestureDelta < -mTouchSlop && isFooterShown()) {
				mGestureDelta = 0;
				startLoadMore();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			mHeaderPulled = false;
			// A cancelled gesture never refreshes. The header closes, or during a refresh goes
			// back to its content height.
			resetHeaderHeight();
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * A click on the own footer asks for more rows and does not reach the caller's
	 * OnItemClickListener.
	 */
	@Override
	public boolean performItemClick(View view, int position, long id) {
		// The own footer is the last position. The view check sends a different view at that
		// position on to the caller.
		if (mIsFooterReady && position == getCount() - 1
				&& (view == null || view == mFooterView)) {
			startLoadMore();
			return true;
		}
		return super.performItemClick(view, position, id);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A scroll or fling after an upward drag that comes to rest on the footer loads more.
		if (scrollState == SCROLL_STATE_IDLE && mScrollState != SCROLL_STATE_IDLE
				&& mGestureDelta < 0 && isFooterShown()) {
			mGestureDelta = 0;
			startLoadMore();
		}
		mScrollState = scrollState;
		// The caller's listener gets every event after the list's own check has run.
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
