/*
 * Reads the download folder on every call with no caching, and getSongIndex builds the list afresh
 * to find a position in it.
 */
package com.velrodex.sky.storage;

import android.support.v4.app.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Lists the downloaded songs: the files in FileTypes.rootPath with an audio extension, sorted by
 * name. Each map holds "songTitle" (the file name) and "songPath" (the full path).
 */
public final class MediaScanner {

	public final ArrayList<HashMap<String, String>> getSongs() {
		ArrayList<HashMap<String, String>> songs = new ArrayList<HashMap<String, String>>();
		File[] files = new File(FileTypes.rootPath).listFiles();
		if (files == null) {
			return songs;
		}
		// Files compare by path and all share one folder, so the order follows the file names.
		Arrays.sort(files);
		for (File file : files) {
			String extension = AppUtils.getExtension(file.getName());
			// The extension is lowercased before the lookup, so "SONG.MP3" is tested the same way
			// as "song.mp3"; folders are skipped by isFile.
			if (file.isFile() && FileTypes.audioExtensions.contains(extension.toLowerCase())) {
				HashMap<String, String> song = new HashMap<String, String>();
				song.put("songTitle", file.getName());
				song.put("songPath", file.getPath());
				songs.add(song);
			}
		}
		return songs;
	}

	/**
	 * Index of the song with the given path; 0 when it is not in the list.
	 */
	public final int getSongIndex(String path) {
		ArrayList<HashMap<String, String>> songs = getSongs();
		for (int i = 0; i < songs.size(); i++) {
			// The index is a position in the sorted list, so it matches what getSongs returns
			// until the folder changes.
			if (songs.get(i).get("songPath").equals(path)) {
				return i;
			}
		}
		return 0;
	}
}
