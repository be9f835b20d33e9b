/*
 * Draws a heart-rate line graph over a 24-hour span. set stores a nonempty record list with a
 * positive start time. Each onDraw rebuilds its paints and finds the list's highest and lowest
 * rates; only when these differ does it connect successive records with lines and dots. It then
 * adds top and bottom reference lines with widened bound labels, plus five time labels. Vertical
 * positions scale from a 562-unit reference height, while x positions use fixed 40-pixel margins.
 */
package com.elmetec.bracelet.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.elmetec.R;
import com.elmetec.bean.bracelet.heartRate.HeartRate;

import java.util.ArrayList;

public class Draw_Hr_line extends View {


	private long begin;
	private ArrayList<HeartRate> hr_list = null;
	private int width;
	private int height;
	private Paint paint_top;
	private int max_hr;
	private int min_hr;
	private float y_temp;
	private float x_temp;
	private static final int top_line = Color.parseColor("#ff666666");
	private Paint line_paint;
	private static final int paint_line = Color.parseColor("#6cffffff");
	private static final int text_color = Color.parseColor("#ffffffff");
	private static final int text_color2 = Color.parseColor("#ff999999");
	private static final int color_red = Color.parseColor("#ffd81b60");
	private Paint text_paint;
	private int circle_r;
	private Paint paint_pre;
	/**
	 * Gaps between records longer than this (1200 s) get a thicker line and a larger dot.
	 */
	private int time_diff = 20 * 60; // 给定的时间间隔，单位为s
	private int line_size;
	private float text_dis;
	private String text_time[] = new String[] { "00:00", "06:00", "12:00",
			"18:00", "00:00" };

	public Draw_Hr_line(Context context) {
		super(context);
	}

