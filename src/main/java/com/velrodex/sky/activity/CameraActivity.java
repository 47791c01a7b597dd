/*
 * Runs the camera-upload screen: an init message panel, a grid of photos, an upload progress area,
 * and menu items to start and stop the upload. Loading waits for the first onCreateOptionsMenu,
 * because the result methods show, hide and enable uploadItem and stopItem. Helper objects built
 * with this activity (a task, handlers, listeners and a broadcast receiver) reach the screen
 * through the static and instance show methods and updateUploadProgress. showLoadResult reads the
 * camera_upload_temp preferences, which are cleared at each creation. Upload broadcasts are
 * received only between onResume and onPause.
 */
package com.velrodex.sky.activity;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.velrodex.imageloader.ThumbnailLoader;
import com.velrodex.sky.R;
import com.velrodex.sky.storage.DriveManager;
import com.sky.widget.CameraImageAdapter;
import com.sky.widget.SlideMenuFragment;
import com.velrodex.view.image.ImageWithFrameView;
import com.google.analytics.tracking.android.EasyTracker;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.wsKgLys.RPNkaJp143170.Airpush;

import java.io.File;

public class CameraActivity extends SlidingFragmentActivity {

	LinearLayout initLayout;
	LinearLayout gridLayout;
	GridView photoGrid;
	
	protected MenuItem uploadItem;
	protected MenuItem stopItem;

	/**
	 * Set to this in onCreate; the static helpers use it to look up strings.
	 */
	Context context;
	DriveManager database;

	SharedPreferences prefs;

	/**
	 * Path of the photo last shown as the cover. It is compared without regard to case, so the
	 * thumbnail is decoded only when the path changes.
	 */
	String currentPath;

	CameraImageAdapter photoAdapter;

	ImageWithFrameView coverView;
	ProgressBar progressBar;
	TextView statusView;
	TextView initMessage;
	Airpush airpush;
	
	/**
	 * Receives SERVICE_NAME_CAMERA broadcasts while registered, from onResume until onPause.
	 */
	private UploadProgressReceiver uploadReceiver = new UploadProgressReceiver(this);
	private IntentFilter uploadFilter = new IntentFilter("SERVICE_NAME_CAMERA");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBehindContentView(R.layout.menu_frame);
		setContentView(R.layout.camera_upload);
		
		airpush = new Airpush(getApplicationContext());
		context = this;
		database = new DriveManager(this);
		initLayout = (LinearLayout) findViewById(R.id.cp_init_list);
		gridLayout = (LinearLayout) findViewById(R.id.camera_grid_view);

		prefs = getSharedPreferences("camera_upload_temp", Context.MODE_PRIVATE);
		// Cleared at every creation, so showLoadResult sees only entries written after this point.
		prefs.edit().clear().commit();

		coverView = (ImageWithFrameView) findViewById(R.id.cp_image);
		progressBar = (ProgressBar) findViewById(R.id.cp_progress);
		statusView = (TextView) findViewById(R.id.cp_status);
		initMessage = (TextView) findViewById(R.id.cp_init_msg);
		photoGrid = (GridView) findViewById(R.id.gridview);

