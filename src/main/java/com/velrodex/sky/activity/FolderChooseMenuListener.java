package com.velrodex.sky.activity;

import android.app.Activity;

import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener;

/**
 * Cancel: closes the chooser with RESULT_CANCELED and no data Intent, without queueing any copy
 * or move.
 */
final class FolderChooseMenuListener
		implements
			OnMenuItemClickListener
{
	private FolderChooseActivity activity;

	FolderChooseMenuListener( final FolderChooseActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick( final MenuItem item )
	{
		this.activity.setResult(Activity.RESULT_CANCELED, null);
		this.activity.finish();
		return true;
	}
}
