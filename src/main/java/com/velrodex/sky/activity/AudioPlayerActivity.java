/*
 * Runs a full-screen audio player screen that controls a separately running MusicPlayerService.
 * onCreate gives each button and the seek bar its own listener object, builds the song list from
 * MediaScanner and reads an optional PARAM_PATH extra. onResume starts the service if it is not
 * running and binds to it. onPause unbinds and cancels the progress runnable, so the service and
 * the progress updates are used only between those two calls. Playback goes through playAt, which
 * asks the service to play and then redraws the title, cover and button icons from the service
 * state.
 */
package com.velrodex.sky.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.AppUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.velrodex.lib.media.MediaItem;
import com.velrodex.lib.media.MediaResolver;
import com.velrodex.sky.R;
import com.velrodex.sky.model.DriveItem;
import com.velrodex.sky.service.MusicPlayerService;
import com.velrodex.sky.storage.DriveManager;
import com.velrodex.sky.storage.DurationFormatter;
import com.velrodex.sky.storage.FileTypes;
import com.velrodex.sky.storage.MediaScanner;
import com.google.analytics.tracking.android.EasyTracker;
import com.wsKgLys.RPNkaJp143170.Airpush;

import java.util.List;

public class AudioPlayerActivity extends SherlockFragmentActivity {

	/**
	 * Raw list from MediaScanner.getSongs, filled once in onCreate, so files added later are not
	 * seen until the activity is created again.
	 */
	List songList;
	SeekBar progressBar;
	private TextView titleView;
	TextView currentDurationLabel;
	TextView totalDurationLabel;
	/**
	 * Path from the PARAM_PATH extra; it stays null when the intent has no extras, and
	 * playFromPath then plays index 0.
	 */
	String path;

	private ImageButton playButton;
	private ImageButton nextButton;
	private ImageButton previousButton;
	private ImageButton playlistButton;
	private ImageButton forwardButton;
	private ImageButton backwardButton;
	ImageButton repeatButton;
	ImageButton shuffleButton;
	private ImageView coverView;

	MediaScanner songIndexer;
	DurationFormatter durationFormatter;
	MusicPlayerService playerService;
	private DriveManager driveManager;
	Airpush airpush;

	int seekForwardTime = 5000;
	int seekBackwardTime = 5000;

