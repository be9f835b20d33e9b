// Stand-in for com.bigkoo.pickerview.UserInfoPopupWindow, the app's own variant of the pickerview
// library's time window: a PopupWindow, built in code, that picks a day and hands it to its
// listener when "确定" (tag "ok") is pressed.
package com.bigkoo.pickerview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.Date;

public class UserInfoPopupWindow extends PopupWindow {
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
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(activity);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		Button cancel = new Button(activity);
		cancel.setText("取消");
		cancel.setTag("cancel");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Button ok = new Button(activity);
		ok.setText("确定");
		ok.setTag("ok");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onTimeSelect(wheels.getStart().getTime());
				}
			}
		});
		bar.addView(cancel);
		bar.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1));
		bar.addView(ok);
		root.addView(bar);

		wheels = new DateWheels(activity, true, "");
		wheels.setDate(new Date());
		root.addView(wheels.view);

		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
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
