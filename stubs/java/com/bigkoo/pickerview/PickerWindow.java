// Part of the stand-in for the pickerview library (com.bigkoo.pickerview): the window that
// TimePopupWindow and UserInfoPopupWindow share, a "取消" / "确定" bar (tags "cancel", "ok") above
// the pickers each of them adds to root.
package com.bigkoo.pickerview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

abstract class PickerWindow extends PopupWindow {
	final LinearLayout root;

	PickerWindow(Activity activity) {
		super(activity);
		root = new LinearLayout(activity);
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
				select();
			}
		});
		bar.addView(cancel);
		bar.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1));
		bar.addView(ok);
		root.addView(bar);

		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	/** Hands the choice to the listener; "确定" has closed the window. */
	abstract void select();
}
