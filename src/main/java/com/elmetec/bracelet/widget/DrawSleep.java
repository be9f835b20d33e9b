/*
 * Paints sleep-depth records as columns one slot wide on a day-wide axis of 1440 slots. Set stores
 * the list and the start time. onDraw scales to the canvas, picks a color from each record's depth
 * value, and draws a column from 40*scr_y down to the bottom at the record's offset from the
 * start.
 */
package com.elmetec.bracelet.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elmetec.bean.bracelet.sleepDepth.SleepDepth;

import java.util.List;

public class DrawSleep extends View {
	private long begin;
	private List<SleepDepth> steps_data_list;
	private int width;
	private int height;
	private float scr_x;
	private float scr_y;
	private float distance_x = 0f;
	private static final int time_minute = 60 * 24;
	private static final int COLOR_depth = Color.parseColor("#ff092de3");

	private static final int COLOR_shade = Color.parseColor("#ff007aff");

	public DrawSleep(Context context) {
		super(context);

	}

	public DrawSleep(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public void Set(List<SleepDepth> steps_data_List, long begined, long end) {
		steps_data_list = steps_data_List;
		begin = begined;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		height = canvas.getHeight();
		width = canvas.getWidth();
		scr_y = height / 200f;
		scr_x = width / 720f;
		distance_x = (width - 150 * scr_x) / (time_minute);
		float mux = 75 * scr_x;
		Paint mpaint = new Paint();
		mpaint.setAntiAlias(true);
		mpaint.setStyle(Paint.Style.FILL);
		if ((steps_data_list != null) && (begin > 0)
				&& (steps_data_list.size() > 0)) {
			for (int i = 0; i < steps_data_list.size(); i++) {

				// Depths 3–4 and 5–6 each get their own color. Any other depth leaves the paint
				// unchanged, so it repeats the previous record's color, or Paint's default color
				// for a leading record.
				switch (steps_data_list.get(i).getSleepDepth()) {
				case 3:
				case 4:
					mpaint.setColor(COLOR_shade);
					break;
				case 5:
				case 6:
					mpaint.setColor(COLOR_depth);
					break;

				default:
					break;

				}
				// Dividing by 60f keeps fractional positions; for example, width 1440 gives scr_x
				// 2, mux 150 and a slot of 1140/1440≈0.79.
				float x = mux
						+ ((steps_data_list.get(i).getTime() - begin) / 60f)
						* distance_x;
				float left_topy = 40 * scr_y;
				float right_bottomy = height;
				// Each column is exactly one slot wide, so records 60 time units apart touch and
				// form a continuous band.
				float right_bottomx = x + distance_x;
				canvas.drawRect(x, left_topy, right_bottomx, right_bottomy,
						mpaint);

			}
		}

	}
}
