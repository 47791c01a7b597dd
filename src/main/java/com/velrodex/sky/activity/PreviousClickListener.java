package com.velrodex.sky.activity;

import android.view.View;

final class PreviousClickListener implements View.OnClickListener {
	
	PreviousClickListener(AudioPlayerActivity activity){ this.activity = activity; }
	
	private AudioPlayerActivity activity;

	@Override
	public void onClick(View v) {
		// Without a bound service, as after the last song, the tap does nothing.
		if (activity.playerService == null) return;
		// From the first song it wraps around to the last one in songList.
		if (activity.playerService.getCurrentIndex() > 0) {
			activity.playAt(activity.playerService.getCurrentIndex() - 1);
		} else {
			activity.playAt(activity.songList.size() - 1);
		}
	}
}
