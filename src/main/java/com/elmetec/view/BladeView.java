/*
 * Draws the 27 entries of LETTERS centred in equal horizontal slots of the padded height.
 * onTouchEvent maps the finger's y to a slot index and clamps it to the bar. choose reports a slot
 * only when it differs from the current one. mChoose and mShowBkg carry the touch state into
 * onDraw, which highlights the chosen letter and darkens the backdrop. Up or cancel clears both.
 */
package com.elmetec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical index bar with "#" and A to Z, one equal slot each from top to bottom. Touching or
 * dragging over a slot tells the listener that slot's letter (once per change of slot); while
 * touched the bar gets a grey backdrop.
 */
public class BladeView extends View {

	public interface OnItemClickListener {
		/**
		 * s is one of "#", "A" … "Z".
		 */
		public void onItemClick(String s);
	}

	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnItemClickListener mOnItemClickListener;
	/** Slot under the finger, or -1. */
	private int mChoose = -1;
	private boolean mShowBkg = false;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BladeView(Context context) {
		super(context);
		init();
	}

	public BladeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BladeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mShowBkg) {
			canvas.drawColor(Color.parseColor("#40000000"));
		}
		// Only the height inside the top and bottom padding is split into slots; before layout, or
		// with no room, nothing but the backdrop is drawn.
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		int width = getWidth();
		if (height <= 0 || width <= 0) {
			return;
		}
		// Example: a padded height of 540 gives 540 / 27 = 20 px per slot.
		float slot = height / (float) LETTERS.length;
		float maxText = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics());
		// The text is 12sp, shrunk to 90% of the slot when the bar is too short for that.
		mPaint.setTextSize(Math.min(maxText, slot * 0.9f));
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			mPaint.setFakeBoldText(i == mChoose);
			// Subtracting half of (descent + ascent) moves the baseline so the glyphs are centred
			// vertically on the middle of the slot.
			float y = getPaddingTop() + slot * i + slot / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
			canvas.drawText(LETTERS[i], width / 2f, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		int c = -1;
		if (height > 0) {
			// Example: a height of 540 with no top padding and y = 100 gives 100 / 540 * 27 = 5,
			// which is "E". A drag above or below the bar clamps to "#" or "Z".
			c = (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
			if (c < 0) {
				c = 0;
			} else if (c >= LETTERS.length) {
				c = LETTERS.length - 1;
			}
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mShowBkg = true;
			choose(c);
			break;
		case MotionEvent.ACTION_MOVE:
			choose(c);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mShowBkg = false;
			mChoose = -1;
			invalidate();
			break;
		}
		// Returning true for every action keeps the following move and up events coming to this
		// view.
		return true;
	}

	private void choose(int c) {
		// -1 (no usable height) and a repeat of the current slot are ignored, so a drag within one
		// slot reports only once.
		if (c < 0 || c == mChoose) {
			return;
		}
		mChoose = c;
		invalidate();
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemClick(LETTERS[c]);
		}
	}
}
