/*
 * Dialog button handler that starts a DeleteImageTask for the activity's current photoId; which
 * button was pressed is ignored.
 */
package com.velrodex.sky.activity;

import android.content.DialogInterface;

final class DeleteImageDialogListener
		implements
			DialogInterface.OnClickListener
{
	private ImagePagerActivity activity;

	DeleteImageDialogListener( final ImagePagerActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onClick( final DialogInterface dialog, final int which )
	{
		// Delete the image
		new DeleteImageTask(this.activity).execute(new String[]{this.activity.photoId});
	}
}
