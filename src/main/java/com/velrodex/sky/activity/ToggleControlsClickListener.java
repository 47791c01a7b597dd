/*
 * Tap handler on each pager image that flips the activity's bars between hidden and shown, reading
 * the current state from barsHidden.
 */
package com.velrodex.sky.activity;

import android.view.View;

final class ToggleControlsClickListener
		implements
			View.OnClickListener
{
	private ImagePagerAdapter adapter;

	ToggleControlsClickListener( final ImagePagerAdapter adapter )
	{
		this.adapter = adapter;
	}

	@Override
	public void onClick( final View view )
	{
		this.adapter.activity
				.setBarsHidden(!this.adapter.activity.barsHidden);
	}
}
