/*
 * Fills a rectangle inside the padding in proportion to mShown, on top of the view's normal
 * background. setProgress clamps the value, and with animation on it resets mShown to 0. Each
 * onDraw then advances mShown one step and schedules the next frame until it reaches mProgress.
 * The setters for orientation, colour and animation only change state and redraw.
 */
package com.elmetec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One bar filled to a fraction of the view. The view's own background is the empty part; the
 * filled part is drawn in the rate colour, from the left (orientation 0) or from the bottom
 * (orientation 1). Progress above 1 draws a full bar and below 0 an empty one. With the animation
 * on, each drawing grows the bar a step until it reaches the progress.
 */
public class HistogramView extends View {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	/** Share of the full bar added per animation frame. */
	private static final double ANIM_STEP = 0.05;
	/**
	 * About 60 frames per second; a full 0 to 1 grow takes 20 frames, roughly 320 ms.
	 */
	private static final long ANIM_FRAME_MS = 16;

	private double mProgress;
	/** The fraction currently drawn; equals mProgress unless the animation is running. */
	private double mShown;
	private int mOrientation = HORIZONTAL;
	private boolean mAnim = true;
	private Paint mPaint;

	public HistogramView(Context context) {
		super(context);
		init();
	}

	public HistogramView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HistogramView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.parseColor("#00cc99"));
	}

	/**
	 * Fraction of the bar to fill, 0..1.
	 */
	public void setProgress(double progress) {
		if (progress < 0) {
			progress = 0;
		} else if (progress > 1) {
			progress = 1;
		}
		mProgress = progress;
		// With animation on, every setProgress replays the growth from empty, even when the new
		// value is close to the old one.
		mShown = mAnim ? 0 : progress;
		invalidate();
	}

	/**
	 * 0 fills from the left, 1 from the bottom.
	 */
	public void setOrientation(int orientation) {
		// Any value other than VERTICAL fills from the left.
		mOrientation = orientation;
		invalidate();
	}

	/**
	 * Colour of the filled part as "#rrggbb" or "#aarrggbb".
	 */
	public void setRateBackgroundColor(String color) {
		// Color.parseColor throws IllegalArgumentException on text it cannot parse.
		mPaint.setColor(Color.parseColor(color));
		invalidate();
	}

	/**
	 * Whether the bar grows to its progress when drawn; off draws it at once.
	 */
	public void setAnim(boolean anim) {
		mAnim = anim;
		if (!anim) {
			mShown = mProgress;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int right = getWidth() - getPaddingRight();
		int bottom = getHeight() - getPaddingBottom();
		// With no room inside the padding nothing is drawn, and the animation does not advance
		// until a later draw has room.
		if (right <= left || bottom <= top) {
			return;
		}
		if (mShown > 0) {
			if (mOrientation == VERTICAL) {
				// Example: top 0, bottom 200 and mShown 0.25 put the bar's top at 150, filling the
				// lowest 50 px.
				float barTop = (float) (bottom - (bottom - top) * mShown);
				canvas.drawRect(left, barTop, right, bottom, mPaint);
			} else {
				float barRight = (float) (left + (right - left) * mShown);
				canvas.drawRect(left, top, barRight, bottom, mPaint);
			}
		}
		// Example: progress 0.6 grows 0.05 per frame and reaches 0.6 after 12 frames, about 190
		// ms. The min stops it from overshooting.
		if (mShown < mProgress) {
			mShown = Math.min(mProgress, mShown + ANIM_STEP);
			postInvalidateDelayed(ANIM_FRAME_MS);
		}
	}
}
