/*
 * Reads tags from a file path with MediaMetadataRetriever and packs them into a MediaItem. Any
 * runtime failure gives null, and the retriever is always released.
 */
package com.velrodex.lib.media;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.IOException;

/**
 * Reads title, artist, duration and embedded picture of a local audio file.
 */
public final class MediaResolver {

	/**
	 * Returns null when the file is missing or cannot be read.
	 */
	public static MediaItem resolve(Context context, String path) {
		// A directory or a missing path returns null before the retriever is created.
		if (!new File(path).isFile()) {
			return null;
		}
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try {
			mmr.setDataSource(path);
			String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			byte[] picture = mmr.getEmbeddedPicture();
			// Title and artist stay null when the file has no such tag. A duration that is not a
			// number throws NumberFormatException, which the catch below turns into null.
			return new MediaItem(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE),
					mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST),
					duration != null ? Integer.parseInt(duration) : 0,
					picture != null ? BitmapFactory.decodeByteArray(picture, 0, picture.length) : null);
		} catch (RuntimeException e) {
			return null;
		} finally {
			// release runs on every path, including the early return inside the try, so native
			// resources are freed.
			try {
				mmr.release();
			} catch (IOException e) {
			}
		}
	}
}
