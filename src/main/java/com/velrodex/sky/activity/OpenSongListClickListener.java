/*
 * Opens the song list from the audio player on tap so a song can be picked; no extras are passed.
 */
package com.velrodex.sky.activity;

import android.content.Intent;
import android.view.View;

final class OpenSongListClickListener implements View.OnClickListener {
	
	OpenSongListClickListener(AudioPlayerActivity activity){
		this.activity = activity;
	}
	
private AudioPlayerActivity activity;

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, SongListActivity.class);
		activity.startActivity(intent);
	}
}
