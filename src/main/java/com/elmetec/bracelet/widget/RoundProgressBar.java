/*
 * The constructor reads every setting once from XML attributes. setProgress changes only the
 * progress, under a lock, and requests a redraw. onDraw paints the centre disc, the ring, the
 * progress arc and the text in that order with one reused Paint.
 */
package com.elmetec.bracelet.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.elmetec.R;

/**
 * Circular progress: a centre disc (centreColor), a ring (ringColor, ringWidth) and, over the ring
 * from startAngle clockwise, an arc for progress / max (ringProgressColor; style 0 draws it as a
 * stroke on the ring, 1 as a filled sector). With textIsDisplayable the percentage is written in
 * the centre (textColor, textSize). Attributes from R.styleable.RoundProgressBar; ringProgress
 * gives the starting progress. setProgress may be called from any thread.
 */
public class RoundProgressBar extends View {

	public static final int STROKE = 0;
	public static final int FILL = 1;

	private int mMax;
	private int mProgress;
	private int mStartAngle;
	private int mRingColor;
	private int mRingProgressColor;
	private float mRingWidth;
	private int mCentreColor;
	private int mTextColor;
	private float mTextSize;
	private boolean mTextIsDisplayable;
	private int mStyle;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		float scaled = getResources().getDisplayMetrics().scaledDensity;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar, defStyle, 0);
		mMax = a.getInt(R.styleable.RoundProgressBar_max, 100);
		mProgress = a.getInt(R.styleable.RoundProgressBar_ringProgress, 0);
		mStartAngle = a.getInt(R.styleable.RoundProgressBar_startAngle, -90);
		mRingColor = a.getColor(R.styleable.RoundProgressBar_ringColor, Color.LTGRAY);
		mRingProgressColor = a.getColor(R.styleable.RoundProgressBar_ringProgressColor, Color.parseColor("#ff3366"));
		// Defaults are density-scaled: a 5 dp ring here and 15 sp text below, e.g. a 15 px ring at
		// density 3.
		mRingWidth = a.getDimension(R.styleable.RoundProgressBar_ringWidth, 5 * density);
		mCentreColor = a.getColor(R.styleable.RoundProgressBar_centreColor, Color.TRANSPARENT);
		mTextColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.parseColor("#ff3366"));
		mTextSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15 * scaled);
		mTextIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, false);
		mStyle = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
		// A max of 0 or less from the layout would make the sweep and percent divisions in onDraw
		// divide by zero, so it falls back to 100.
		if (mMax <= 0) {
			mMax = 100;
		}
	}

	/**
	 * Progress 0..max (100 unless the max attribute says otherwise); values outside are clamped.
	 */
	public void setProgress(int progress) {
		// Clamping keeps the sweep between 0 and 360 degrees; with max 100, -5 becomes 0 and 130
		// becomes 100.
		if (progress < 0) {
			progress = 0;
		} else if (progress > mMax) {
			progress = mMax;
		}
		// Written under the object's lock because onDraw reads it under the same lock on the UI
		// thread.
		synchronized (this) {
			mProgress = progress;
		}
		// postInvalidate rather than invalidate, so the call also works off the UI thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// There is nothing to draw before layout, or when padding takes up the whole view.
		if (w <= 0 || h <= 0) {
			return;
		}
		int progress;
		synchronized (this) {
			progress = mProgress;
		}
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		// The stroke is centred on this radius, so the ring reaches exactly to the edge of the
		// shorter side. In a 200 x 200 view with a 10 px ring, radius is 95 and the ring spans 90
		// to 100 from the centre.
		float radius = Math.min(w, h) / 2f - mRingWidth / 2;

		if (mCentreColor != Color.TRANSPARENT) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mCentreColor);
			// The disc fills only the inside of the ring, 90 px in that example.
			canvas.drawCircle(cx, cy, radius - mRingWidth / 2, mPaint);
		}

		// The Paint is shared, so style, width and colour are set again for each part rather than
		// carried over from the text drawn last time.
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mRingWidth);
		mPaint.setColor(mRingColor);
		canvas.drawCircle(cx, cy, radius, mPaint);

		// Progress 25 of max 100 gives 90 degrees. From the default start angle of -90, at the
		// top, the arc runs clockwise to the three o'clock point.
		float sweep = 360f * progress / mMax;
		mPaint.setColor(mRingProgressColor);
		if (mStyle == FILL) {
			mPaint.setStyle(Paint.Style.FILL);
			// The sector reaches the ring's outer edge, covering ring and centre; useCenter true
			// closes it through the centre.
			float r = radius + mRingWidth / 2;
			mOval.set(cx - r, cy - r, cx + r, cy + r);
			if (progress != 0) {
				canvas.drawArc(mOval, mStartAngle, sweep, true, mPaint);
			}
		} else {
			mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
			canvas.drawArc(mOval, mStartAngle, sweep, false, mPaint);
		}

		if (mTextIsDisplayable) {
			// The cast truncates: 2 of 3 shows 66, not 67, and 50 of max 200 shows 25%.
			int percent = (int) (100f * progress / mMax);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setStrokeWidth(0);
			mPaint.setColor(mTextColor);
			mPaint.setTextSize(mTextSize);
			mPaint.setTextAlign(Paint.Align.CENTER);
			// ascent is negative, so moving the baseline down by half of minus (descent + ascent)
			// puts the text's vertical middle on cy.
			canvas.drawText(percent + "%", cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
		}
	}
}
