package com.elmetec.view.page;

/**
 * A pager adapter whose pages each have an icon for {@link IconPageIndicator}.
 */
public interface IconPagerAdapter {
	/**
	 * Drawable resource of the icon for the page at index (a state list whose selected state
	 * marks the current page).
	 */
	int getIconResId(int index);
}
