/*
 * Maps between section numbers and list positions for a fast-scroll index. The constructor turns
 * counts into running start positions; getPositionForSection reads them directly, and
 * getSectionForPosition walks back from the last section to the first non-empty one starting at or
 * before the position. Example: counts {2, 0, 3} give starts {0, 2, 2} and 5 rows.
 */
package com.elmetec.util;

import android.widget.SectionIndexer;

/**
 * Section index over a list already ordered by section: sections[i] holds counts[i] rows, and
 * they follow one another in the order of sections.
 */
public class MySectionIndexer implements SectionIndexer {
	private final String[] mSections;
	/** first list position of each section; an empty section starts where the next one does */
	private final int[] mPositions;
	private final int[] mCounts;
	private final int mCount;

	public MySectionIndexer(String[] sections, int[] counts) {
		if (sections == null || counts == null || sections.length != counts.length) {
			throw new IllegalArgumentException("sections and counts must have the same length");
		}
		mSections = sections;
		mCounts = counts;
		mPositions = new int[counts.length];
		int position = 0;
		for (int i = 0; i < counts.length; i++) {
			mPositions[i] = position;
			position += counts[i];
		}
		mCount = position;
	}

	@Override
	public Object[] getSections() {
		return mSections;
	}

	/** -1 for a section outside the array. */
	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= mSections.length) {
			return -1;
		}
		return mPositions[section];
	}

	/** The non-empty section holding the position, or -1 for a position outside the list. */
	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= mCount) {
			return -1;
		}
		// With that example, position 2 skips empty section 1 and returns section 2, and position
		// 1 returns section 0.
		for (int i = mPositions.length - 1; i >= 0; i--) {
			if (mCounts[i] > 0 && mPositions[i] <= position) {
				return i;
			}
		}
		return -1;
	}
}
