/*
 * Footer row built entirely in code. init lays out a small spinner and a gray label side by side.
 * setStatus switches between the two states by showing or hiding the spinner and changing the
 * text. The status is kept in mStatus so a list can ask getStatus before starting another load.
 */
package com.elmetec.bracelet.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Last row of the ranking lists. Status 1 ({@link #STATUS_MORE}): more rows can be loaded, shown
 * as "加载更多". Status 2 ({@link #STATUS_LOADING}): a load is running, shown with a spinner and
 * "正在加载...". The lists start a load only while the status is not 2.
 */
public class FooterView extends LinearLayout {

	public static final int STATUS_MORE = 1;
	public static final int STATUS_LOADING = 2;

	private int mStatus = STATUS_MORE;
	private ProgressBar mProgress;
	private TextView mText;

	public FooterView(Context context) {
		super(context);
		init(context);
	}

	public FooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		// 12 dp in pixels, e.g. 36 px at density 3; half of it separates the spinner from the
		// text.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		setPadding(pad, pad, pad, pad);
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		LayoutParams plp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		plp.rightMargin = pad / 2;
		addView(mProgress, plp);
		mText = new TextView(context);
		mText.setTextColor(Color.GRAY);
		addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// A new footer starts in the "加载更多" state with the spinner gone.
		setStatus(STATUS_MORE);
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		// Any value other than STATUS_LOADING, unknown ones included, is stored as given but drawn
		// as the "加载更多" state.
		mStatus = status;
		if (status == STATUS_LOADING) {
			mProgress.setVisibility(View.VISIBLE);
			mText.setText("正在加载...");
		} else {
			mProgress.setVisibility(View.GONE);
			mText.setText("加载更多");
		}
	}
}
