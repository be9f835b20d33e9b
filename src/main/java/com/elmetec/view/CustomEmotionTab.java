/*
 * Builds a row of icon tabs with a single selection, from a list of drawable resource IDs. setData
 * stores the list and builds the views: a 1 px white line, then a row in which the tabs share the
 * width equally and 1 px gray dividers separate them. Tapping a tab, or calling setCurrentIndex,
 * records mIndex, shades that tab dark gray and the others white, and then notifies the
 * OnTabChangeListener. setCurrentIndex does this by simulating a tap. setData must run before any
 * tabs can be selected.
 */
package com.elmetec.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class CustomEmotionTab extends LinearLayout{
    private List<Integer> mResList;
    private Context mContext;
    private List<ImageView> mTabList;
    private LinearLayout llEmotion;
    private int mIndex;
    private static final int COLOR_DIVIDER = 0xffB3B3B3;
    public CustomEmotionTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CustomEmotionTab(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Each call builds a fresh set of views and adds it after any views already present.
     */
    public void setData(List<Integer> resList) {
        mResList = resList;
        initView();
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        mListener = listener;
    }

    /**
     * This call does nothing until tabs exist; index must be within 0 to size-1, or get throws.
     */
    public void setCurrentIndex(int index) {
        if (mTabList == null || mTabList.size() <= 0)
            return;
        mIndex = index;
        mTabList.get(index).performClick();
    }

    public int getCurrentIndex() {
        return mIndex;
    }

    private void initView() {
    	ImageView ivHorizontalDivider = new ImageView(mContext);
    	ivHorizontalDivider.setBackgroundColor(Color.WHITE);
    	this.addView(ivHorizontalDivider,new LayoutParams(LayoutParams.FILL_PARENT, 1));
    	
        llEmotion = new LinearLayout(mContext);
        llEmotion.setOrientation(HORIZONTAL);
        llEmotion.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        mTabList = new ArrayList<ImageView>();

        for (int i = 0; i < mResList.size(); i++) {
            ImageView ivTab = new ImageView(mContext);
            // These 20x20 params are replaced by lpTab when the tab is added to the row below.
            ivTab.setLayoutParams(new LayoutParams(20, 20));
            ivTab.setImageResource(mResList.get(i));
            ivTab.setScaleType(ScaleType.FIT_CENTER);
            ivTab.setOnClickListener(new OnTabClickListener(i));
            mTabList.add(ivTab);
        }

        // A width of 0 with weight 1 splits the free width equally. For example, three tabs each
        // take a third of the row after the two 1 px dividers.
        LinearLayout.LayoutParams lpTab = new LayoutParams(0, LayoutParams.FILL_PARENT);
        lpTab.weight = 1;
        LinearLayout.LayoutParams lpVerticalDivider = new LayoutParams(1, LayoutParams.FILL_PARENT);
        for (int i = 0; i < mResList.size(); i++) {
            llEmotion.addView(mTabList.get(i), lpTab);
            // Dividers go only between tabs, so n tabs get n-1 dividers.
            if (i != mResList.size() - 1) {
                ImageView ivVerticalDivider = new ImageView(mContext);
                ivVerticalDivider.setLayoutParams(lpVerticalDivider);
                ivVerticalDivider.setBackgroundColor(COLOR_DIVIDER);
                llEmotion.addView(ivVerticalDivider);
            }
        }

        addView(llEmotion);
    }

    /**
     * Each listener captures its own tab position, which becomes mIndex when that tab is tapped.
     */
    class OnTabClickListener implements OnClickListener {
        private int index;

        public OnTabClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            mIndex = index;
            for (int i = 0; i < mTabList.size(); i++) {
                mTabList.get(i).setBackgroundColor(index == i ? Color.DKGRAY : Color.WHITE);
            }
            if (mListener != null) {
                mListener.onTabChange(mIndex);
            }
        }
    }

    public interface OnTabChangeListener {
        void onTabChange(int index);
    }

    private OnTabChangeListener mListener;
}
