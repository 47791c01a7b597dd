/*
 * Placeholder bitmap drawable that carries a weak link to the task loading the real image, so the
 * drawable does not keep that task alive; getTask returns null once it is collected.
 */
package com.velrodex.imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

public final class AsyncDrawable extends BitmapDrawable
{
    private final WeakReference<BitmapWorkerTask> taskReference;

    public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask)
    {
        super(res, bitmap);
        taskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
    }

    public final BitmapWorkerTask getTask()
    {
        return taskReference.get();
    }
}
