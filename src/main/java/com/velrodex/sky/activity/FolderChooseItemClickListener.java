package com.velrodex.sky.activity;

import android.view.View;
import android.widget.AdapterView;

import com.velrodex.sky.model.DriveItem;

final class FolderChooseItemClickListener
		implements
			AdapterView.OnItemClickListener
{
	private FolderChooseActivity activity;

	FolderChooseItemClickListener( final FolderChooseActivity activity )
	{
		this.activity = activity;
	}

	/**
	 * currentPath must be set before refreshFileList, because both the background load and the
	 * later adapter rebind read it.
	 */
	@Override
	public void onItemClick( final AdapterView parent, final View view,
			final int position, final long id )
	{
		// Get the selected item; the list's first row is the pull-to-refresh header
		final DriveItem selectedFolder = this.activity.adapter.itemAt(position - 1);
		// Save the current folder
		this.activity.currentPath = selectedFolder.getId();
		// Open selected item
		this.activity.adapter.setPath(this.activity.currentPath);
		this.activity.refreshFileList();
	}
}
