/*
 * The dialog builds its whole layout in code in onCreate, from the hour, minute and day type given
 * to the constructor. Nothing is read back until OK. Then confirm takes the picker's time and the
 * check box state, works out the next alarm moment, dismisses the dialog and calls the callback if
 * one was set. setDialogCallback can be called at any time before OK.
 */
package com.elmetec.bracelet.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Dialog for the bracelet alarm: a 24-hour TimePicker starting at the given hour and minute, a
 * "每天" check box (checked when dayType is "每天") and OK. OK closes the dialog and hands the
 * callback the time as "HH:mm", the day type ("每天" when checked, else "单次"), the next moment
 * at that time (today, or tomorrow once it has passed; seconds 0) and whether the alarm repeats
 * every day.
 */
public class TimeDialog extends Dialog {

	/**
	 * These strings are both the values handed to the callback and what the constructor's dayType
	 * is compared with, so callers must store exactly these.
	 */
	public static final String DAY_TYPE_ONCE = "单次";
	public static final String DAY_TYPE_EVERYDAY = "每天";

	public interface Dialogcallback {
		/**
		 * time "HH:mm"; dayType "单次" or "每天"; clock_set the next alarm moment; clock_loop true
		 * for every day.
		 */
		public void dialogdo(String time, String dayType, Calendar clock_set, boolean clock_loop);
	}

	private final int mHour;
	private final int mMinute;
	private final String mDayType;
	private Dialogcallback mDialogcallback;
	private TimePicker mTimePicker;
	private CheckBox mEveryday;

	public TimeDialog(Activity activity, int hour, int minute, String dayType) {
		super(activity);
		mHour = hour;
		mMinute = minute;
		mDayType = dayType;
	}

	public void setDialogCallback(Dialogcallback dialogcallback) {
		mDialogcallback = dialogcallback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before the content is set by setContentView below; requesting a feature later
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getContext().getResources().getDisplayMetrics());

		LinearLayout root = new LinearLayout(getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad);

		TextView title = new TextView(getContext());
		title.setText("闹钟时间");
		title.setTextColor(Color.BLACK);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setGravity(Gravity.CENTER);
		root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mTimePicker = new TimePicker(getContext());
		mTimePicker.setIs24HourView(true);
		mTimePicker.setCurrentHour(mHour);
		mTimePicker.setCurrentMinute(mMinute);
		LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tlp.gravity = Gravity.CENTER_HORIZONTAL;
		root.addView(mTimePicker, tlp);

		mEveryday = new CheckBox(getContext());
		mEveryday.setText(DAY_TYPE_EVERYDAY);
		mEveryday.setTextColor(Color.BLACK);
		// Any dayType other than exactly "每天", null included, starts unchecked.
		mEveryday.setChecked(DAY_TYPE_EVERYDAY.equals(mDayType));
		root.addView(mEveryday, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Button ok = new Button(getContext());
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
		root.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(root);
	}

	private void confirm() {
		int hour = mTimePicker.getCurrentHour();
		int minute = mTimePicker.getCurrentMinute();
		boolean loop = mEveryday.isChecked();
		// Locale.US keeps ASCII digits whatever the device language; hour 7 and minute 5 give
		// "07:05".
		String time = String.format(Locale.US, "%02d:%02d", hour, minute);

		Calendar now = Calendar.getInstance();
		// Cloned from now so the date part is today's and the comparison below uses the same
		// instant.
		Calendar clock = (Calendar) now.clone();
		clock.set(Calendar.HOUR_OF_DAY, hour);
		clock.set(Calendar.MINUTE, minute);
		clock.set(Calendar.SECOND, 0);
		clock.set(Calendar.MILLISECOND, 0);
		// A time not strictly after now moves to tomorrow. At 08:30:15, picking 08:30 gives
		// 08:30:00 today, which has passed, so the alarm becomes 08:30 tomorrow; picking 09:00
		// stays today. Adding to DAY_OF_MONTH rolls over month and year ends.
		if (!clock.after(now)) {
			clock.add(Calendar.DAY_OF_MONTH, 1);
		}
		// Dismissed before the callback, so the callback runs with the dialog already closing and
		// may open other UI.
		dismiss();
		if (mDialogcallback != null) {
			mDialogcallback.dialogdo(time, loop ? DAY_TYPE_EVERYDAY : DAY_TYPE_ONCE, clock, loop);
		}
	}
}
