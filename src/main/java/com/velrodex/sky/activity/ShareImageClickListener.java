/*
 * Starts the download-and-share task for the photo shown when the button is clicked.
 */
package com.velrodex.sky.activity;

import android.view.View;

final class ShareImageClickListener
		implements
			View.OnClickListener
{
	private ImagePagerActivity activity;

	ShareImageClickListener( final ImagePagerActivity activity )
	{
		this.activity = activity;
	}

	/**
	 * Runs ShareImageTask on the photo id as it stands at click time.
	 */
	@Override
	public void onClick( final View button )
	{
		// A new task is created for each click, since an AsyncTask can run only once.
		new ShareImageTask(activity).execute(new String[]{
				this.activity.photoId});
	}
}
