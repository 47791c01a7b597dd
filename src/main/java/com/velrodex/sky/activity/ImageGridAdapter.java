/*
 * Grid adapter over the photos the activity's database returns for its path; reload must run
 * before the grid asks for counts or views, since images starts unset. Each cell shows the source
 * of the photo's second image entry through the activity's image loader.
 */
package com.velrodex.sky.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velrodex.sky.R;
import com.velrodex.sky.model.PhotoItem;

import java.util.List;

final class ImageGridAdapter
		extends
			BaseAdapter
{
	private ImageGridActivity activity;

	private List images;

	ImageGridAdapter( final ImageGridActivity activity )
	{
		super();
		this.activity = activity;
	}

	public PhotoItem getImage( final int position )
	{
		final PhotoItem image = (PhotoItem) this.images
				.get(position);
		return image;
	}

	public void reload()
	{
		this.images = this.activity.database.getPhotos(this.activity.path);
	}

	@Override
	public int getCount()
	{
		return this.images.size();
	}

	@Override
	public Object getItem( final int position )
	{
		return getImage(position);
	}

	@Override
	public long getItemId( final int position )
	{
		// The position doubles as the row id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView( final int position, final View convertView,
			final ViewGroup parent )
	{
		ImageView imageView = (ImageView) convertView;
		// A recycled cell is reused; only a missing one is inflated.
		if ( imageView == null )
		{
			imageView = (ImageView) activity.getLayoutInflater().inflate(
					R.layout.item_grid_image, parent, false);
		}

		this.activity.imageLoader.displayImage(
				getImage(position).getImages()[1].getSource(), imageView, this.activity.displayOptions);

		return imageView;
	}
}
