/*
 * Draws a step-count bar chart whose heights are normalized to the largest count in the list. Set
 * stores the records and the start time. onDraw scales to the canvas, finds the maximum, then maps
 * each record's offset from the start to an x position on a 1440-slot axis and its count to a bar
 * height.
 */
package com.elmetec.bracelet.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.elmetec.bean.bracelet.sport.Sport;

import java.util.List;

public class DrawSteps extends View {
	private long begin;
	private List<Sport> steps_data_list;
	private int width;
	private int height;
	private float scr_x;
	private float scr_y;
	private float data_width;
	private static final int COLOR_line = Color.parseColor("#ffffd583");

	public DrawSteps(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public DrawSteps(Context context) {
		super(context);

	}

	public void Set(List<Sport> steps_data_List, long begined, long end) {
		steps_data_list = steps_data_List;
		begin = begined;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		height = canvas.getHeight();
		width = canvas.getWidth();
		scr_x = width / 720f;
		scr_y = height / 200f;
		Paint mpaint = new Paint();
		mpaint.setColor(COLOR_line);
		mpaint.setAntiAlias(true);
		mpaint.setStyle(Paint.Style.FILL);

		float mux = 75 * scr_x;
		// A 75*scr_x margin sits on each side, and the remaining width is split into 1440 slots.
		float distnace_x = (width - 150 * scr_x) / 1440f;
		float x;
		data_width = (width - 150 * scr_x) * 25 / 1440f;

		if ((steps_data_list != null) && (begin > 0)
				&& (steps_data_list.size() > 0)) {
			// Seeds the maximum from element 0 and keeps the largest getStep, so that record's bar
			// reaches exactly 160*scr_y above the bottom.
			int max_steps = steps_data_list.get(0).getStep();
			for (int i = 1; i < steps_data_list.size(); i++) {
				if (max_steps < steps_data_list.get(i).getStep())
					max_steps = steps_data_list.get(i).getStep();

			}
			Log.e("max_steps is : ", max_steps + "");
			// Example: a max of 800 at height 200 gives 0.2 per step, so 400 steps draw a bar from
			// y 120 to 200.
			float y_ave = (160f / (max_steps)) * scr_y;
			for (int i = 0; i < steps_data_list.size(); i++) {
				long time = steps_data_list.get(i).getTime();
				int step = steps_data_list.get(i).getStep();

				// Integer division truncates the offset to whole 60-unit steps before scaling.
				// Each bar spans 25 slots, so bars overlap when records are fewer than 25 steps
				// apart.
				x = mux + ((time - begin) / 60) * distnace_x;
				Float left_topy = height - (step * y_ave);
				Float right_bottomx = x + data_width;
				Float right_bottomy = height + 0.0f;
				canvas.drawRect(x, left_topy, right_bottomx, right_bottomy,
						mpaint);
			}
		}

	}

}
