package com.velrodex.sky.activity;

import android.view.View;

final class PreviousClickListener implements View.OnClickListener {
	
	PreviousClickListener(AudioPlayerActivity activity){ this.activity = activity; }
	
	private AudioPlayerActivity activity;

	@Override
	public void onClick(View v) {
		
		// From the first song it wraps around to the last one in songList.
		if (activity.playerService.getCurrentIndex() > 0) {
			activity.playAt(activity.playerService.getCurrentIndex() - 1);
		} else {
			activity.playAt(activity.songList.size() - 1);
		}
	}
}
