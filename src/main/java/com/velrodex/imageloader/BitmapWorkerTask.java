/*
 * Decodes one thumbnail off the main thread and shows it in an ImageView, checking
 * ThumbnailLoader's cache first and storing new decodes there. The view is held weakly, and the
 * bitmap is drawn only if ThumbnailLoader still maps that view to this task.
 */
package com.velrodex.imageloader;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public final class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap>
{
    private final WeakReference<ImageView> imageViewReference;
    private String path = null;

    public BitmapWorkerTask(String path, ImageView imageView)
    {
        imageViewReference = new WeakReference<ImageView>(imageView);
        this.path = path;
    }

	public final String getPath() {
		return path;
	}

    @Override
    protected final Bitmap doInBackground(String... params)
    {
        // The execute argument replaces the constructor path, so getPath reports the path actually
        // loaded.
        path = params[0];
        Bitmap bitmap = ThumbnailLoader.getFromCache(path);
        if (bitmap == null)
        {
            // Every thumbnail targets 100x100; see ThumbnailLoader.decodeSampledBitmap for how the
            // sample size is chosen.
            bitmap = ThumbnailLoader.decodeSampledBitmap(path, 100, 100);
            if (bitmap != null)
            {
                ThumbnailLoader.addToCache(path, bitmap);
            }
        }
        return bitmap;
    }
    
    @Override
    protected final void onPostExecute(Bitmap bitmap)
    {
    	// A cancelled task drops its result, so nothing is drawn.
    	if(this.isCancelled()) {
    		bitmap = null;
    	}
        if (imageViewReference != null && bitmap != null)
        {
            ImageView imageView = imageViewReference.get();
            BitmapWorkerTask bitmapWorkerTask = ThumbnailLoader.getBitmapWorkerTask(imageView);
            // A view reused for another image maps to a newer task, so this stale bitmap is
            // skipped.
            if (this == bitmapWorkerTask && imageView != null)
            {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
