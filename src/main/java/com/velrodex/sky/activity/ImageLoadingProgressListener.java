/*
 * Ties one pager page's spinner to its image load: the spinner shows when loading starts and hides
 * on every outcome, and a cancelled or failed load replaces the image with the platform's delete
 * icon.
 */
package com.velrodex.sky.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

final class ImageLoadingProgressListener
		implements
			ImageLoadingListener
{
	private final ProgressBar progressBar;

	/**
	 * The view passed to the callbacks is not used; updates go to this stored image view.
	 */
	private final ImageView imageView;

	ImageLoadingProgressListener( final ProgressBar progressBar,
			final ImageView imageView )
	{
		this.progressBar = progressBar;
		this.imageView = imageView;
	}

	@Override
	public void onLoadingCancelled( final String imageUri, final View view )
	{
		this.progressBar.setVisibility(View.GONE);

		this.imageView.setImageResource(android.R.drawable.ic_delete);
	}

	@Override
	public void onLoadingComplete( final String imageUri, final View view, final Bitmap loadedImage )
	{
		// A finished load leaves the image as the loader set it; only the spinner is hidden.
		this.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingFailed( final String imageUri, final View view, final FailReason failReason )
	{
		this.progressBar.setVisibility(View.GONE);

		this.imageView.setImageResource(android.R.drawable.ic_delete);
	}

	@Override
	public void onLoadingStarted( final String imageUri, final View view )
	{
		this.progressBar.setVisibility(View.VISIBLE);
	}
}
