/*
 * Provides a centred loading dialog: createDialog applies the CustomProgressDialog style, inflates
 * the layout and centres the window, while the public constructor alone only sets the given theme.
 */
package com.elmetec.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.elmetec.R;

/**
 * 加载中对话框: a spinning ProgressBar with a short text, shown while a request runs.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context,
				R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}
}
