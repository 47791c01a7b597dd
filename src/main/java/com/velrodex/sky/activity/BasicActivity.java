/*
 * Base class for the drive screens. It sets up the sliding side menu and the action bar, and turns
 * local broadcasts from background work into alerts and content refreshes. Its four receivers are
 * registered with LocalBroadcastManager in onResume and unregistered in onPause, so broadcasts
 * sent while the screen is paused are not seen. Each receiver calls a subclass hook,
 * refreshContent or refreshProgress, where it applies, and then postDone, which hands a PARAM_DONE
 * flag to a handler. onResume also shows the spinner only while BaseService is running.
 */
package com.velrodex.sky.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.Window;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.devspark.appmsg.AppMsg;
import com.velrodex.sky.R;
import com.velrodex.sky.service.BaseService;
import com.velrodex.sky.storage.DriveManager;
import com.velrodex.sky.storage.FileOperation;
import com.sky.widget.SlideMenuFragment;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

public abstract class BasicActivity extends SlidingFragmentActivity implements ActionBar.OnNavigationListener {

	protected MenuItem menuItem;

	/**
	 * Action strings for the four broadcasts. In onResume, basicFilter feeds OperationReceiver and
	 * openFilter feeds ProgressReceiver; the other two match by name.
	 */
	private IntentFilter syncFilter = new IntentFilter("SERVICE_SYNC_REFRESH");
	private IntentFilter connectFilter = new IntentFilter("SERVICE_NAME_CONNECT");
	private IntentFilter basicFilter = new IntentFilter("SERVICE_NAME_BASIC");
	private IntentFilter openFilter = new IntentFilter("SERVICE_NAME_OPEN");

	private SyncReceiver syncReceiver = new SyncReceiver(this);
	private OperationReceiver operationReceiver = new OperationReceiver(this);
	private ConReceiver conReceiver = new ConReceiver(this);
	private ProgressReceiver progressReceiver = new ProgressReceiver(this);

	protected FileOperation operations;
	protected DriveManager driveManager;
	/**
	 * Id of the folder this screen stands for. OperationReceiver compares incoming operation ids
	 * with it to decide whether to reload.
	 */
	protected String rootFolder = "me/skydrive";

	/**
	 * Runs from each onStart, so the settings are reapplied whenever the screen becomes visible.
	 * It turns the spinner on, and the onResume that follows sets it to match BaseService.
	 */
	protected void setupActionBar() {
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setIcon(R.drawable.ic_app_menu);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		setSupportProgressBarIndeterminateVisibility(true);
	}

	private Handler messageHandler = new BasicMessageHandler(this);

	/**
	 * Queues the text on messageHandler under PARAM_MESSAGE instead of showing it directly, so the
	 * display happens on the handler's thread.
	 */
	public final void showMessage(String msg) {
		Bundle bun = new Bundle();
		bun.putString("PARAM_MESSAGE", msg);
		Message msgObj = new Message();
		msgObj.setData(bun);
		messageHandler.sendMessage(msgObj);
	}

	/**
	 * Builds and shows a message view at the bottom; alert true picks the alert style, false the
	 * info style.
	 */
	public final void showAlert(String message, boolean alert) {
		AppMsg msg = AppMsg.makeText(this, message, alert ? AppMsg.STYLE_ALERT : AppMsg.STYLE_INFO);
		msg.setLayoutGravity(Gravity.BOTTOM);
		msg.show();
	}

	private Handler doneHandler = new ProgressViewHandler(this);

	protected abstract void refreshProgress();

	/**
	 * Sends the refresh flag to doneHandler under PARAM_DONE. Every receiver in this class passes
	 * false.
	 */
	final public void postDone(boolean refresh) {
		Message msg = new Message();
		Bundle bun = new Bundle();
		bun.putBoolean("PARAM_DONE", refresh);
		msg.setData(bun);
		doneHandler.sendMessage(msg);
	}

	abstract void refreshContent();

	public final String getRootFolder() {
		return rootFolder;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBehindContentView(R.layout.menu_frame);

		// Enables the indeterminate spinner that setupActionBar and onResume switch on and off.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new SlideMenuFragment()).commit();

		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		operations = new FileOperation(this);
		driveManager = new DriveManager(this);
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The home icon opens or closes the sliding menu. Any other item returns false and is
			// left unhandled here.
			case android.R.id.home:
				toggle();
				return true;
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregisters each receiver that onResume registered, so registration stays paired across
		// pause and resume.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(operationReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(conReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver, syncFilter);
		LocalBroadcastManager.getInstance(this).registerReceiver(operationReceiver, basicFilter);
		LocalBroadcastManager.getInstance(this).registerReceiver(conReceiver, connectFilter);
		LocalBroadcastManager.getInstance(this).registerReceiver(progressReceiver, openFilter);
		
		// Looks for BaseService among the running services; the spinner is shown only when it is
		// found.
		boolean running = false;
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (BaseService.class.getName().equals(service.service.getClassName())) {
				running = true;
				break;
			}
		}
		
		if (running) {
			setSupportProgressBarIndeterminateVisibility(true);
		} else {
			setSupportProgressBarIndeterminateVisibility(false);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		setupActionBar();
	}

	public static class SyncReceiver extends BroadcastReceiver {

		private BasicActivity activity;
	
		protected SyncReceiver(BasicActivity activity) {
			this.activity = activity;
		}
	
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle b = intent.getExtras();

			// getBoolean returns false for an absent key, so a broadcast without SYNC_PARAM_ERROR
			// counts as a success and reloads the content.
			boolean error = b.getBoolean("SYNC_PARAM_ERROR");
			if (!error) {
				activity.refreshContent();
				activity.showAlert("Synchronize successfully!", false);
			} else {
				activity.showAlert("Fail to synchronize!", true);
			}
			activity.postDone(false);
		}
	}

	public static class OperationReceiver extends BroadcastReceiver {

		private BasicActivity activity;
	
		protected OperationReceiver(BasicActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bun = intent.getExtras();
			String id = bun.getString("SERVICE_PARAM_ID");
		
			// An operation not marked done, including one with no SERVICE_PARAM_DONE key, is
			// reported as an alert carrying its message.
			if (!bun.getBoolean("SERVICE_PARAM_DONE")) {
				activity.showAlert(bun.getString("SERVICE_PARAM_MSG"), true);
			}

			// Content reloads only when the operation's id is the current root folder, for example
			// "me/skydrive" with the default value.
			if (id.equals(activity.getRootFolder())) {
				activity.refreshContent();
			}

			activity.postDone(false);
		}
	}

	public static class ConReceiver extends BroadcastReceiver {

		private BasicActivity activity;
	
		protected ConReceiver(BasicActivity activity) {
			this.activity = activity;
		}
	
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bun = intent.getExtras();
			String message = bun.getString("SERVICE_PARAM_MSG");

			// Connection messages are always shown in the alert style.
			activity.showAlert(message, true);
			activity.postDone(false);
		}
	}

	public static class ProgressReceiver extends BroadcastReceiver {

		private BasicActivity activity;
	
		protected ProgressReceiver(BasicActivity activity) {
			this.activity = activity;
		}
	
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bun = intent.getExtras();
			String path = bun.getString("PARAM_PATH");
			String id = bun.getString("PARAM_ID");
			int percent = bun.getInt("PARAM_PROGRESS");
			boolean done = bun.getBoolean("PARAM_DONE");

			// The subclass redraws its progress first, then done is posted without a refresh.
			activity.refreshProgress();
			activity.postDone(false);
		}
	}

}
