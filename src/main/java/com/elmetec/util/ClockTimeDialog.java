/*
 * Builds a time-of-day picker dialog from two NumberPicker wheels and reports the choice through a
 * callback. The constructor does all the setup: it sets the wheels' ranges, formats values with
 * two digits, presets them to the current clock time, wires the two buttons and sizes the window.
 * setDialogCallback must be called before the user confirms, or the chosen time is dropped and the
 * dialog simply closes.
 */
package com.elmetec.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.NumberPicker;

import com.elmetec.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 闹钟时间选择: an hour and a minute wheel, starting at the current time. "确定" hands the time to
 * the callback as "HH:mm" (for example "07:05") and closes; "取消" only closes.
 */
public class ClockTimeDialog extends Dialog {
	private NumberPicker hourPicker;
	private NumberPicker minutePicker;
	private Dialogcallback dialogcallback;

	public ClockTimeDialog(Activity activity) {
		super(activity, R.style.time_dialog);
		setContentView(R.layout.item_clock_dialog);
		hourPicker = (NumberPicker) findViewById(R.id.wheel1);
		minutePicker = (NumberPicker) findViewById(R.id.wheel2);
		// One formatter serves both wheels, so 7 shows as "07" on either.
		NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				return String.format(Locale.US, "%02d", value);
			}
		};
		hourPicker.setMinValue(0);
		hourPicker.setMaxValue(23);
		hourPicker.setFormatter(twoDigits);
		minutePicker.setMinValue(0);
		minutePicker.setMaxValue(59);
		minutePicker.setFormatter(twoDigits);
		Calendar now = Calendar.getInstance();
		// HOUR_OF_DAY runs 0-23, matching the hour wheel's range; HOUR would give 12-hour values.
		hourPicker.setValue(now.get(Calendar.HOUR_OF_DAY));
		minutePicker.setValue(now.get(Calendar.MINUTE));

		findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialogcallback != null) {
					dialogcallback.dialogdo(String.format(Locale.US, "%02d:%02d",
							hourPicker.getValue(), minutePicker.getValue()));
				}
				dismiss();
			}
		});
		findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// as wide as the display less 80 px, like the app's other dialogs
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = activity.getResources().getDisplayMetrics().widthPixels - 80;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(lp);
		// Touching outside closes the dialog without calling the callback, the same as "取消".
		setCanceledOnTouchOutside(true);
	}

	public void setDialogCallback(Dialogcallback dialogcallback) {
		this.dialogcallback = dialogcallback;
	}

	/** Receives the chosen time as "HH:mm". */
	public interface Dialogcallback {
		void dialogdo(String time);
	}
}
