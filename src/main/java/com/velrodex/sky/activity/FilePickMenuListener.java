package com.velrodex.sky.activity;

import android.app.Activity;

import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener;

/**
 * Closes the picker with RESULT_OK and no result Intent, so the caller receives null data.
 */
final class FilePickMenuListener
		implements
			OnMenuItemClickListener
{
	private FilePickActivity activity;

	FilePickMenuListener( final FilePickActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick( final MenuItem item )
	{
		this.activity.setResult(Activity.RESULT_OK, null);
		this.activity.finish();
		return true;
	}
}
