/*
 * Main-thread step after a folder load: any message, whatever its content, hides the loading view
 * and spinner, shows the list and rebuilds the adapter from currentPath.
 */
package com.velrodex.sky.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class FolderChooseHandler
		extends
			Handler
{
	private FolderChooseActivity activity;

	FolderChooseHandler( final FolderChooseActivity activity )
	{
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage( final Message msg )
	{
		this.activity.listView.setVisibility(View.VISIBLE);
		this.activity.loadingView.setVisibility(View.GONE);
		this.activity.setSupportProgressBarIndeterminateVisibility(false);
		// The path is set again before reload so the adapter reads the folder that was just
		// loaded.
		this.activity.adapter.setPath(this.activity.currentPath);
		this.activity.adapter.reload();
		this.activity.adapter.notifyDataSetChanged();
	}
}
