/*
 * A plain ImageView with the three standard constructors and no drawing or behaviour of its own,
 * usable from code or XML layouts.
 */
package com.elmetec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Head portrait shown as a plain rectangle: an ImageView (the counterpart of the round
 * CircleImageView), used where the layout names this class.
 */
public class RectangleImageView extends ImageView {

	public RectangleImageView(Context context) {
		super(context);
	}

	public RectangleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RectangleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
