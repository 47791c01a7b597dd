/*
 * Handles the message DeleteImageTask posts after a successful delete: it finds the photo whose id
 * matches PARAM_ID, removes it from the activity's photos list, and repairs the pager's position
 * and photoId.
 */
package com.velrodex.sky.activity;

import android.os.Handler;
import android.os.Message;

import com.devspark.appmsg.AppMsg;
import com.velrodex.sky.R;

final class ImageDeletedHandler
		extends
			Handler
{
	private ImagePagerActivity activity;

	ImageDeletedHandler( final ImagePagerActivity activity )
	{
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage( final Message msg )
	{
		final String imageId = msg.getData().getString("PARAM_ID");
		// Get index of the deleted image
		int deletedIndex = 0;
		for ( int i = 0; i < this.activity.photos.size(); i++ )
		{
			if ( this.activity.photos.get(i).getId()
					.equals(imageId) )
			{
				deletedIndex = i;
				break;
			}
		}

		// Remove the image then reload the adapter
		if ( this.activity.currentIndex == deletedIndex )
		{
			this.activity.photos
					.remove(this.activity.currentIndex);
			// The page being shown was removed, so a new adapter is set over the same list.
			this.activity.viewPager.setAdapter(
					new ImagePagerAdapter(this.activity, this.activity.photos));
			if ( this.activity.photos.size() > 0 )
			{
				// Select next image
				if ( this.activity.currentIndex >= (this.activity.photos.size() - 1) )
				{
					// Example: deleting the last of four photos leaves three with currentIndex 3,
					// so the pager moves to index 2; otherwise the same index now shows the
					// following photo.
					this.activity.viewPager.setCurrentItem(this.activity.photos.size() - 1);
					this.activity.currentIndex = this.activity.photos.size() - 1;
				}
				else
				{
					this.activity.viewPager.setCurrentItem(this.activity.currentIndex);
				}
			}
			else
			{
				// All images are deleted
				android.support.v4.app.AppUtils.showMessage(
						this.activity,
						R.string.msg_error_open_file,
						AppMsg.STYLE_ALERT);
			}
		}
		else
		{
			this.activity.photos.remove(deletedIndex);
			this.activity.viewPager.getAdapter().notifyDataSetChanged();
		}

		// This guard keeps get from running on an empty list after the last photo is deleted.
		if ( this.activity.photos.size() > 0 )
		{
			this.activity.photoId = this.activity.photos
					.get(this.activity.currentIndex).getId();
		}
	}
}
