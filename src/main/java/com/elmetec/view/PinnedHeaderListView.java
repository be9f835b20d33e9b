/*
 * Keeps an extra header view measured in onMeasure and placed in onLayout. configureHeaderView
 * asks the PinnedHeaderAdapter for the first visible position's state and sets the header's
 * vertical offset, alpha and visibility from it. dispatchDraw paints the header over the rows when
 * visible. The header is never a child, so it gets no touch events of its own.
 */
package com.elmetec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps a section header pinned over its top edge. The adapter implements
 * {@link PinnedHeaderAdapter}: for the first visible position it says whether the header is
 * hidden (0), shown at the top (1) or being pushed up by the next section's first row (2), and
 * fills the header view for that position. The list asks it on every layout and whenever
 * {@link #configureHeaderView(int)} is called (the adapter does so from onScroll).
 */
public class PinnedHeaderListView extends ListView {

	public interface PinnedHeaderAdapter {
		public static final int PINNED_HEADER_GONE = 0;
		public static final int PINNED_HEADER_VISIBLE = 1;
		public static final int PINNED_HEADER_PUSHED_UP = 2;

		/**
		 * One of PINNED_HEADER_GONE, PINNED_HEADER_VISIBLE, PINNED_HEADER_PUSHED_UP for the
		 * first visible position.
		 */
		int getPinnedHeaderState(int position);

		/**
		 * Fills header for position; alpha (0..255) fades it as it is pushed up.
		 */
		void configurePinnedHeader(View header, int position, int alpha);
	}

	private static final int MAX_ALPHA = 255;

	private PinnedHeaderAdapter mAdapter;
	private View mHeaderView;
	private boolean mHeaderViewVisible;
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The view drawn pinned at the top; it is not a child of the list.
	 */
	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		if (mHeaderView != null) {
			// Fading edges are turned off while a header is set.
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// An adapter that doesn't implement PinnedHeaderAdapter leaves mAdapter null, and
		// configureHeaderView then always hides the header.
		mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header is measured with the list's own specs after the list itself.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			// Each layout resets the header to the top, and configureHeaderView then moves it if
			// it is being pushed up.
			mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/**
	 * Places and fills the pinned header for the first visible position.
	 */
	public void configureHeaderView(int position) {
		// No header, no pinned adapter, or a position past the end, e.g. with an empty list, hides
		// the header without asking the adapter.
		if (mHeaderView == null || mAdapter == null || getAdapter() == null
				|| position >= getAdapter().getCount()) {
			mHeaderViewVisible = false;
			return;
		}
		int state = mAdapter.getPinnedHeaderState(position);
		switch (state) {
		case PinnedHeaderAdapter.PINNED_HEADER_GONE:
			mHeaderViewVisible = false;
			break;
		case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
			mAdapter.configurePinnedHeader(mHeaderView, position, MAX_ALPHA);
			// The header is laid out again only when it has moved away from the top.
			if (mHeaderView.getTop() != 0) {
				mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			}
			mHeaderViewVisible = true;
			break;
		case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
			View firstView = getChildAt(0);
			int y = 0;
			int alpha = MAX_ALPHA;
			if (firstView != null) {
				int bottom = firstView.getBottom();
				int headerHeight = mHeaderView.getHeight();
				// Example: a header 40 tall and a first row ending at 30 give y = -10 and alpha =
				// 255 * 30 / 40 = 191. A row ending at or below 40 leaves it at 0 and fully
				// opaque.
				if (headerHeight > 0 && bottom < headerHeight) {
					y = bottom - headerHeight;
					alpha = MAX_ALPHA * (headerHeight + y) / headerHeight;
				}
			}
			mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
			if (mHeaderView.getTop() != y) {
				mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
			}
			mHeaderViewVisible = true;
			break;
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the rows so the header covers them.
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible && mHeaderView != null) {
			canvas.save();
			// The canvas is shifted by the header's top so a pushed-up header is drawn partly
			// above the list.
			canvas.translate(0, mHeaderView.getTop());
			mHeaderView.draw(canvas);
			canvas.restore();
		}
	}
}
