/*
 * Updates the player's time labels and progress bar, triggers the ad once playback reaches 20
 * percent, and re-posts itself on uiHandler every 100 ms.
 */
package com.velrodex.sky.activity;

import android.util.Log;

final class ProgressUpdater implements Runnable {
	ProgressUpdater(AudioPlayerActivity activity){ this.activity = activity; }
	private AudioPlayerActivity activity;
	private int lastProgress;

	@Override
	public void run() {
		try {
			long totalDuration = activity.playerService.getDuration();
			long currentDuration = activity.playerService.getCurrentPosition();
			
			activity.totalDurationLabel.setText("" + activity.durationFormatter.format(totalDuration));
			activity.currentDurationLabel.setText("" + activity.durationFormatter.format(currentDuration));

			// Both values are cut to whole seconds before dividing, e.g. 40500 of 200000 ms gives
			// 40 / 200 = 20 percent.
			totalDuration = (int) (totalDuration / 1000);
			currentDuration = (int) (currentDuration / 1000);
			
			Double progress = 0.0;
			progress = Double.valueOf(((double) currentDuration / totalDuration) * 100.0);
			int curProgress = progress.intValue();
			
			activity.progressBar.setProgress(curProgress);

			// show the ad once 20 percent of the song has played: on the tick that reaches it
			if(curProgress == 20 && lastProgress != 20) activity.adHandler.sendEmptyMessage(0);
			lastProgress = curProgress;

			// Rescheduling happens only on success, so an exception, such as from a null
			// playerService, ends the loop.
			activity.uiHandler.postDelayed(this, 100);
		} catch (Exception e) {
			Log.e("SDM", e.getMessage(), e);
		}
	}
}
