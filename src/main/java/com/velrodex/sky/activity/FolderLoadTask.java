/*
 * Loads the chooser's current folder through its database off the main thread, then sends an empty
 * message to the activity's handler to refresh the list.
 */
package com.velrodex.sky.activity;

import android.os.AsyncTask;

public final class FolderLoadTask
		extends
			AsyncTask
{
	private FolderChooseActivity activity;

	public FolderLoadTask( final FolderChooseActivity activity )
	{
		super();
		this.activity = activity;
	}

	@Override
	protected Object doInBackground( final Object... params )
	{
		this.activity.database.connectAndLoad(activity, this.activity.currentPath);
		// onPostExecute does not read this result.
		return true;
	}

	@Override
	protected void onPostExecute( final Object result )
	{
		this.activity.handler.sendEmptyMessage(0);
	}
}
