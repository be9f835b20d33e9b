/*
 * Adds nothing to PraiseAdapter; the constructor passes the activity and the praise list straight
 * through.
 */
package com.elmetec.adapter;

import android.app.Activity;

import com.elmetec.bean.PraiseList;

import java.util.List;

/**
 * The praisers' head portraits in the HorizontalListView of the diary detail.
 */
public class HorizontalListViewAdapter extends PraiseAdapter {

	public HorizontalListViewAdapter(Activity ac, List<PraiseList> list) {
		super(ac, list);
	}
}
