/*
 * Subclass that only forwards the three view constructors to the base list. The nested listener
 * interface adds no methods, so any implementation of it is also a listener of the base class.
 */
package com.elmetec.bracelet.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The bracelet screens' name for {@link com.elmetec.view.XScrollListView}, which does all the
 * work.
 */
public class XScrollListView extends com.elmetec.view.XScrollListView {

	/**
	 * Called when the user asks for a refresh (pull down) or for more rows (footer).
	 */
	public interface IXListViewListener extends com.elmetec.view.XScrollListView.IXListViewListener {
	}

	public XScrollListView(Context context) {
		super(context);
	}

	public XScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
