/*
 * init takes the right compound drawable, or a ClearIcon, and gives it bounds. It hides the icon
 * and registers the widget as its own focus and text listener. onFocusChange and onTextChanged
 * show the icon only while focused with non-empty text, sharing mHasFocus. onTouchEvent clears the
 * text on a release over the icon while it is shown. setClearIconVisible swaps only the right slot
 * of the compound drawables.
 */
package com.elmetec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * EditText with a clear icon on its right while it has focus and holds text; a touch released on
 * the icon empties the text. The icon is the right compound drawable from the layout, or else a
 * grey round "x" drawn in code.
 * <p>
 * It is its own OnFocusChangeListener. A caller that sets another listener must pass the events
 * on to {@link #onFocusChange(View, boolean)} to keep the icon right.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

	private Drawable mClearDrawable;
	private boolean mHasFocus;

	public ClearEditText(Context context) {
		super(context);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Index 2 of getCompoundDrawables is the right-hand drawable, i.e. one set in the layout.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = new ClearIcon();
		}
		// ClearIcon has no intrinsic size (Drawable's default is -1), so it falls back to 18dp
		// square.
		int size = mClearDrawable.getIntrinsicWidth() > 0 ? mClearDrawable.getIntrinsicWidth()
				: (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,
						getResources().getDisplayMetrics());
		int height = mClearDrawable.getIntrinsicHeight() > 0 ? mClearDrawable.getIntrinsicHeight() : size;
		// setCompoundDrawables draws a drawable at its current bounds, so the bounds must be set
		// before the icon is ever shown.
		mClearDrawable.setBounds(0, 0, size, height);
		// The icon starts hidden, since the field has neither focus nor text yet.
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	/**
	 * A release inside the icon's strip at the right edge clears the text.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The right drawable is non-null only while the icon is shown, so a release there with the
		// icon hidden does nothing.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			float x = event.getX();
			// The strip lies between the total right padding and the plain right padding. Example:
			// width 300, padding 10 and total right padding 46 accept 254 < x < 290.
			boolean touchable = x > (getWidth() - getTotalPaddingRight())
					&& x < (getWidth() - getPaddingRight());
			if (touchable) {
				setText("");
			}
		}
		// The event still goes to EditText, so cursor placement and the keyboard work as usual.
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Kept for onTextChanged, which has no other way to know the focus state.
		mHasFocus = hasFocus;
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? mClearDrawable : null;
		Drawable[] d = getCompoundDrawables();
		// The left, top and bottom drawables are passed back unchanged.
		setCompoundDrawables(d[0], d[1], right, d[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		// Text set while unfocused, e.g. from code, leaves the icon hidden.
		if (mHasFocus) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * Grey disc with a white cross.
	 */
	private static class ClearIcon extends Drawable {
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		@Override
		public void draw(Canvas canvas) {
			android.graphics.Rect b = getBounds();
			// The disc fills the shorter side of the bounds: 18 px bounds give r = 9.
			float r = Math.min(b.width(), b.height()) / 2f;
			float cx = b.exactCenterX();
			float cy = b.exactCenterY();
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(Color.LTGRAY);
			canvas.drawCircle(cx, cy, r, mPaint);
			mPaint.setColor(Color.WHITE);
			// With r = 9 the cross lines are 2.25 px thick and run 4.1 px from the centre each
			// way, keeping them inside the disc.
			mPaint.setStrokeWidth(r / 4f);
			float d = r / 2.2f;
			canvas.drawLine(cx - d, cy - d, cx + d, cy + d, mPaint);
			canvas.drawLine(cx - d, cy + d, cx + d, cy - d, mPaint);
		}

		@Override
		public void setAlpha(int alpha) {
			mPaint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			mPaint.setColorFilter(cf);
		}

		@Override
		public int getOpacity() {
			// Anti-aliased edges and the transparent area around the disc make the icon partly
			// transparent.
			return PixelFormat.TRANSLUCENT;
		}
	}
}
