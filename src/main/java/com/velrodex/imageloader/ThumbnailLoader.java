/*
 * Loads thumbnails into ImageViews off the UI thread and keeps them in a shared disk cache.
 * loadImage puts an AsyncDrawable holding the placeholder into the view, and this drawable links
 * the view to its BitmapWorkerTask. A later call for the same view finds that task through
 * getBitmapWorkerTask and either keeps it or cancels it. Workers read and write the cache through
 * getFromCache and addToCache, which hash each key with MD5 so that any path is usable as a file
 * name. initCache must run first; before that every lookup misses and every add is dropped.
 */
package com.velrodex.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class ThumbnailLoader
{
    /**
     * One cache for the whole process, created by the first initCache call.
     */
    private static DiskCache diskCache;
    /**
     * Guards each cache read and write, and each check followed by a put.
     */
    private static Object lock = new Object();

    public static Bitmap getFromCache(String key)
    {
        synchronized (lock)
        {
            if (diskCache != null)
            {
                // Until initCache has run, every lookup misses and returns null.
                String keyHash = hashKey(key);
                return diskCache.get(keyHash);
            }
            return null;
        }
    }
    
    /**
     * Decodes a downscaled copy of the file without ever loading the full-size pixels.
     */
    public static Bitmap decodeSampledBitmap(final String path, final int reqWidth, final int reqHeight)
    {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        BitmapFactory.decodeFile(path, options);
        // Raw height and width of image 
        final int height = options.outHeight; 
        final int width = options.outWidth; 
        int inSampleSize = 1;
        // An image that already fits both requested sides keeps inSampleSize at 1 and is decoded
        // at full size.
        if(height > reqHeight || width > reqWidth)
        { 
            // Calculate ratios of height and width to requested height and width 
            final int heightRatio = Math.round((float) height / (float) reqHeight); 
            final int widthRatio = Math.round((float) width / (float) reqWidth); 
            // Choose the smallest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio; 
        }
        options.inSampleSize = inSampleSize;
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
    
    /**
     * Returns null for a null view, or for a view whose drawable did not come from loadImage.
     */
    public static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView)
    {
        if (imageView != null)
        {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable)
            {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getTask();
            }
        }
        return null;
    }
    
    public static void initCache(Context context)
    {
        // Later calls keep the first cache.
        if (diskCache == null) diskCache = new DiskCache(context, "thumbnails");
    }
    
    /**
     * The bitmap is the placeholder shown until the worker finishes. imageView must not be null
     * when a new task is started.
     */
    public static void loadImage(Resources res, String path, ImageView imageView, Bitmap bitmap) 
    {
        // The task is started unless a live task for the same path is found below.
        String taskPath = null;
        boolean startTask = true;
        BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (bitmapWorkerTask != null) {
    		taskPath = bitmapWorkerTask.getPath();
    		// A running task for the same path (ignoring case) is kept rather than restarted; any
    		// other task is cancelled with interruption before the view gets a new one.
    		if (taskPath == null || !taskPath.equalsIgnoreCase(path)) {
    			bitmapWorkerTask.cancel(true);
        		startTask = true;
    		} else {
    			startTask = false;
    		}
    	}
        if (startTask) {
        	// The new task holds the view, so its result can be matched to the view's current
        	// AsyncDrawable.
        	bitmapWorkerTask = new BitmapWorkerTask(path, imageView);
        	// The drawable links the view to its task so onPostExecute and later loadImage calls
        	// can find it.
        	final AsyncDrawable asyncDrawable = new AsyncDrawable(res, bitmap, bitmapWorkerTask);
        	imageView.setImageDrawable(asyncDrawable);
        	// Runs the worker with the path as its only parameter.
        	bitmapWorkerTask.execute(path);
        }
    }
    
    /**
     * Writing happens only once a cache exists and it lacks the key. An entry that is already
     * cached is never overwritten.
     */
    public static void addToCache(String key, Bitmap bitmap)
    {
        synchronized (lock)
        {
            String keyHash = hashKey(key);
            // Check and put share the lock with getFromCache, so concurrent workers write a key
            // only once.
            if (diskCache != null && diskCache.get(keyHash) == null)
            {
                diskCache.put(keyHash, bitmap);
            }
        }
    }

    /**
     * Turns any string into a lowercase hex MD5 digest, which is usable as a file name.
     */
    private static String hashKey(String str)
    {
        MessageDigest md5 = null;
        try
        {
            md5 = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        // Uses the platform default charset, so the same key hashes the same only under one
        // charset.
        byte[] bytes = str.getBytes();
        md5.update(bytes, 0, bytes.length);
        // Leading zero nibbles are dropped by toString(16), so keys can be shorter than 32
        // characters. get and put both go through here, so they still match.
        return new BigInteger(1, md5.digest()).toString(16);
    }
}
