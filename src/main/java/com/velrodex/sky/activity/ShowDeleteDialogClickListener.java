/*
 * Asks ImagePagerActivity to show its managed dialog 0 when the view is clicked.
 */
package com.velrodex.sky.activity;

import android.view.View;

final class ShowDeleteDialogClickListener
		implements
			View.OnClickListener
{
	private ImagePagerActivity activity;

	ShowDeleteDialogClickListener( final ImagePagerActivity activity )
	{
		this.activity = activity;
	}

	/**
	 * Opens the activity's managed dialog with id 0.
	 */
	@Override
	public void onClick( final View view )
	{
		// The dialog's content comes from the activity's onCreateDialog for id 0.
		this.activity.showDialog(0);
	}
};
