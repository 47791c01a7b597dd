/*
 * Feeds a ViewPager two TransitionFrame pages, completed uploads and then uncompleted uploads,
 * with titles from a string array. Pages and titles are matched by index, so the title array must
 * list them in that order, and it must have no more than two entries.
 */
package com.sky.widget;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.velrodex.sky.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over two transfer fragments, completed and uncompleted uploads. Tab titles come from
 * R.array.transition_tab.
 */
public final class UploadPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	private List fragments;
	private String[] tabTitles;

	public UploadPagerAdapter(android.support.v4.app.FragmentManager fragmentManager,
			Context context) {
		super(fragmentManager);
		this.fragments = new ArrayList();
		this.tabTitles = context.getResources().getStringArray(R.array.transition_tab);
		// The list was created on the line above, so this clear has no effect.
		this.fragments.clear();
		TransitionFrame localTransitionFrame = TransitionFrame.newInstance("TRANSFER_UPLOAD_COMPLETED");
		this.fragments.add(localTransitionFrame);
		localTransitionFrame = TransitionFrame.newInstance("TRANSFER_UPLOAD_UNCOMPLETED");
		this.fragments.add(localTransitionFrame);
	}

	/**
	 * The position indexes the fragments list: 0 is completed, 1 is uncompleted.
	 */
	public final Fragment getItem(int paramInt) {
		// The same two fragment instances are returned every time they are asked for.
		return (Fragment) this.fragments.get(paramInt);
	}

	public final CharSequence getPageTitle(int paramInt) {
		// The title for page i is entry i of R.array.transition_tab.
		return this.tabTitles[paramInt];
	}

	/**
	 * The count comes from the tab title array, not from the fragments list.
	 */
	public final int getCount() {
		return this.tabTitles.length;
	}

	public final int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and recreate every page when the adapter is notified
		// of a change.
		return POSITION_NONE;
	}
	
}
