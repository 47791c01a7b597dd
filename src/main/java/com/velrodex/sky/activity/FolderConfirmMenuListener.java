package com.velrodex.sky.activity;

import android.content.Intent;

import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener;
import com.velrodex.sky.service.CopyOperationService;
import com.velrodex.sky.service.MoveOperationService;

final class FolderConfirmMenuListener
		implements
			OnMenuItemClickListener
{
	private FolderChooseActivity activity;

	FolderConfirmMenuListener( final FolderChooseActivity activity )
	{
		this.activity = activity;
	}

	/**
	 * The operation is queued before its service starts, so it is present when
	 * the service runs. Any other requestType queues nothing but still finishes.
	 */
	@Override
	public boolean onMenuItemClick( final MenuItem item )
	{
		// Request type 1 is copy, 2 is move
		if ( 1 == activity.requestType )
		{
			// Add copy operation
			activity.operations.addCopyOperation(
					activity.itemNames, activity.currentPath);

			// Run service
			final Intent serviceIntent = new Intent(activity,
					CopyOperationService.class);
			activity.startService(serviceIntent);
		}
		else if ( 2 == activity.requestType )
		{
			// Add move operation
			activity.operations.addMoveOperation(
					activity.itemNames, activity.currentPath);

			// Run service
			final Intent serviceIntent = new Intent(activity,
					MoveOperationService.class);
			activity.startService(serviceIntent);
		}

		// Return the result to parent activity;
		final Intent returnIntent = new Intent();
		// The result code is the request type itself (1 or 2) rather than RESULT_OK, which lets
		// the parent tell a copy from a move.
		activity.setResult(activity.requestType, returnIntent);
		activity.finish();
		return true;
	}
}
