/*
 * Turns list rows into swipeable rows by splitting each gesture between interception and touch
 * handling. onInterceptTouchEvent sees every down and finds the row under the finger. It then
 * either closes the open row and takes the rest of the gesture, or waits for judgeHorizontal to
 * settle the direction. Once a gesture is horizontal, onTouchEvent scrolls that row and on release
 * snaps it with showRight or hideRight. The gesture fields are reset on each down and shared by
 * both handlers, while mShownView lasts across gestures and is changed only by showRight and
 * hideRight.
 */
package com.elmetec.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elmetec.R;

/**
 * ListView whose rows open to the left by a horizontal swipe to show a view on their right.
 * <p>
 * A row is a horizontal layout as wide as the list: its main view fills the list's width and the
 * right view, {@link #getRightViewWidth()} wide, follows it beyond the right edge. The list
 * scrolls the row view itself (row.scrollTo) while the finger moves; on release a row dragged
 * left by more than half the right view's width stays open (scrollX = right view width),
 * otherwise it closes. One row is open at a time: touching another row, or the open row outside
 * its right view, closes it. A horizontal swipe is not an item click. The width comes from the
 * right_width attribute (R.styleable.swipelistviewstyle), 80dp when absent.
 */
public class SwipeListView extends ListView {

	/**
	 * In px: getDimensionPixelSize converts the attribute, and init converts the 80dp fallback
	 * itself.
	 */
	private int mRightViewWidth;
	private int mTouchSlop;

	private float mFirstX;
	private float mFirstY;
	/** null until the gesture's direction is known; then whether it is horizontal. */
	private Boolean mIsHorizontal;
	/** Row under the finger for the current gesture. */
	private View mCurrentItemView;
	/** The open row, or null. */
	private View mShownView;
	/** The current gesture began by closing the open row. */
	private boolean mClosingTouch;

	public SwipeListView(Context context) {
		super(context);
		init(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		int def = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
				getResources().getDisplayMetrics());
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.swipelistviewstyle);
		mRightViewWidth = a.getDimensionPixelSize(R.styleable.swipelistviewstyle_right_width, def);
		a.recycle();
	}

	/**
	 * Width in px of each row's right view; the adapter sizes its right views with it.
	 */
	public int getRightViewWidth() {
		return mRightViewWidth;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Rows may be rebuilt or reused, so nothing stays open.
		hideRight(mShownView);
		mCurrentItemView = null;
		super.setAdapter(adapter);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mFirstX = x;
			mFirstY = y;
			mIsHorizontal = null;
			mClosingTouch = false;
			// pointToPosition gives an adapter position while getChildAt takes an index among the
			// visible children, hence the subtraction. A touch below the last row gives no row.
			int position = pointToPosition((int) x, (int) y);
			mCurrentItemView = position != INVALID_POSITION
					? getChildAt(position - getFirstVisiblePosition()) : null;
			// A touch anywhere but on the open row's right view closes it first.
			if (mShownView != null && (mShownView != mCurrentItemView || !isOnRightView(x))) {
				hideRight(mShownView);
				mClosingTouch = true;
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// The short-circuit matters: judgeHorizontal returns false while mIsHorizontal is
			// still null, and unboxing null would throw.
			if (judgeHorizontal(x, y) && mIsHorizontal) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		if (mClosingTouch) {
			// The gesture that closed a row does nothing else.
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mClosingTouch = false;
				mCurrentItemView = null;
			}
			return true;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			judgeHorizontal(x, y);
			if (mIsHorizontal != null && mIsHorizontal && mCurrentItemView != null) {
				float dx = x - mFirstX;
				// For the open row the drag starts from scrollX = right view width. Example with a
				// 200 px right view: an open row dragged 50 px right gives dx = 50 - 200 = -150
				// and scroll 150, while a closed row dragged 120 px left gives scroll 120.
				if (mShownView == mCurrentItemView) {
					dx -= mRightViewWidth;
				}
				int scroll = (int) -dx;
				// The clamp keeps the row between closed and fully open, so dragging a closed row
				// right or an open row further left changes nothing.
				if (scroll < 0) {
					scroll = 0;
				} else if (scroll > mRightViewWidth) {
					scroll = mRightViewWidth;
				}
				mCurrentItemView.scrollTo(scroll, 0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Direction and row are cleared before snapping, so the next gesture starts fresh. A
			// vertical gesture falls through to the list.
			boolean horizontal = mIsHorizontal != null && mIsHorizontal;
			mIsHorizontal = null;
			View item = mCurrentItemView;
			mCurrentItemView = null;
			if (horizontal && item != null) {
				// Example with 200 px: a row at scrollX 120 stays open (120 > 100), and one at
				// exactly 100 closes.
				if (item.getScrollX() > mRightViewWidth / 2) {
					showRight(item);
				} else {
					hideRight(item);
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Decides the direction once the finger has moved past the touch slop. A horizontal gesture
	 * takes the touch from the list, so the list cancels its own press and scroll.
	 */
	private boolean judgeHorizontal(float x, float y) {
		// Once the direction is decided, it returns true for the rest of the gesture without
		// testing again, so a diagonal drift cannot flip the direction.
		if (mIsHorizontal != null) {
			return true;
		}
		float dx = Math.abs(x - mFirstX);
		float dy = Math.abs(y - mFirstY);
		if (dx < mTouchSlop && dy < mTouchSlop) {
			return false;
		}
		mIsHorizontal = dx > dy;
		if (mIsHorizontal) {
			// The synthetic cancel goes straight to ListView's own handler and drops its pending
			// press and click, so the swipe is not taken as a row click.
			MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, x, y, 0);
			super.onTouchEvent(cancel);
			cancel.recycle();
			setPressed(false);
			if (mCurrentItemView != null) {
				mCurrentItemView.setPressed(false);
			}
			// Starting a swipe on another row closes the open one, which keeps at most one row
			// open.
			if (mShownView != null && mShownView != mCurrentItemView) {
				hideRight(mShownView);
			}
		}
		return true;
	}

	private boolean isOnRightView(float x) {
		// Comparing with the list's width works because the row is as wide as the list, and an
		// open row shows its right view in the last mRightViewWidth px.
		return x > getWidth() - mRightViewWidth;
	}

	private void showRight(View view) {
		view.scrollTo(mRightViewWidth, 0);
		mShownView = view;
	}

	private void hideRight(View view) {
		// A null view is allowed (setAdapter with no row open). mShownView is cleared only when
		// the closed row is the open one.
		if (view != null) {
			view.scrollTo(0, 0);
		}
		if (view == mShownView) {
			mShownView = null;
		}
	}
}
