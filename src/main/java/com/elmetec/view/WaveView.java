/*
 * Draws a progress gauge. setProgress clamps the level, advances a shared phase and invalidates.
 * onDraw then turns level and phase into two filled wave paths clipped to a circle, with a ring
 * drawn around them. The paints and paths are built once and reused on every frame, so drawing
 * allocates nothing.
 */
package com.elmetec.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.elmetec.R;

/**
 * Circle filled with water up to progress percent (0..100), the surface drawn as two sine waves:
 * the front one in above_wave_color and the one behind in blow_wave_color (R.styleable.WaveView,
 * whose progress attribute gives the starting level; the theme's waveViewStyle supplies
 * defaults). Each setProgress moves the waves a step along, so a caller that steps the progress
 * (LoadingDialog) also animates the surface.
 */
public class WaveView extends View {

	private static final int DEFAULT_ABOVE_WAVE_COLOR = 0xff4fc3f7;
	private static final int DEFAULT_BLOW_WAVE_COLOR = 0x804fc3f7;
	/** Wave phase advance per setProgress, in radians. */
	private static final double PHASE_STEP = 0.6;

	private int mAboveWaveColor;
	private int mBlowWaveColor;
	private int mProgress;
	private double mPhase;

	private final Paint mAbovePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBlowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mClip = new Path();
	private final Path mWave = new Path();

	public WaveView(Context context) {
		this(context, null);
	}

	public WaveView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.waveViewStyle);
	}

	public WaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// defStyle is passed as the default style attribute, so the theme's style fills in any
		// attribute the layout leaves out.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WaveView, defStyle, 0);
		mAboveWaveColor = a.getColor(R.styleable.WaveView_above_wave_color, DEFAULT_ABOVE_WAVE_COLOR);
		mBlowWaveColor = a.getColor(R.styleable.WaveView_blow_wave_color, DEFAULT_BLOW_WAVE_COLOR);
		mProgress = clamp(a.getInt(R.styleable.WaveView_progress, 0));
		a.recycle();
		mAbovePaint.setStyle(Paint.Style.FILL);
		mAbovePaint.setColor(mAboveWaveColor);
		mBlowPaint.setStyle(Paint.Style.FILL);
		mBlowPaint.setColor(mBlowWaveColor);
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setColor(mAboveWaveColor);
		// A 2dp ring, converted to px for this display.
		mCirclePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	private static int clamp(int progress) {
		// Examples: 150 becomes 100 and -5 becomes 0.
		return progress < 0 ? 0 : (progress > 100 ? 100 : progress);
	}

	/**
	 * Water level in percent of the circle's height, 0..100.
	 */
	public void setProgress(int progress) {
		mProgress = clamp(progress);
		// The phase changes on every call, even when the level does not, so repeated calls with
		// the same value still move the waves.
		mPhase += PHASE_STEP;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (w <= 0 || h <= 0) {
			return;
		}
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		// The circle is the largest one that fits in the padded area, centred in it.
		float r = Math.min(w, h) / 2f;
		float stroke = mCirclePaint.getStrokeWidth();

		canvas.save();
		mClip.reset();
		// Clipping to r - stroke keeps the water inside the ring that is drawn afterwards.
		mClip.addCircle(cx, cy, r - stroke, Path.Direction.CW);
		canvas.clipPath(mClip);
		// The level maps 0 to the circle's bottom and 100 to its top. Example: cy 100, r 100 and
		// progress 25 give 100 + 100 - 50 = 150.
		float level = cy + r - 2 * r * mProgress / 100f;
		float amplitude = r / 12f;
		// The back wave is drawn first and shifted by π, so its crests sit under the front wave's
		// troughs and show around it.
		drawWave(canvas, cx - r, cx + r, cy + r, level, amplitude, mPhase + Math.PI, mBlowPaint);
		drawWave(canvas, cx - r, cx + r, cy + r, level, amplitude, mPhase, mAbovePaint);
		canvas.restore();

		// Centring the stroke on r - stroke/2 keeps the whole ring inside radius r.
		canvas.drawCircle(cx, cy, r - stroke / 2, mCirclePaint);
	}

	private void drawWave(Canvas canvas, float left, float right, float bottom, float level,
			float amplitude, double phase, Paint paint) {
		// At 0 no water is drawn at all, not even a wave crest along the bottom.
		if (mProgress == 0) {
			return;
		}
		mWave.reset();
		mWave.moveTo(left, bottom);
		// k fits exactly one sine period across the circle's diameter.
		double k = 2 * Math.PI / (right - left);
		// Sampled every 2 px. The lines down to both bottom corners and the close make the path
		// fill everything under the wave, and the clip trims that to the circle.
		for (float x = left; x <= right; x += 2) {
			float y = (float) (level + amplitude * Math.sin(k * (x - left) + phase));
			mWave.lineTo(x, y);
		}
		mWave.lineTo(right, bottom);
		mWave.close();
		canvas.drawPath(mWave, paint);
	}
}
