package com.velrodex.sky.activity;

import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.velrodex.sky.R;
import com.velrodex.sky.model.DriveItem;
import com.velrodex.sky.model.PhotoItem;
import com.velrodex.sky.storage.FileTypes;

import java.io.File;
import java.util.List;

/**
 * Pager adapter over the list it is given. The reference is kept rather than copied, so removals
 * made by the activity change what getCount returns.
 */
final class ImagePagerAdapter
		extends
			android.support.v4.view.PagerAdapter
{
	private LayoutInflater inflater;

	private List images;

	final ImagePagerActivity activity;

	ImagePagerAdapter( final ImagePagerActivity activity,
			final List images )
	{
		super();
		this.activity = activity;
		this.images = images;
		this.inflater = this.activity.getLayoutInflater();
	}

	/**
	 * Every call inflates a new page and wires its own listeners. The page shown also writes its
	 * name into the activity's title view; neighbours made in advance do not.
	 */
	@Override
	public Object instantiateItem( final View container, final int position )
	{
		final FrameLayout imageLayout = (FrameLayout) this.inflater
				.inflate(R.layout.item_pager_image,
						null);

		final ImageView imageView = (ImageView) imageLayout
				.findViewById(R.id.pi_image);
		final ProgressBar spinner = (ProgressBar) imageLayout
				.findViewById(R.id.pi_loading);

		imageView.setOnClickListener(new ToggleControlsClickListener(this));

		if ( position == this.activity.currentIndex )
		{
			this.activity.titleView
					.setText(((PhotoItem) this.images
							.get(position)).getName());
		}

		final DriveItem driveItem = (DriveItem) this.images
				.get(position);
		final File filePath = new File(FileTypes.rootPath + "/"
				+ android.support.v4.app.AppUtils
						.getLocalName(driveItem));
		// A file already present under FileTypes.rootPath is decoded directly. Otherwise the
		// source URL is loaded, and the spinner is wired only on that remote path.
		if ( filePath.exists() )
		{
			// Use the local copy when it is already on the device, reduced to the screen's size
			final Bitmap bm = android.support.v4.app.AppUtils.decodeScaledBitmap(filePath,
					this.activity.getResources().getDisplayMetrics().widthPixels,
					this.activity.getResources().getDisplayMetrics().heightPixels);
			imageView.setImageBitmap(bm);
		}
		else
		{
			final String downloadUri = ((PhotoItem) this.images
					.get(position)).getSource();
			this.activity.imageLoader.displayImage(
					downloadUri, imageView, this.activity.displayOptions,
					new ImageLoadingProgressListener(spinner, imageView));
		}

		((ViewPager) container).addView(imageLayout,
				0);

		return imageLayout;
	}

	@Override
	public void restoreState( final Parcelable state, final ClassLoader loader )
	{

	}

	/**
	 * Pages are the inflated layouts themselves, so the view is compared directly with the object.
	 */
	@Override
	public boolean isViewFromObject( final View view, final Object object )
	{
		return view.equals(object);
	}

	/**
	 * No pager state is saved, and the matching restore method ignores its input.
	 */
	@Override
	public Parcelable saveState()
	{
		return null;
	}

	/**
	 * Removes the same layout that instantiation added to the container.
	 */
	@Override
	public void destroyItem( final View container, final int position, final Object object )
	{
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount()
	{
		return this.images.size();
	}

}
