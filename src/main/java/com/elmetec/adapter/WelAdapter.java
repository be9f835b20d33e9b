/*
 * Pages through a fixed list of views. A page's view is added to the pager when the page is needed
 * and removed when it is dropped.
 */
package com.elmetec.adapter;

import java.util.List;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * The guide pages of the first launch, one view a page.
 */
public class WelAdapter extends PagerAdapter {
	private List<View> views;

	public WelAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Comparing by identity works because instantiateItem returns the page view itself as its
		// key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view stays in the list, so the page can be added to the pager again later.
		container.removeView(views.get(position));
	}
}
