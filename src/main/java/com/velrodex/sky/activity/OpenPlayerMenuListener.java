/*
 * Opens the audio player from the song list's menu item without passing a song.
 */
package com.velrodex.sky.activity;

import android.content.Intent;

import com.actionbarsherlock.view.MenuItem;

final class OpenPlayerMenuListener implements MenuItem.OnMenuItemClickListener {
	
	OpenPlayerMenuListener(SongListActivity activity) { this.activity = activity; }
	
	private SongListActivity activity;

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		Intent intent = new Intent(activity, AudioPlayerActivity.class);
		activity.startActivity(intent);
		// Returning true marks the menu click as handled.
		return true;
	}
}
