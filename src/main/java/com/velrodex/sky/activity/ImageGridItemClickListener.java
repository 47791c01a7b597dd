/*
 * Opens ImagePagerActivity for the tapped photo, passing the item's id and its parent's id as
 * extras.
 */
package com.velrodex.sky.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.velrodex.sky.model.DriveItem;

final class ImageGridItemClickListener
		implements
			AdapterView.OnItemClickListener
{
	private ImageGridActivity activity;

	ImageGridItemClickListener( final ImageGridActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick( final AdapterView parent, final View view,
			final int position, final long id )
	{
		final DriveItem driveItem = this.activity.adapter.getImage(position);

		final Intent intent = new Intent(this.activity, ImagePagerActivity.class);
		intent.putExtra( "PARAM_ID",
				driveItem.getId() );
		// PARAM_PATH carries the parent's id, not a file path.
		intent.putExtra( "PARAM_PATH",
				driveItem.getParentId() );
		this.activity.startActivity(intent);
	}
}
