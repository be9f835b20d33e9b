// Stand-in for the pickerview library's com.bigkoo.pickerview.TimePopupWindow (the app's fork): a
// PopupWindow, built in code, that picks a day (YEAR_MONTH_DAY) or a range of months (YEAR_MONTH:
// from a month to a month) and hands the choice to its listener when "确定" (tag "ok") is pressed.
package com.bigkoo.pickerview;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class TimePopupWindow extends PickerWindow {
	public enum Type {
		YEAR_MONTH, YEAR_MONTH_DAY
	}

	public interface OnTimeSelectListener {
		/** YEAR_MONTH_DAY: the chosen day, at midnight. */
		void onTimeSelect(Date date);

		/**
		 * YEAR_MONTH: the range chosen, from the first moment of the earlier month to the last
		 * moment of the later month.
		 */
		void onTimeSelect(Date date1, Date date2);
	}

	/** The day (YEAR_MONTH_DAY) or the first month of the range (YEAR_MONTH). */
	private final DateWheels from;
	/** The last month of the range (YEAR_MONTH only). */
	private final DateWheels to;
	private OnTimeSelectListener listener;

	public TimePopupWindow(Activity activity, Type type) {
		super(activity);
		if (type == Type.YEAR_MONTH) {
			from = new DateWheels(activity, false, "from_");
			to = new DateWheels(activity, false, "to_");
			root.addView(label(activity, "开始"));
			root.addView(from.view);
			root.addView(label(activity, "结束"));
			root.addView(to.view);
		} else {
			from = new DateWheels(activity, true, "");
			to = null;
			root.addView(from.view);
		}
		setTime(new Date());
	}

	private static TextView label(Activity activity, String text) {
		TextView t = new TextView(activity);
		t.setText(text);
		return t;
	}

	/**
	 * YEAR_MONTH_DAY: shows the day of date. YEAR_MONTH: shows the range from the month before
	 * date's month to date's month.
	 */
	public void setTime(Date date) {
		if (to == null) {
			from.setDate(date);
		} else {
			to.setDate(date);
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			c.set(Calendar.DAY_OF_MONTH, 1);
			c.add(Calendar.MONTH, -1);
			from.setDate(c.getTime());
		}
	}

	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		this.listener = listener;
	}

	/** Shows the window with the pickers set from date (see setTime). */
	public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
		setTime(date != null ? date : new Date());
		super.showAtLocation(parent, gravity, x, y);
	}

	@Override
	void select() {
		if (listener == null) {
			return;
		}
		if (to == null) {
			listener.onTimeSelect(from.getStart().getTime());
			return;
		}
		Calendar start = from.getStart();
		Calendar endMonth = to.getStart();
		if (endMonth.before(start)) {
			Calendar t = start;
			start = endMonth;
			endMonth = t;
		}
		endMonth.add(Calendar.MONTH, 1);
		endMonth.add(Calendar.MILLISECOND, -1);
		listener.onTimeSelect(start.getTime(), endMonth.getTime());
	}
}
