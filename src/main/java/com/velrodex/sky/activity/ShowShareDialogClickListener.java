/*
 * Share button handler that opens the activity's managed dialog with id 1, built by the activity.
 */
package com.velrodex.sky.activity;

import android.view.View;

final class ShowShareDialogClickListener
		implements
			View.OnClickListener
{
	private ImagePagerActivity activity;

	ShowShareDialogClickListener( final ImagePagerActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onClick( final View button )
	{
		// Show the dialog
		this.activity.showDialog(1);
	}
};
