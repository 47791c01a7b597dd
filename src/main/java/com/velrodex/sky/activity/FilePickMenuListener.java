/*
 * Menu handler for the picker's cancel item, ending the activity at once.
 */
package com.velrodex.sky.activity;

import android.app.Activity;

import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener;

/**
 * Cancel: closes the picker with RESULT_CANCELED and no result Intent.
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
		// The null data Intent means the caller receives no selection.
		this.activity.setResult(Activity.RESULT_CANCELED, null);
		this.activity.finish();
		// Returning true marks the click as consumed.
		return true;
	}
}
