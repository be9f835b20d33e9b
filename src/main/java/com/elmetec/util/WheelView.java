/*
 * A bare View subclass with the code constructor and the one taking AttributeSet, which inflation
 * from XML uses.
 */
package com.elmetec.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The wheel that OnWheelChangedListener and OnWheelScrollListener report on. Nothing in the app
 * creates or shows one, so it is a plain View.
 */
public class WheelView extends View {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
