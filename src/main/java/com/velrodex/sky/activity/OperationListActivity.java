package com.velrodex.sky.activity;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.velrodex.imageloader.ThumbnailLoader;
import com.velrodex.sky.R;
import com.velrodex.sky.model.TaskInfo;
import com.velrodex.sky.service.DownloadService;
import com.velrodex.sky.service.UploadService;
import com.velrodex.sky.storage.FileOperation;
import com.sky.widget.OperationListAdapter;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * Class Operation List
 * 
 */
public class OperationListActivity extends SherlockFragmentActivity {
	ListView listView;
	OperationListAdapter adapter;

	/**
	 * Each transfer service gets its own messenger and bound flag, set while this screen is in the
	 * foreground.
	 */
	Messenger downloadMessenger;
	private boolean downloadBound = false;
	/**
	 * The reply messenger is attached to outgoing messages so the service can report back to this
	 * screen.
	 */
	final Messenger downloadReplyMessenger = new Messenger(new OperationProgressHandler(this));
	private FileOperation transferStore;

	Messenger uploadMessenger;
	private boolean uploadBound = false;
	final Messenger uploadReplyMessenger = new Messenger(new OperationProgressHandler(this));

	/**
	 * Check if the service is Running
	 * 
	 * @param serviceClassName
	 *            Class Name of the Service to check
	 * 
	 * @return true if the service is running otherwise false
	 */
	private boolean isServiceRunning(String serviceClassName) {
		// Any failure counts as "not running".
		try {
			ActivityManager manager = (ActivityManager) this
					.getSystemService(Context.ACTIVITY_SERVICE);
			for (RunningServiceInfo service : manager
					.getRunningServices(Integer.MAX_VALUE)) {
				if (service.service.getClassName().equals(serviceClassName)) {
					return true;
				}
			}
			return false;
		} catch (Exception ex) {
			Log.e("SDM", ex.getMessage(), ex);
			return false;
		}
	}

	/*
	 * List adapter used by the refresh receiver
	 */
	static OperationListAdapter getAdapter(OperationListActivity activity) {
		return activity.adapter;
	}

