/*
 * Item taps in the file picker: a folder becomes the adapter's directory and the list is
 * refreshed, while a file only has its selection toggled in place.
 */
package com.velrodex.sky.activity;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

final class FilePickItemClickListener
		implements
			AdapterView.OnItemClickListener
{
	private FilePickActivity activity;

	FilePickItemClickListener( final FilePickActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick( final AdapterView parent, final View view,
			final int position, final long id )
	{
		// Open selected item
		final File selectedFile = this.activity.fileAdapter.getFile(position);

		if ( selectedFile.isDirectory() )
		{
			this.activity.fileAdapter.setDirectory(selectedFile);
			this.activity.refreshFiles();
		}
		else
		{
			// Files are never opened here; only their selection state changes.
			this.activity.fileAdapter.toggleSelection(view, position);
		}
	}
}
