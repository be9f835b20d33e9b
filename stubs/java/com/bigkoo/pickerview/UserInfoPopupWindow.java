// Stand-in for com.bigkoo.pickerview.UserInfoPopupWindow, the app's own variant of the pickerview
// library's time window: a PopupWindow, built in code, that picks a day and hands it to its
// listener when "确定" (tag "ok") is pressed.
package com.bigkoo.pickerview;

import android.app.Activity;
import android.view.View;

import java.util.Date;

public class UserInfoPopupWindow extends PickerWindow {
	public enum Type {
		YEAR_MONTH_DAY
	}

	public interface OnTimeSelectListener {
		/** The chosen day, at midnight. */
		void onTimeSelect(Date date);
	}

	private final DateWheels wheels;
	private OnTimeSelectListener listener;

	/** The app passes 0 as the third argument; the stand-in's window is the same for any value. */
	public UserInfoPopupWindow(Activity activity, Type type, int flag) {
		super(activity);
		wheels = new DateWheels(activity, true, "");
		wheels.setDate(new Date());
		root.addView(wheels.view);
	}

	@Override
	void select() {
		if (listener != null) {
			listener.onTimeSelect(wheels.getStart().getTime());
		}
	}

	public void setTime(Date date) {
		wheels.setDate(date);
	}

	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		this.listener = listener;
	}

	/** Shows the window with the pickers set to date. */
	public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
		wheels.setDate(date != null ? date : new Date());
		super.showAtLocation(parent, gravity, x, y);
	}
}
