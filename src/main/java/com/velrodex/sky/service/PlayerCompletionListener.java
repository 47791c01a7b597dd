package com.velrodex.sky.service;

import android.media.MediaPlayer;

import com.velrodex.sky.storage.MediaScanner;

import java.util.ArrayList;
import java.util.Random;

/**
 * Listen to complete event of media player
 * 
 */
final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
	private MusicPlayerService service;
	
	PlayerCompletionListener(MusicPlayerService service)
	{
		this.service = service;
	}

	@Override
	public final void onCompletion(MediaPlayer mediaPlayer) {
		MediaScanner scanner = new MediaScanner();
		// The song list is rescanned on every completion.
		ArrayList songs = scanner.getSongs();

		// Choose the next track
		if(service.repeating){
			// With repeating set, the current index is played again.
			service.playSong(service.currentIndex);
		} else if(service.shuffling){
			Random rand = new Random();
			// This picks an index from 0 to size - 1; for example, 4 songs give nextInt(4), which
			// returns 0 to 3. An empty list makes nextInt throw IllegalArgumentException.
			service.currentIndex = rand.nextInt((songs.size() - 1) - 0 + 1);
			service.playSong(service.currentIndex);
			
		} else {
			//increase current index
			if (service.currentIndex < (songs.size()-1)){
				// playSong sets currentIndex to the song it plays.
				service.playSong(service.currentIndex+1);
			} 
			else // at the end of the playlist
			{
				service.cancelNotification();
				service.stopSelf();
			}
		}
	}

}
