/*
 * Toggles shuffle on the player service, shows a toast with the new state and updates the button
 * images; nothing happens while playerService is null.
 */
package com.velrodex.sky.activity;

import android.view.View;
import android.widget.Toast;

import com.velrodex.sky.R;

final class ShuffleClickListener implements View.OnClickListener {
	private AudioPlayerActivity activity;

	ShuffleClickListener(AudioPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (this.activity.playerService == null) return;
		if (this.activity.playerService.isShuffle()) {
			this.activity.playerService.setShuffle(false);
			Toast.makeText(activity.getApplicationContext(), "Shuffle is OFF",
					Toast.LENGTH_SHORT).show();
			activity.shuffleButton.setImageResource(R.drawable.btn_shuffle);
		} else {
			this.activity.playerService.setShuffle(true);
			Toast.makeText(activity.getApplicationContext(), "Shuffle is ON",
					Toast.LENGTH_SHORT).show();
			// Turning shuffle on also turns repeat off and resets the repeat button image, so this
			// listener never leaves both modes set. Turning shuffle off leaves repeat as it was.
			activity.playerService.setRepeat(false);
			activity.shuffleButton
					.setImageResource(R.drawable.btn_shuffle_focused);
			activity.repeatButton.setImageResource(R.drawable.btn_repeat);
		}
	}
}
