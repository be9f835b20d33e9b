/*
 * Gives a vertical ScrollView a direction test. The down point is stored, and each move compares
 * the travel since then on both axes before the stock interception runs.
 */
package com.elmetec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that takes over only vertical drags; a mainly horizontal drag stays with the child
 * under the finger (a pager or a horizontal list inside it).
 */
public class ScrollViewExtend extends ScrollView {

	private float mDownX;
	private float mDownY;

	public ScrollViewExtend(Context context) {
		super(context);
	}

	public ScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewExtend(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: a down at (100, 100) and a move to (130, 110) give 30 > 10, so false leaves
			// the gesture with the child. Equal travel falls through to the ScrollView's own test.
			if (Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
