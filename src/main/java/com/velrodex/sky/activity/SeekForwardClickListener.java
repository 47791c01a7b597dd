/*
 * Moves audio playback forward by the activity's seekForwardTime, clamped to the track duration;
 * nothing happens while playerService is null.
 */
package com.velrodex.sky.activity;

import android.view.View;

final class SeekForwardClickListener implements View.OnClickListener {
	private AudioPlayerActivity activity;

	SeekForwardClickListener(AudioPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (this.activity.playerService == null) return;
		int currentPosition = this.activity.playerService.getCurrentPosition();
		// Example: at position 58000 with a step of 5000 and a duration of 60000, the sum 63000
		// exceeds the duration, so playback seeks to 60000.
		if (currentPosition + this.activity.seekForwardTime <= this.activity.playerService
				.getDuration()) {
			this.activity.playerService.seekTo(currentPosition
					+ this.activity.seekForwardTime);
		} else {
			this.activity.playerService.seekTo(this.activity.playerService.getDuration());
		}
	}
}
