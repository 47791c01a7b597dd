package com.velrodex.sky.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.velrodex.sky.service.MusicBinder;

final class AudioPlayerConnection implements ServiceConnection {
	/** The player activity. */
	private AudioPlayerActivity activity;
	
	/**
	 * Creates a AudioPlayer connection.
	 *
	 * @param activity the activity to create the connection for
	 */
	AudioPlayerConnection(AudioPlayerActivity activity) {
		this.activity = activity;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		activity.playerService = ((MusicBinder)binder).getService();

		// Playback restarts when nothing plays, or when a path was given whose lower-cased form
		// does not contain the current path. Otherwise the running track continues.
		if (!activity.playerService.isPlaying())
			AudioPlayerActivity.playFromPath(activity);
		else if (activity.path != null && !activity.path.toLowerCase().contains(activity.playerService.getCurrentPath().toLowerCase()))
			AudioPlayerActivity.playFromPath(activity);

		activity.refreshUi();
		activity.startProgressUpdates();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// The service is gone, as when it stops itself after the last song: refreshUi leaves the
		// screen as it is, and the buttons wait for a service.
		activity.playerService = null;
		activity.refreshUi();
	}
}
