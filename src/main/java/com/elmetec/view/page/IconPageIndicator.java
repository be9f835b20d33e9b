/*
 * Mirrors a ViewPager's pages as a scrolling strip of icons. setViewPager binds the pager and
 * registers this view as its page listener, and notifyDataSetChanged builds one ImageView per
 * page. setCurrentItem records the index, moves the pager and marks the matching icon.
 * markSelected then posts a Runnable that centres that icon once layout is done. setCurrentItem
 * throws until a pager is bound.
 */
package com.elmetec.view.page;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elmetec.R;

/**
 * Row of icons, one per page of a ViewPager whose adapter is an {@link IconPagerAdapter}; the
 * icon of the current page is selected (View.setSelected) and scrolled into the middle. It
 * listens to the pager through ViewPager.setOnPageChangeListener (the only listener API of
 * support-v4 r7), so a swipe moves the selection. After the pager gets a new adapter or its page
 * count changes, call {@link #notifyDataSetChanged()}. Icons use the theme's
 * vpiIconPageIndicatorStyle.
 */
public class IconPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	/**
	 * The scroll view's only child; it holds the icons in page order, so a child index equals a
	 * page index.
	 */
	private final LinearLayout mIconsLayout;
	private ViewPager mViewPager;
	/**
	 * The selected page. notifyDataSetChanged keeps it within the page count, and it is -1 after
	 * an empty adapter.
	 */
	private int mSelectedIndex;
	/**
	 * The pending centring task, or null.
	 */
	private Runnable mIconSelector;

	public IconPageIndicator(Context context) {
		this(context, null);
	}

	public IconPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mIconsLayout = new LinearLayout(context);
		mIconsLayout.setOrientation(LinearLayout.HORIZONTAL);
		mIconsLayout.setGravity(Gravity.CENTER_VERTICAL);
		addView(mIconsLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}

	private void animateToIcon(final int position) {
		// getChildAt gives null for an index outside the icons, so an out-of-range position does
		// nothing.
		final View iconView = mIconsLayout.getChildAt(position);
		if (iconView == null) {
			return;
		}
		if (mIconSelector != null) {
			// Only the latest selection scrolls: a task still pending for an earlier icon is
			// dropped.
			removeCallbacks(mIconSelector);
		}
		mIconSelector = new Runnable() {
			public void run() {
				// Posting defers this until after the pending layout, when the icon's position is
				// known. Example: an icon at left 300 and 40 wide in a 200 px strip gives 300 - 80
				// = 220, which puts the icon in the middle.
				final int scrollPos = iconView.getLeft() - (getWidth() - iconView.getWidth()) / 2;
				smoothScrollTo(scrollPos, 0);
				mIconSelector = null;
			}
		};
		post(mIconSelector);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mIconSelector != null) {
			// The posted task is removed so it does not run after the view leaves the window.
			removeCallbacks(mIconSelector);
			mIconSelector = null;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
	}

	/**
	 * Shows one icon per page of view's adapter and selects initialPosition.
	 */
	public void setViewPager(ViewPager view, int initialPosition) {
		// Binding the same pager again only rebuilds the icons and reselects.
		if (mViewPager == view) {
			notifyDataSetChanged();
			setCurrentItem(initialPosition);
			return;
		}
		if (mViewPager != null) {
			// The old pager stops reporting page changes to this view.
			mViewPager.setOnPageChangeListener(null);
		}
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
		setCurrentItem(initialPosition);
	}

	/**
	 * Rebuilds the icons from the pager's current adapter.
	 */
	public void notifyDataSetChanged() {
		mIconsLayout.removeAllViews();
		if (mViewPager == null) {
			return;
		}
		PagerAdapter adapter = mViewPager.getAdapter();
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			ImageView view = new ImageView(getContext(), null, R.attr.vpiIconPageIndicatorStyle);
			// Other adapters still get one view per page, with no icon.
			if (adapter instanceof IconPagerAdapter) {
				view.setImageResource(((IconPagerAdapter) adapter).getIconResId(i));
			}
			mIconsLayout.addView(view);
		}
		// After the pages shrink, the selection moves to the last page. With no pages it becomes
		// -1 and nothing is marked.
		if (mSelectedIndex >= count) {
			mSelectedIndex = count - 1;
		}
		if (mSelectedIndex >= 0) {
			markSelected(mSelectedIndex);
		}
		requestLayout();
	}

	/**
	 * Shows page item in the pager and selects its icon.
	 */
	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mSelectedIndex = item;
		// Skipped when the pager already shows item, so a call coming from onPageSelected does not
		// set the pager again.
		if (mViewPager.getCurrentItem() != item) {
			mViewPager.setCurrentItem(item);
		}
		markSelected(item);
	}

	private void markSelected(int item) {
		int tabCount = mIconsLayout.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			View child = mIconsLayout.getChildAt(i);
			// An index outside the icons leaves every icon unselected.
			boolean isSelected = (i == item);
			child.setSelected(isSelected);
			if (isSelected) {
				animateToIcon(item);
			}
		}
	}
}
