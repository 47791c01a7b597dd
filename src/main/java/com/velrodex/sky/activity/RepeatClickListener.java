/*
 * Toggles repeat mode on the bound player service, announcing the new state and updating the
 * button icon; taps do nothing while no service is bound.
 */
package com.velrodex.sky.activity;

import android.view.View;
import android.widget.Toast;

import com.velrodex.sky.R;

final class RepeatClickListener implements View.OnClickListener {
	
	RepeatClickListener(AudioPlayerActivity activity){ this.activity = activity; }
	
	private AudioPlayerActivity activity;
	@Override
	public void onClick(View view) {
		if (activity.playerService == null) return;
		if (activity.playerService.isRepeat()) {
			activity.playerService.setRepeat(false);
			Toast.makeText(activity.getApplicationContext(), "Repeat is OFF",
					Toast.LENGTH_SHORT).show();
			activity.repeatButton.setImageResource(R.drawable.btn_repeat);
		} else {
			activity.playerService.setRepeat(true);
			Toast.makeText(activity.getApplicationContext(), "Repeat is ON",
					Toast.LENGTH_SHORT).show();
			// Turning repeat on also turns shuffle off and resets its icon, so this button never
			// leaves both on; turning repeat off leaves shuffle as it is.
			activity.playerService.setShuffle(false);

			activity.repeatButton.setImageResource(R.drawable.btn_repeat_focused);
			activity.shuffleButton.setImageResource(R.drawable.btn_shuffle);
		}
	}
}
