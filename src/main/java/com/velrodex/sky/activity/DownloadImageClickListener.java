package com.velrodex.sky.activity;

import android.content.Intent;
import android.view.View;

import com.velrodex.sky.service.DownloadService;

final class DownloadImageClickListener
		implements
			View.OnClickListener
{
	private ImagePagerActivity activity;

	DownloadImageClickListener( final ImagePagerActivity activity )
	{
		this.activity = activity;
	}

	/**
	 * The operation is stored before DownloadService starts, so it is present when the
	 * service runs.
	 */
	@Override
	public void onClick( final View view )
	{
		// Add download transfer to list
		this.activity.transferStore
				.addDownloadOperation(new String[]{
						this.activity.photoId}, 
						this.activity.folderPath);
		
		// Run service
		final Intent intent = new Intent(
				this.activity.context, DownloadService.class);
		this.activity.startService(intent);
	}
}
