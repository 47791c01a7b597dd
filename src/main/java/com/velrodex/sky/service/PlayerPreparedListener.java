/*
 * Accepts the prepared callback of a MediaPlayer and does nothing with it.
 */
package com.velrodex.sky.service;

import android.media.MediaPlayer;

final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {

	PlayerPreparedListener()
	{
		
	}
	@Override
	public final void onPrepared(MediaPlayer mediaPlayer) {
		// Nothing to do
	}

}