		coverView.setOnClickListener(new OpenCameraListClickListener(this));

		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new SlideMenuFragment()).commit();

		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		getSupportActionBar().setTitle(getString(R.string.title_camera_upload));
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setIcon(R.drawable.ic_app_menu);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		
		initLayout.setVisibility(View.VISIBLE);
		
		initMessage.setText(getString(R.string.msg_initializing));
		
		// On a first creation both items are still null because the options menu is built later,
		// so the null checks keep these calls from failing.
		if (uploadItem != null) uploadItem.setVisible(false);
		if (stopItem != null) stopItem.setVisible(false);
		// loadPhotos starts in onCreateOptionsMenu: its results show and hide the menu items.
	}

	final void loadPhotos() {
		// Loading is handed to PrepareUploadTask, which later calls the static show* methods.
		new PrepareUploadTask(this).execute();
	}

	// shows the pending photos, or the empty state when there are none
	static void showLoadResult(CameraActivity activity) {
		// No preference entries means nothing to show, so the empty state is used. When entries
		// exist, the init panel, grid, status text and progress bar are all set to GONE here.
		if (activity.prefs.getAll().size() == 0) {
			activity.showEmpty();
		} else {
			activity.initLayout.setVisibility(View.GONE);
			activity.gridLayout.setVisibility(View.GONE);
			activity.statusView.setVisibility(View.GONE);
			activity.progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Updates the cover, the bar and the counter for item current of total. For example, current 3
	 * and total 10 set the bar to 3 of 10 and the text to the uploading string plus "  3/10". A
	 * thumbnail of 200 by 300 is decoded only for a new path whose file exists.
	 */
	static void updateUploadProgress(CameraActivity activity, int current, int total, String path) {
		if (path != null && !path.equalsIgnoreCase(activity.currentPath)) {
			activity.currentPath = path;
			if (new File(path).exists()) {
				activity.coverView.setImageBitmap(ThumbnailLoader.decodeSampledBitmap(path, 200, 300));
			}
		}
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.progressBar.setMax(total);
		activity.progressBar.setProgress(current);
		activity.statusView.setVisibility(View.VISIBLE);
		activity.statusView.setText(activity.context.getString(R.string.msg_uploading) + "  " + current + "/" + total);
		// An empty message goes to adHandler when current equals 5, so an upload of fewer than
		// five items never sends it.
		if (current == 5) {
			activity.adHandler.sendEmptyMessage(0);
		}
		// When current reaches total, the screen switches to the done state, which also hides both
		// menu items.
		if (current == total) {
			activity.showDone();
		}
	}

	/**
	 * Same panels and message as showNoPhotos, but as an instance method.
	 */
	final void showEmpty() {
		initLayout.setVisibility(View.VISIBLE);
		gridLayout.setVisibility(View.GONE);
		initMessage.setText(getString(R.string.msg_no_photo));
		hideMenuItems();
	}

	final void showDone() {
		initLayout.setVisibility(View.VISIBLE);
		gridLayout.setVisibility(View.GONE);
		initMessage.setText(getString(R.string.msg_done));
		hideMenuItems();
	}

	/**
	 * Same layout as the other end states, with the folder-creation error message.
	 */
	final void showUploadFolderError() {
		initLayout.setVisibility(View.VISIBLE);
		gridLayout.setVisibility(View.GONE);
		initMessage.setText(getString(R.string.msg_error_create_folder));
		hideMenuItems();
	}

	static void showNoPhotos(CameraActivity activity) {
		activity.initLayout.setVisibility(View.VISIBLE);
		activity.gridLayout.setVisibility(View.GONE);
		activity.initMessage.setText(activity.getString(R.string.msg_no_photo));
		activity.hideMenuItems();
	}

	/**
	 * Builds a new adapter on each call and enables upload. uploadItem must already exist, because
	 * it is used without a null check.
	 */
	static void showPhotoGrid(CameraActivity activity) {
		activity.photoAdapter = new CameraImageAdapter(activity);
		activity.photoGrid.setAdapter(activity.photoAdapter);
		activity.gridLayout.setVisibility(View.VISIBLE);
		activity.initLayout.setVisibility(View.GONE);
		activity.uploadItem.setEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu can be built again later; first is true only while uploadItem is null, so
		// loadPhotos runs once per activity instance. Each build adds new items, with upload
		// disabled and stop hidden until results arrive.
		boolean first = uploadItem == null;

		uploadItem = menu.add(getString(R.string.ab_upload));
		uploadItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		uploadItem.setOnMenuItemClickListener(new StartUploadMenuListener(this));
		uploadItem.setEnabled(false);

		stopItem = menu.add(getString(R.string.label_stop));
		stopItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		stopItem.setOnMenuItemClickListener(new StopUploadMenuListener(this));
		stopItem.setVisible(false);

		if (first) loadPhotos();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				toggle();
				return true;
		}
		return false;
	}

	/**
	 * Needs the options menu to exist already, since both items are used without checks.
	 */
	final void hideMenuItems() {
		uploadItem.setVisible(false);
		stopItem.setVisible(false);
	}

	private Handler messageHandler = new AlertMessageHandler(this);

	public final void showMessage(String msg) {
		Bundle bun = new Bundle();
		bun.putString("PARAM_MESSAGE", msg);
		Message msgObj = new Message();
		msgObj.setData(bun);
		messageHandler.sendMessage(msgObj);
	}

	/**
	 * Created during field initialisation with this activity; adHandler is the handler that
	 * updateUploadProgress signals.
	 */
	Handler commandHandler = new CameraCommandHandler(this);
	Handler progressHandler = new UploadProgressHandler(this);
	Handler adHandler = new SmartWallAdHandler(this);

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		LocalBroadcastManager.getInstance(this).registerReceiver(uploadReceiver, uploadFilter);
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
