/*
 * Subclass that only forwards each of the three view constructors, so layouts and code in the
 * bracelet package get the same chart as the base class.
 */
package com.elmetec.bracelet.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The bracelet screens' name for {@link com.elmetec.view.HistogramView}, which does all the
 * work.
 */
public class HistogramView extends com.elmetec.view.HistogramView {

	public HistogramView(Context context) {
		super(context);
	}

	public HistogramView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HistogramView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
