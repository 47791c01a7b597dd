/*
 * Plays local songs through one MediaPlayer as a bound service and shows a notification while a
 * song plays. Clients bind through MusicBinder and call playSong with an index into the list
 * MediaScanner.getSongs() returns; pause, resume and seekTo act on the same player. currentIndex,
 * currentPath and currentTitle hold the song last started and are read back by the getters. The
 * notification title comes from the drive metadata store when an item matches the file's base
 * name, and its text from the file's artist tag.
 */
package com.velrodex.sky.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.AppUtils;
import android.util.Log;

import com.velrodex.sky.R;
import com.velrodex.sky.activity.AudioPlayerActivity;
import com.velrodex.sky.model.DriveItem;
import com.velrodex.sky.storage.DriveManager;
import com.velrodex.sky.storage.MediaScanner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class MusicPlayerService extends Service {
	/**
	 * MusicBinder holds this service, and onBind returns it to every client.
	 */
	private final IBinder binder = new MusicBinder(this);
	/**
	 * Created in onCreate with its listeners; set to null only when onDestroy releases it without
	 * error.
	 */
	private MediaPlayer mediaPlayer;

	private Notification notification;
	private NotificationManager notificationManager;
	private DriveManager metadataStore;

	// PlayerCompletionListener reads them: repeating replays the song, shuffling picks one at random.
	boolean shuffling = false;
	boolean repeating = false;
	int currentIndex;
	private String currentPath;
	private String currentTitle;

	/**
	 * Posts under id 1, replacing any earlier song's notification; it needs currentPath and
	 * currentTitle set first, since both are read here.
	 */
	private void showNotification() {
		Intent notIntent = new Intent(this, AudioPlayerActivity.class);
		PendingIntent pendInt = PendingIntent.getActivity(this, 0, notIntent,
				0);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

		builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
				R.drawable.ic_stat_music));
		builder.setContentIntent(pendInt);

		// Drive metadata is keyed by the file's base name; when no item matches, the raw title is
		// shown.
		DriveItem entry = metadataStore.getItemById(AppUtils
				.getBaseName(currentTitle));
		if (entry != null) {
			builder.setContentTitle(entry.getName());
		} else {
			builder.setContentTitle(currentTitle);
		}

		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		mmr.setDataSource(currentPath);
		String artistName = mmr
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
		// release declares IOException; a failure is only logged, and the artist already read is
		// kept.
		try {
			mmr.release();
		} catch (IOException e) {
			Log.e("SDM", e.getMessage(), e);
		}
		// A missing or empty artist tag shows the unknown-artist label.
		if (artistName == null || artistName.length() == 0) {
			artistName = getString(R.string.label_unknow_artist);
		}

		builder.setContentText(artistName);

		notification = builder.getNotification();
		// The builder was given no small icon, so it is set on the built notification.
		notification.icon = R.drawable.ic_stat_music;

		notificationManager.notify(1, notification);
	}
	
	/***
	 * Cancel current notification when playing is paused or stopped
	 */
	final void cancelNotification(){
		notificationManager.cancel(1);
	}

	public final int getDuration() {
		if (this.mediaPlayer != null) {
			return this.mediaPlayer.getDuration();
		} else {
			// Without a player the duration is 1000 while getCurrentPosition gives 0, so a
			// position ratio reads 0 / 1000 = 0.
			return 1000;
		}
	}

	public final boolean isPlaying() {
		if (this.mediaPlayer != null) {
			return this.mediaPlayer.isPlaying();
		}
		return false;
	}

	public final void playSong(int songIndex) {
		try {
			//Cancel current notification if any
			this.cancelNotification();
			// The song list is read anew on each call; an empty list leaves the player untouched,
			// with the notification already cancelled.
			ArrayList<HashMap<String, String>> songsList = new MediaScanner().getSongs();
			if (songsList.size() > 0) {
				currentIndex = songIndex;
				// reset returns the player to its idle state, the only one that accepts
				// setDataSource.
				mediaPlayer.reset();
				currentPath = songsList.get(currentIndex).get("songPath");
				currentTitle = songsList.get(currentIndex).get("songTitle");
				mediaPlayer.setDataSource(currentPath);
				// prepare blocks until the file is ready, so start can follow at once. An index
				// out of range or an unreadable file is logged by the catch, with currentIndex
				// already changed.
				mediaPlayer.prepare();
				this.mediaPlayer.start();
				showNotification();
			}
		} catch (Exception e) {
			Log.e("SDM", e.getMessage(), e);
		}
	}

	public final int getCurrentPosition() {
		if (this.mediaPlayer != null) {
			return this.mediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	public final void seekTo(int position) {
		this.mediaPlayer.seekTo(position);
	}

	/**
	 * pause drops the notification and resume posts it again, so it shows only while a song plays.
	 */
	public final void pause() {
		if (this.mediaPlayer != null) {
			this.mediaPlayer.pause();
		}
		cancelNotification();
	}

	public final void resume() {
		if (this.mediaPlayer != null) {
			this.mediaPlayer.start();
		}
		showNotification();
	}

	public final String getCurrentTitle() {
		return currentTitle;
	}

	public final void setShuffle(boolean checked) {
		shuffling = checked;
	}

	public final boolean isShuffle() {
		return shuffling;
	}

	public final String getCurrentPath() {
		return currentPath;
	}

	public final boolean isRepeat() {
		return repeating;
	}

	public final void setRepeat(boolean checked) {
		repeating = checked;
	}

	public final int getCurrentIndex() {
		return this.currentIndex;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Listeners are attached before the player is stored in mediaPlayer; the error and
		// completion listeners get this service.
		MediaPlayer instance = new MediaPlayer();
		instance.setOnPreparedListener(new PlayerPreparedListener());
		instance.setOnErrorListener(new PlayerErrorListener(this));
		instance.setOnCompletionListener(new PlayerCompletionListener(this));
		mediaPlayer = instance;
		
		this.metadataStore = new DriveManager(this);
		
		// Manager to manage the notification events
		this.notificationManager = (NotificationManager) this
				.getApplicationContext().getSystemService(
						Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (this.mediaPlayer != null) {
			// Runs stop, reset, then release. An IllegalStateException from a state that does not
			// allow stop is logged, and the player is still released.
			try {
				mediaPlayer.stop();
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			} catch (IllegalStateException e) {
				Log.e("SDM", e.getMessage(), e);
				mediaPlayer.release();
			}
		}
	}
}
