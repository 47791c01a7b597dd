/*
 * Holds the tags of one audio file as immutable values, built only by MediaResolver in this
 * package and read through getters.
 */
package com.velrodex.lib.media;

import android.graphics.Bitmap;

/**
 * Tags of one local audio file as read by MediaResolver; null means the file has no such tag.
 */
public final class MediaItem {
	private String title;
	private String artist;
	private int duration;
	private Bitmap cover;

	/**
	 * Package-private, so code outside this package can only get items from MediaResolver.resolve.
	 */
	MediaItem(String title, String artist, int duration, Bitmap cover) {
		this.title = title;
		this.artist = artist;
		this.duration = duration;
		this.cover = cover;
	}

	public final String getTitle() {
		return title;
	}

	public final String getArtist() {
		return artist;
	}

	/**
	 * In milliseconds; 0 when unknown.
	 */
	public final int getDuration() {
		return duration;
	}

	public final Bitmap getCover() {
		return cover;
	}
}
