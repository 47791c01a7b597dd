package com.velrodex.sky.activity;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	SeekBarListener(AudioPlayerActivity activity){ this.activity = activity; }
	private AudioPlayerActivity activity;

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stops progress updates while dragging so the bar is not overwritten under the finger.
		activity.uiHandler.removeCallbacks(activity.progressUpdater);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		activity.uiHandler.removeCallbacks(activity.progressUpdater);
		if (activity.playerService == null) return;
		// Example: 50 percent of a 185500 ms song gives 92 whole seconds, so the seek goes to
		// 92000 ms.
		int totalDuration = activity.playerService.getDuration();
		// convert the percent progress to a position in whole seconds, in milliseconds
		int currentPosition = (int) (seekBar.getProgress() / 100.0 * (totalDuration / 1000)) * 1000;

		// forward or backward to certain seconds
		activity.playerService.seekTo(currentPosition);

		// update timer progress again
		activity.startProgressUpdates();
	}
}
