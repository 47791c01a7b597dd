/*
 * Toggles playback on tap when the player service is bound, then refreshes the player screen; with
 * no service it opens the song list instead, so a first tap leads to choosing a song.
 */
package com.velrodex.sky.activity;

import android.content.Intent;
import android.view.View;

final class PlayPauseClickListener implements View.OnClickListener {
	
	PlayPauseClickListener(AudioPlayerActivity activity){ this.activity = activity; }
	
	private AudioPlayerActivity activity;

	@Override
	public void onClick(View v) {
		if (activity.playerService != null) {
			if (activity.playerService.isPlaying())
				activity.playerService.pause();
			else
				activity.playerService.resume();
			activity.refreshUi();
		} else {
			Intent intent = new Intent(activity, SongListActivity.class);
			activity.startActivity(intent);
		}
	}
}