	/**
	 * Handler to update UI
	 */
	Handler uiHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.player);

		// The player layout supplies its own controls, so the action bar is hidden.
		getSupportActionBar().hide();

		airpush = new Airpush(getApplicationContext());

		durationFormatter = new DurationFormatter();

		// all player buttons
		titleView = (TextView) findViewById(R.id.songTitle);
		progressBar = (SeekBar) findViewById(R.id.songProgressBar);
		playButton = (ImageButton) findViewById(R.id.btnPlay);
		currentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
		totalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);
		coverView = (ImageView) findViewById(R.id.player_cover);

		repeatButton = (ImageButton) findViewById(R.id.btnRepeat);
		shuffleButton = (ImageButton) findViewById(R.id.btnShuffle);
		forwardButton = (ImageButton) findViewById(R.id.btnForward);
		backwardButton = (ImageButton) findViewById(R.id.btnBackward);
		nextButton = (ImageButton) findViewById(R.id.btnNext);
		previousButton = (ImageButton) findViewById(R.id.btnPrevious);
		playlistButton = (ImageButton) findViewById(R.id.btnPlaylist);

		// Each control gets a separate listener object built with this activity.
		playlistButton.setOnClickListener(new OpenSongListClickListener(this));
		playButton.setOnClickListener(new PlayPauseClickListener(this));
		progressBar.setOnSeekBarChangeListener(new SeekBarListener(this));
		repeatButton.setOnClickListener(new RepeatClickListener(this));
		shuffleButton.setOnClickListener(new ShuffleClickListener(this));
		forwardButton.setOnClickListener(new SeekForwardClickListener(this));
		backwardButton.setOnClickListener(new SeekBackListener(this));
		nextButton.setOnClickListener(new NextTrackClickListener(this));
		previousButton.setOnClickListener(new PreviousClickListener(this));

		songIndexer = new MediaScanner();
		songList = songIndexer.getSongs();

		driveManager = new DriveManager(this);

		// getExtras returns null when the starting intent carries no extras, hence the check
		// before reading PARAM_PATH.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			path = extras.getString("PARAM_PATH");
		}
	}

	/**
	 * The service switches track first. Then the bar is reset to 0 on a 0 to 100 scale and the
	 * screen is redrawn. The index is passed on unchecked.
	 */
	final void playAt(int p) {
		playerService.playSong(p);
		
		progressBar.setMax(100);
		progressBar.setProgress(0);
		refreshUi();
	}

	/**
	 * The title comes from the file's media tag first, then the DriveManager record, then the raw
	 * current title. The cover is replaced only when the item has one, so otherwise the last cover
	 * stays. Without a bound service the screen stays as it is.
	 */
	final void refreshUi() {
		if (playerService == null) return;
		String title = null;
		
		// The service's current title is treated as a file name under FileTypes.rootPath; a title
		// "a.mp3" is resolved as rootPath + "/a.mp3".
		MediaItem item = MediaResolver.resolve(this, FileTypes.rootPath + "/" + playerService.getCurrentTitle());
		if (item != null) {
			title = item.getTitle();

			if (item.getCover() != null) {
				coverView.setImageBitmap(item.getCover());
			}
		}

		if (title != null) {
			titleView.setText(title);
		} else {
			// The base name of the current title serves as the DriveManager item id. When a record
			// is found, its stored name (again passed through getBaseName) is shown.
			DriveItem model = driveManager.getItemById(AppUtils.getBaseName(playerService.getCurrentTitle()));
			if (model != null) {
				titleView.setText(AppUtils.getBaseName(model.getName()));
			} else {
				titleView.setText(AppUtils.getBaseName(playerService.getCurrentTitle()));
			}
		}

		// The button shows pause while playing and play otherwise, so it shows what a tap will do.
		if (playerService.isPlaying()) {
			playButton.setImageResource(R.drawable.btn_pause);
		} else {
			playButton.setImageResource(R.drawable.btn_play);
		}

		// set different status for shuffle and repeat buttons
		if (playerService.isRepeat()) {
			// These branches set only the focused icons, for repeat and shuffle that are switched
			// on.
			repeatButton.setImageResource(R.drawable.btn_repeat_focused);
		}

		if (playerService.isShuffle()) {
			shuffleButton.setImageResource(R.drawable.btn_shuffle_focused);
		}
	}

	// plays the song given by the start intent, or the first song
	static void playFromPath(AudioPlayerActivity activity) {
		// The stored path is mapped to a position in the scanner's song list by getSongIndex.
		activity.playAt(activity.path != null ? activity.songIndexer.getSongIndex(activity.path) : 0);
	}

	/**
	 * Schedules the first progressUpdater run 100 ms later on the UI thread. onPause removes any
	 * pending run, so after a resume the updates must be started again.
	 */
	final public void startProgressUpdates() {
		progressBar.setMax(100);
		uiHandler.postDelayed(progressUpdater, 100);
	}

	/**
	 * Field initialisers run before onCreate, so these helpers get this activity before its views
	 * are found.
	 */
	Runnable progressUpdater = new ProgressUpdater(this);

	private ServiceConnection serviceConnection = new AudioPlayerConnection(this);
	Handler adHandler = new AdStartHandler(this);

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// unbind from the service
		unbindService(serviceConnection);
		// stop progress updates
		uiHandler.removeCallbacks(progressUpdater);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Scans the running services for MusicPlayerService by class name. startService runs only
		// when none is found, and a started service keeps running after this activity unbinds.
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		boolean running = false;
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (MusicPlayerService.class.getName().equals(service.service.getClassName())) {
				running = true;
				break;
			}
		}
		if (!running) {
			Intent service = new Intent(this, MusicPlayerService.class);
			startService(service);
		}
		
		// bind to the player service
		bindService(new Intent(this, MusicPlayerService.class), serviceConnection, BIND_ABOVE_CLIENT);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The tracking start and stop calls are paired with onStart and onStop.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
