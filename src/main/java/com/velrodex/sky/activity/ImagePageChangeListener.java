/*
 * Keeps the image pager's state in step with swipes: each selected page becomes currentIndex, its
 * id becomes photoId, and its name is shown in both the action bar and the title view.
 */
package com.velrodex.sky.activity;

import android.support.v4.view.ViewPager;
import android.util.Log;


final class ImagePageChangeListener implements
		ViewPager.OnPageChangeListener {
	private ImagePagerActivity activity;

	ImagePageChangeListener(final ImagePagerActivity activity) {
		this.activity = activity;
	}

	/**
	 * Scroll events need no handling; only the final selection matters.
	 */
	@Override
	public void onPageScrollStateChanged(final int state) {
	}

	@Override
	public void onPageScrolled(final int position, final float positionOffset,
			final int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(final int index) {
		Log.d("SDM", "onPageSelected: " + index);
		this.activity.currentIndex = index;
		this.activity.photoId = this.activity.photos
				.get(this.activity.currentIndex).getId();

		this.activity.getSupportActionBar().setTitle(
				this.activity.photos.get(index).getName());
		this.activity.titleView.setText(this.activity.photos.get(index).getName());
	}
}
