/*
 * Wraps a Journal from com.dralafen, a size-bounded store on disk, opened in a named folder of the
 * cache directory. Bitmaps go in as lossless PNG and come out through BitmapFactory. Every failure
 * is swallowed: a failed open leaves the cache a no-op, a failed read is a miss, and a failed
 * write aborts that edit.
 */
package com.velrodex.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dralafen.Journal;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps bitmaps as PNG files in a folder of the app's cache directory, at most 10 MB, the least
 * recently used going first. Keys must be usable as file names.
 */
public final class DiskCache
{
    /**
     * Passed to Journal.open along with the folder and the size limit.
     */
    private static final int APP_VERSION = 1;
    private static final long MAX_SIZE = 10 * 1024 * 1024;

    // Stays null when the cache folder cannot be opened: get then misses and put does nothing.
    private Journal journal;

    public DiskCache(Context context, String name)
    {
        try
        {
            // An IOException leaves journal null, and the instance stays disabled for its whole
            // life.
            journal = Journal.open(new File(context.getCacheDir(), name), APP_VERSION, MAX_SIZE);
        }
        catch (IOException e)
        {
        }
    }

    /**
     * Returns the bitmap stored under key, or null when there is none or it cannot be read.
     */
    public final Bitmap get(String key)
    {
        if (journal == null) return null;
        InputStream in = null;
        try
        {
            in = journal.get(key);
            if (in == null) return null;
            // BitmapFactory.decodeStream returns null when the data cannot be decoded, so a
            // corrupt entry also reads as a miss.
            return BitmapFactory.decodeStream(new BufferedInputStream(in));
        }
        catch (IOException e)
        {
            return null;
        }
        finally
        {
            // The entry's stream is always closed, whatever the result of the decode.
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }

    /**
     * Stores bitmap under key. A failed write leaves the cache without the key.
     */
    public final void put(String key, Bitmap bitmap)
    {
        if (journal == null) return;
        Journal.Editor editor = null;
        try
        {
            editor = journal.edit(key);
            // Another edit of this key is open
            if (editor == null) return;
            boolean written;
            // The editor's stream is buffered, so the output is closed before commit to flush
            // every byte into the entry.
            OutputStream out = new BufferedOutputStream(editor.newOutputStream());
            try
            {
                written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            finally
            {
                out.close();
            }
            // Bitmap.compress returns false when it cannot encode, and then the entry is aborted
            // rather than committed half written.
            if (written)
            {
                editor.commit();
            }
            else
            {
                editor.abort();
            }
            // Flushing after each put writes out the journal's record of the edit.
            journal.flush();
        }
        catch (IOException e)
        {
            // The editor is null when journal.edit itself threw, so there is nothing to abort.
            if (editor != null)
            {
                try
                {
                    editor.abort();
                }
                catch (IOException e2)
                {
                }
            }
        }
    }
}
