/*
 * Starts a GetLinkTask for the current photo with the link type chosen in the dialog's
 * single-choice list.
 */
package com.velrodex.sky.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class ShareLinkDialogListener
		implements
			DialogInterface.OnClickListener
{
	private ImagePagerActivity activity;

	ShareLinkDialogListener( final ImagePagerActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onClick( final DialogInterface dialog, final int which )
	{
		// Get link to read the image
		final GetLinkTask getLinkTask = new GetLinkTask(
				this.activity);

		String linkType = "shared_edit_link";
		// Row 1 asks for a read link; any other row, or none checked, keeps the edit link.
		if ( 1 == ((AlertDialog) dialog).getListView().getCheckedItemPosition() )
		{
			linkType = "shared_read_link";
		}

		getLinkTask.execute(new String[]{
				this.activity.photoId,
				linkType});
	}
}
