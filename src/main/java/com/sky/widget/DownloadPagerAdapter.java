/*
 * Supplies a view pager with two transfer list fragments, one for completed and one for
 * uncompleted downloads, and takes their tab titles from a string array resource. Both are filled
 * once in the constructor and indexed by page position.
 */
package com.sky.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velrodex.sky.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of two transfer fragments with titles from R.array.transition_tab.
 */
public final class DownloadPagerAdapter extends FragmentPagerAdapter {
	
	private List fragments = new ArrayList();
	private String[] titles;
	
	
	public DownloadPagerAdapter(FragmentManager fm, Context context) {
		super(fm);
		// The count comes from the titles, so the array must hold exactly as many entries as the
		// fragment list, two here.
		titles = context.getResources().getStringArray(R.array.transition_tab);
		fragments.clear();
		fragments.add(TransitionFrame.newInstance("TRANSFER_DOWNLOAD_COMPLETED"));
		fragments.add(TransitionFrame.newInstance("TRANSFER_DOWNLOAD_UNCOMPLETED"));
	}

	@Override
	public final Fragment getItem(int position) {
		return (Fragment)fragments.get(position);
	}
	
	@Override
	public final CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public final int getCount() {
		return titles.length;
	}
	
	@Override
	public final int getItemPosition(Object object) {
		// Returning POSITION_NONE for every item tells the pager, on notifyDataSetChanged, that no
		// page kept its position.
		return POSITION_NONE;
	}

}
