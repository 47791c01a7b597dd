package com.velrodex.sky.activity;

import android.view.View;

final class DeleteImageClickListener
		implements
			View.OnClickListener
{
	private ImagePagerActivity activity;

	DeleteImageClickListener( final ImagePagerActivity activity )
	{
		this.activity = activity;
	}

	/**
	 * Runs DownloadTask2 on the photo id as it stands at click time.
	 */
	@Override
	public void onClick( final View button )
	{
		new DownloadTask2(activity).execute(new String[]{
				this.activity.photoId});
	}
}
