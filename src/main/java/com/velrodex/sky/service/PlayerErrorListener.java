/*
 * Handles a MediaPlayer error for MusicPlayerService by resetting the player and cancelling the
 * service's notification.
 */
package com.velrodex.sky.service;

import android.media.MediaPlayer;

/**
 * Listen to on error event of media player
 * 
 */
final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
	private MusicPlayerService service;

	PlayerErrorListener(MusicPlayerService service)
	{
		this.service = service;
	}
	
	@Override
	public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		
		mediaPlayer.reset();
		service.cancelNotification();
		// Returning true marks the error handled, so MediaPlayer does not go on to call the
		// completion listener.
		return true;
	}

}