	/*
	 * Update progress of the task with the given path
	 */
	static void updateProgress(OperationListActivity activity, String path, int progress, boolean isSuccess) {
		try {
			TaskInfo task = null;
			int position = -1;
			// Tasks are matched by path, ignoring case, and the first match wins.
			for (int j = 0; j < activity.adapter.getCount(); j ++) {
				task = activity.adapter.getTask(j);
				if (task.getPath().equalsIgnoreCase(path)) {
					position = j;
					break;
				}
			}
			if (position >= 0 && task != null) {
				// Converts an adapter position into an index among the rows on screen, so rows
				// scrolled out of view are skipped. For example, position 12 with first visible 10
				// and no headers gives child 2.
				int pos = position - (activity.listView.getFirstVisiblePosition() 
						- activity.listView.getHeaderViewsCount());
				if (pos >= 0 && pos < activity.listView.getChildCount()) {
					View itemView = activity.listView.getChildAt(pos);
					TextView info = (TextView) itemView.findViewById(R.id.oli_status);
					// Action 5 is an upload
					if (Integer.valueOf(task.getAction()) == 5) {
						info.setText(R.string.msg_uploading);
					} else {
						info.setText(R.string.msg_downloading);
					}
					ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.oli_progress);
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(progress);
					task.setMessage(String.valueOf(progress));
					if (isSuccess) {
						// The done text appears only at 100 or more. Below that, the row keeps the
						// in-progress text.
						if (progress >= 100) {
							if (Integer.valueOf(task.getAction()) == 5) {
								info.setText(R.string.msg_upload_done);
							} else {
								info.setText(R.string.msg_download_done);
							}
						}
					} else {
						// A failure overrides the status text whatever the progress.
						if (Integer.valueOf(task.getAction()) == 5) {
							info.setText(R.string.msg_upload_fail);
						} else {
							info.setText(R.string.msg_download_fail);
						}
					}
				}
			}
		} catch (Exception ex) {
			Log.e("SDM", ex.getMessage(), ex);
		}
	}
	private ServiceConnection downloadConnection = new DownloadServiceConnection(this);
	private ServiceConnection uploadConnection = new UploadServiceConnection(this);
	/**
	 * Called when the activity is first created. This is where you should do all
	 * of your normal static set up: create views, bind data to lists, and so on.
	 * This method is passed a Bundle object containing the activity's previous
	 * state, if that state was captured.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.operation_list);
		// Initialize image cache
		ThumbnailLoader.initCache(OperationListActivity.this.getApplicationContext());
		listView = (ListView) findViewById(R.id.operation_list);
		adapter = new OperationListAdapter(this);
		listView.setAdapter(adapter);
		adapter.loadTasks();
		adapter.notifyDataSetChanged();

		transferStore = new FileOperation(this);
		// Set activity title
		getSupportActionBar().setTitle(R.string.title_transfer);
	}
	/**
	 * Called when the Activity is about to lose focus. Save any currently
	 * unsaved changes here.
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Check if download task service is running or not
		if (isServiceRunning(DownloadService.class.getName()) && downloadBound) {
			// Message 2 is sent before unbinding, while the connection still holds the messenger.
			if (downloadMessenger != null) {
				try {
					// Send message 2 to the download task service
					Message msg = Message.obtain(null, 2);
					msg.replyTo = downloadReplyMessenger;
					downloadMessenger.send(msg);
				} catch (RemoteException re) {
					Log.e("SDM", re.getMessage(), re);
				}
			}
			// Unbinding happens only when this screen bound, because unbinding a connection that
			// is not bound throws IllegalArgumentException.
			unbindService(downloadConnection);
			downloadBound = false;
		}
		// Stop download task if there are tasks in collection (action 6: download)
		if (transferStore.getOperations(6).size() > 0) {
			// This runs whether or not the service was bound above.
			stopService(new Intent(this, DownloadService.class));
		}

		// Check if upload task service is running or not
		if (isServiceRunning(UploadService.class.getName()) && uploadBound) {
			if (uploadMessenger != null) {
				try {
					// Send message 2 to the upload task service
					Message msg = Message.obtain(null, 2);
					msg.replyTo = uploadReplyMessenger;
					uploadMessenger.send(msg);
				} catch (RemoteException re) {
					Log.e("SDM", re.getMessage(), re);
				}
			}
			unbindService(uploadConnection);
			uploadBound = false;
		}
		// Stop upload task if there are tasks in collection (action 5: upload)
		if (transferStore.getOperations(5).size() > 0) {
			stopService(new Intent(this, UploadService.class));
		}
	}
	/*
	 * Binds to the transfer services that are running.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Check if download task service is running or not
		if (isServiceRunning(DownloadService.class.getName())) {
			// Binds only to services that are already running; otherwise BIND_AUTO_CREATE would
			// start them.
			bindService(new Intent(this, DownloadService.class), downloadConnection,
					Context.BIND_AUTO_CREATE);
			// The flag is set as soon as bindService is called, before the connection callback
			// arrives.
			downloadBound = true;
		}
		if (isServiceRunning(UploadService.class.getName())) {
			bindService(new Intent(this, UploadService.class), uploadConnection,
					Context.BIND_AUTO_CREATE);
			uploadBound = true;
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop for screen tracking.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	/*
	 * Update progress
	 */
	public static class ProgressReceiver extends BroadcastReceiver {

		private OperationListActivity activity;

		protected ProgressReceiver(OperationListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			 String path = intent.getExtras().getString("PARAM_PATH");
			 int progress = intent.getExtras().getInt("PARAM_PROGRESS");
			 boolean isSuccess = intent.getExtras().getBoolean("PARAM_DONE");
			 // Broadcasts without a path are ignored. A missing progress reads as 0, and a missing
			 // done flag reads as false.
			 if (path != null) {
				 OperationListActivity.updateProgress(activity, path, progress, isSuccess);
			}
		}
	}

	/*
	 * Refresh List Adapter
	 */
	public static class RefreshReceiver extends BroadcastReceiver {

		private OperationListActivity activity;

		protected RefreshReceiver(OperationListActivity activity) {
			this.activity = activity;
		}

		@Override
	    public void onReceive(Context context, Intent intent) {
			String path = intent.getExtras().getString("PARAM_PATH");
			// The task carries only the path taken from the broadcast.
			TaskInfo task = new TaskInfo();
			task.setPath(path);
			OperationListActivity.getAdapter(activity).removeTask(task);
	    }
	}

}
