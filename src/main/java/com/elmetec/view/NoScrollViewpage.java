/*
 * A ViewPager that ignores touches: onTouchEvent always returns false, so the user cannot swipe
 * between pages by touch.
 */
package com.elmetec.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewpage extends ViewPager {

	
	public NoScrollViewpage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public NoScrollViewpage(Context context) {
		super(context);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		
		return false;
	}

}
