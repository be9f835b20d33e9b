/*
 * Builds a child for every adapter position, not only the visible ones. rebuildChildren runs from
 * onMeasure whenever mDataChanged is set by setAdapter or the data set observer. onMeasure
 * measures each child at its own width and sums the widths, and onLayout derives mMaxScroll from
 * that sum. positionChildren places the children side by side, shifted left by mScrollOffset.
 * Touch handling separates a tap from a drag with the touch slop. A drag moves mScrollOffset
 * through scrollRowTo, which clamps it and re-places the children without a new layout.
 */
package com.elmetec.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * AdapterView that lays every view of its adapter out in one row, left to right, at the views'
 * own widths, and scrolls the row sideways with a drag. A tap on a view is an item click. The
 * row is rebuilt from the adapter when the adapter is set or reports a change; the old views are
 * offered back to getView as convertView.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Starts true so the first measure builds the row.
	 */
	private boolean mDataChanged = true;
	/** How far the row is scrolled to the left, 0..mMaxScroll. */
	private int mScrollOffset;
	/**
	 * Set in onLayout as the row's total width minus the visible width, never below 0.
	 */
	private int mMaxScroll;
	private int mTouchSlop;
	private float mDownX;
	private float mLastX;
	private boolean mDragging;

	/**
	 * Both callbacks only mark the data as changed and ask for a layout; the rebuild itself
	 * happens in the next onMeasure.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistering stops the old adapter's changes from triggering rebuilds.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mScrollOffset = 0;
		// The old adapter's views are dropped here, so rebuildChildren never offers them as
		// convertView to a different adapter.
		removeAllViewsInLayout();
		mDataChanged = true;
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		// This view keeps no selection.
		return null;
	}

	/**
	 * Scrolls so that the view at position starts at the left edge (as far as the row allows).
	 */
	@Override
	public void setSelection(int position) {
		// Every adapter position has a child, so the position doubles as the child index. Example:
		// a child at left 300, no padding and offset 100 sits at 400 in the row, so the offset
		// becomes 400, clamped to mMaxScroll.
		View child = getChildAt(position);
		if (child != null) {
			scrollRowTo(child.getLeft() - getPaddingLeft() + mScrollOffset);
		}
	}

	private void rebuildChildren() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		// The current children are copied before removal so the view at index i can be passed as
		// convertView for position i.
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		for (int i = 0; i < count; i++) {
			View convert = i < old.length ? old[i] : null;
			View child = mAdapter.getView(i, convert, this);
			LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				// Views without layout params take their natural width and the full height.
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			// The in-layout add doesn't request another layout, which would loop while measuring.
			addViewInLayout(child, -1, lp, true);
		}
		mDataChanged = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			rebuildChildren();
		}
		int vPad = getPaddingTop() + getPaddingBottom();
		int hPad = getPaddingLeft() + getPaddingRight();
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int totalWidth = 0;
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// A fixed pixel width is exact; MATCH_PARENT or WRAP_CONTENT (negative values) let the
			// child pick its own width, which makes the row scroll.
			int childWidthSpec = lp.width >= 0
					? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int childHeightSpec;
			// With an unbounded parent height, MATCH_PARENT and WRAP_CONTENT children measure
			// freely; otherwise the usual rules apply within the padded height.
			if (heightMode == MeasureSpec.UNSPECIFIED && lp.height < 0) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			} else {
				childHeightSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec, vPad, lp.height);
			}
			child.measure(childWidthSpec, childHeightSpec);
			totalWidth += child.getMeasuredWidth();
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		int height;
		// EXACTLY takes the given height; otherwise the tallest child plus padding, capped by an
		// AT_MOST limit.
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			height = maxHeight + vPad;
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		// The view fills any width it is given; only an unbounded width makes it as wide as the
		// whole row.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? totalWidth + hPad : MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int totalWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			totalWidth += getChildAt(i).getMeasuredWidth();
		}
		int visible = (right - left) - getPaddingLeft() - getPaddingRight();
		// Example: children 900 px wide in a 300 px visible area give mMaxScroll = 600. A
		// shrinking row pulls an offset past the new maximum back to it.
		mMaxScroll = Math.max(0, totalWidth - visible);
		if (mScrollOffset > mMaxScroll) {
			mScrollOffset = mMaxScroll;
		}
		positionChildren();
	}

	private void positionChildren() {
		// Children start at the left padding minus the scroll offset, so scrolled-off children get
		// negative x.
		int x = getPaddingLeft() - mScrollOffset;
		int y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			child.layout(x, y, x + w, y + child.getMeasuredHeight());
			x += w;
		}
	}

	/**
	 * Scrolling changes only the children's positions; measurement and mMaxScroll stay as set by
	 * the last layout.
	 */
	private void scrollRowTo(int offset) {
		if (offset < 0) {
			offset = 0;
		} else if (offset > mMaxScroll) {
			offset = mMaxScroll;
		}
		if (offset != mScrollOffset) {
			mScrollOffset = offset;
			positionChildren();
			invalidate();
		}
	}

	/**
	 * A child sees the down and taps. Once the finger has moved more than the slop horizontally,
	 * this view takes over the gesture and stops the parent from intercepting it.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mLastX = mDownX;
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				mLastX = ev.getX();
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mLastX = x;
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
				mDragging = true;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			if (mDragging) {
				// Moving the finger left increases the offset: from x 200 to 180 adds 20, shifting
				// the row left.
				scrollRowTo(mScrollOffset + (int) (mLastX - x));
				mLastX = x;
			}
			return true;
		case MotionEvent.ACTION_UP:
			// A release without a drag is a click on the child under the finger, if there is one.
			if (!mDragging) {
				int position = childIndexAt((int) x, (int) ev.getY());
				if (position >= 0 && mAdapter != null) {
					performItemClick(getChildAt(position), position, mAdapter.getItemId(position));
				}
			}
			mDragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			return true;
		}
		// Other actions, such as extra pointers, go to the default handling.
		return super.onTouchEvent(ev);
	}

	private int childIndexAt(int x, int y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop()
					&& y < child.getBottom()) {
				return i;
			}
		}
		return -1;
	}
}
