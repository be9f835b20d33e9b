// Part of the stand-in for the pickerview library (com.bigkoo.pickerview): the year, month and
// (optionally) day pickers that TimePopupWindow and UserInfoPopupWindow show.
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

class DateWheels {
	static final int START_YEAR = 1900;
	static final int END_YEAR = 2100;

	final LinearLayout view;
	final NumberPicker year;
	final NumberPicker month;
	final NumberPicker day;

	/** The pickers are tagged tagPrefix + "year", "month" and "day". */
	DateWheels(Context context, boolean withDay, String tagPrefix) {
		view = new LinearLayout(context);
		view.setOrientation(LinearLayout.HORIZONTAL);
		year = picker(context, START_YEAR, END_YEAR, tagPrefix + "year");
		month = picker(context, 1, 12, tagPrefix + "month");
		day = withDay ? picker(context, 1, 31, tagPrefix + "day") : null;
		if (day != null) {
			NumberPicker.OnValueChangeListener fitDays = new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					fitDays();
				}
			};
			year.setOnValueChangedListener(fitDays);
			month.setOnValueChangedListener(fitDays);
		}
	}

	private NumberPicker picker(Context context, int min, int max, String tag) {
		NumberPicker p = new NumberPicker(context);
		p.setMinValue(min);
		p.setMaxValue(max);
		p.setTag(tag);
		view.addView(p, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return p;
	}

	/** The day picker goes up to the length of the chosen month. */
	private void fitDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year.getValue(), month.getValue() - 1, 1);
		day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	void setDate(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		year.setValue(c.get(Calendar.YEAR));
		month.setValue(c.get(Calendar.MONTH) + 1);
		if (day != null) {
			fitDays();
			day.setValue(c.get(Calendar.DAY_OF_MONTH));
		}
	}

	/** Midnight at the start of the chosen day (the 1st without a day picker). */
	Calendar getStart() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year.getValue(), month.getValue() - 1, day != null ? day.getValue() : 1);
		return c;
	}
}
