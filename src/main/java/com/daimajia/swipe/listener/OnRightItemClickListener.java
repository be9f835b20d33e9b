/*
 * Callback for a click on a list item's right-side button, with position.
 */
package com.daimajia.swipe.listener;

import android.view.View;

/**
 * 监听列表项右边按钮点击
 */
public interface OnRightItemClickListener {
    public void onRightItemClick(View v, int position);
}
