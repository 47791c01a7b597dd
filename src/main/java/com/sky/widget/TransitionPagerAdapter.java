package com.sky.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.i;
import android.support.v4.app.q;

import com.velrodex.sky.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of two transfer fragments with titles from R.array.transition_tab.
 */
public final class TransitionPagerAdapter extends q {
	
	private List fragments = new ArrayList();
	private String[] titles;
	
	
	public TransitionPagerAdapter(i fm, Context context) {
		super(fm);
		// The count comes from the titles, so the array must hold exactly as many entries as the
		// fragment list, two here.
		titles = context.getResources().getStringArray(R.array.transition_tab);
		fragments.clear();
		fragments.add(TransitionFrame.create("TRANSFER_DOWNLOAD_COMPLETED"));
		fragments.add(TransitionFrame.create("TRANSFER_DOWNLOAD_UNCOMPLETED"));
	}

	@Override
	public final Fragment a(int position) {
		return (Fragment)fragments.get(position);
	}
	
	@Override
	public final CharSequence b(int position) {
		return titles[position];
	}

	@Override
	public final int c() {
		return titles.length;
	}
	
	// -2 is the pager's "position none" value
	@Override
	public final int d() {
		return -2;
	}

}