	public Draw_Hr_line(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * An empty list or a non-positive start keeps the earlier data. The list reference is stored
	 * rather than copied, and each record is logged.
	 */
	public void set(ArrayList<HeartRate> send_data, long begin) {
		if ((send_data.size() > 0) && (begin > 0)) {
			hr_list = send_data;
			this.begin = begin;
			for (int i = 0; i < send_data.size(); i++) {
				Log.e("hr_data", "time= " + send_data.get(i).getTime()
						+ "data= " + send_data.get(i).getHeartRate());
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		width = canvas.getWidth();
		height = canvas.getHeight();
		// Scale factor against a 562-unit reference height; the icon, label and reference lines
		// are placed in those units.
		float y_change = (float) height / 562;
		Log.e("hehehheheh", y_change + "");
		// Paints are rebuilt on every draw because the loop below changes the text_paint and
		// paint_pre colors, which would otherwise carry into the next draw.
		init_paint();
		max_min();
		text_dis = (width - 80) / 4f;
		Paint paint = new Paint();
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.hrdata_img);
		canvas.drawBitmap(bitmap, 40 * y_change, 26 * y_change, paint);
		String hr_text = "心率(bmp)";
		text_paint.setTextSize(30f);
		canvas.drawText(hr_text, 100 * y_change, 50 * y_change, text_paint);

		// With one distinct rate, or with no list (both bounds stay 0), nothing below is drawn,
		// which also keeps the divisor of y_temp nonzero.
		if (max_hr - min_hr > 0) {
			// The rate range spans 320 reference units starting at 130. For example, height 562
			// with max 120 and min 60 gives 5.33 per beat, so a rate of 90 sits at
			// 130+30*5.33=290.
			y_temp = (float) height * 320 / 562 / (max_hr - min_hr);
			// 86400 seconds map across the width minus the 40-pixel margins, so an offset of half
			// a day falls at the center.
			x_temp = (float) (width - 80) / 86400;
			for (int i = 1; i < hr_list.size(); i++) {
				float x_pre = 40 + (hr_list.get(i - 1).getTime() - begin)
						* x_temp;
				float x_now = 40 + (hr_list.get(i).getTime() - begin) * x_temp;
				float y_pre = 130 * y_change + (max_hr - hr_list.get(i - 1).getHeartRate()) * y_temp;
				float y_now = 130 * y_change + (max_hr - hr_list.get(i).getHeartRate()) * y_temp;
				if (hr_list.get(i).getTime() - hr_list.get(i - 1).getTime() > time_diff) {
					line_size = 2;
					circle_r = 4;
				} else {
					line_size = 1;
					circle_r = 1;
				}
				// Resets the current dot's color before the range checks. Rates above 160 or below
				// 40 get a color_red dot of radius 5, whatever the gap.
				text_paint.setColor(text_color);
				if (hr_list.get(i).getHeartRate() > 160) {
					circle_r = 5;
					text_paint.setColor(color_red);
				}
				if (hr_list.get(i).getHeartRate() < 40) {
					circle_r = 5;
					text_paint.setColor(color_red);
				}
				line_paint.setStrokeWidth(line_size);
				canvas.drawLine(x_pre, y_pre, x_now, y_now, line_paint);
				canvas.drawCircle(x_now, y_now, circle_r, text_paint);
				// The previous point is redrawn with paint_pre, then paint_pre takes the current
				// point's color, so on the next pass that point keeps its own color. The first
				// point uses the initial text_color, and each redraw uses the current segment's
				// radius.
				canvas.drawCircle(x_pre, y_pre, circle_r, paint_pre);
				paint_pre.setColor(text_paint.getColor());
			}
			float y = 90 * y_change;
			paint_top.setStrokeWidth(2);
			canvas.drawLine(40, y, width - 40, y, paint_top);
			// Bound labels sit an eighth of the range beyond the data. For example, max 120 and
			// min 60 give 127.5, shown as 127 on top, and 52.5, shown as 52 below, because the int
			// cast truncates.
			float top_num = max_hr + ((max_hr - min_hr) / 8f);
			String text = "" + (int) top_num;
			paint_top.setColor(text_color2);
			paint_top.setTextSize(24);
			canvas.drawText(text, 40, 25 + y, paint_top);
			y = 490 * y_change;
			// paint_top was switched to the label color, so it is set back before the bottom line
			// is drawn.
			paint_top.setColor(top_line);
			canvas.drawLine(40, y, width - 40, y, paint_top);
			float low_num = min_hr - ((max_hr - min_hr) / 8f);
			String text2 = "" + (int) low_num;
			paint_top.setColor(text_color2);
			paint_top.setTextSize(24);
			canvas.drawText(text2, 40, y - 6, paint_top);

			text_paint.setTextSize(28);
			text_paint.setColor(text_color2);
			// Five labels are spaced text_dis-15 apart starting at x 40; the array repeats its
			// first entry at the end to label both ends of the span.
			for (int i = 0; i < text_time.length; i++) {
				canvas.drawText(text_time[i], 40 + i * (text_dis - 15), 530
						* y_change, text_paint);
			}

		}
	}

	private void init_paint() {
		paint_top = new Paint();
		paint_top.setColor(top_line);
		paint_top.setAntiAlias(true);
		line_paint = new Paint();
		line_paint.setColor(paint_line);
		line_paint.setAntiAlias(true);
		text_paint = new Paint();
		text_paint.setColor(text_color);
		text_paint.setAntiAlias(true);
		paint_pre = new Paint();
		paint_pre.setColor(text_color);
		paint_pre.setAntiAlias(true);
	}

	/**
	 * Seeds both bounds from element 0. The else branch is enough, because a value that raises the
	 * maximum cannot also be below the minimum. The bounds stay unchanged when the list is null or
	 * empty.
	 */
	private void max_min() {
		if ((hr_list != null) && (hr_list.size() > 0)) {
			max_hr = min_hr = hr_list.get(0).getHeartRate();
			for (int i = 1; i < hr_list.size(); i++) {
				if (max_hr < hr_list.get(i).getHeartRate()) {
					max_hr = hr_list.get(i).getHeartRate();
				} else {
					if (min_hr > hr_list.get(i).getHeartRate()) {
						min_hr = hr_list.get(i).getHeartRate();
					}
				}
			}
		}
	}

}
