/*
 * Runs the camera upload setup off the UI thread. It checks the network, signs in when the app has
 * no client, makes sure the uploadFolder item exists under me/skydrive, and queues the camera
 * uploads into it. Results reach CameraActivity as messages on commandHandler, with PARAM_ID 2, 3
 * or 4. When there is no network, onPostExecute calls showDone instead.
 */
package com.velrodex.sky.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Message;

import com.velrodex.sky.R;
import com.velrodex.sky.SDAApplication;
import com.velrodex.sky.model.DriveItem;
import com.velrodex.sky.storage.LiveScopes;
import com.microsoft.live.LiveAuthClient;
import com.microsoft.live.LiveConnectClient;

import java.util.Arrays;

/**
 * Task that connects in the background thread and prepares the upload folder
 */
public final class PrepareUploadTask extends AsyncTask<Object, Integer, Boolean> {

	/**
	 * Package-visible, so LiveAuthCallback can reach the activity once sign-in completes.
	 */
	CameraActivity cameraActivity;

	// Set without a network; onPostExecute then shows the done state on the UI thread.
	private boolean offline;

	public PrepareUploadTask(CameraActivity cameraActivity) {
		super();
		this.cameraActivity = cameraActivity;
	}

	/**
	 * Returns false when there is no network or the upload folder cannot be created. Otherwise it
	 * returns true, even while sign-in is still pending.
	 */
	@Override
	protected final Boolean doInBackground(Object... params) {
		// getActiveNetworkInfo returns null when no network is active.
		ConnectivityManager cm = (ConnectivityManager) this.cameraActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		Boolean isSuccess = true;

		SDAApplication app = (SDAApplication) this.cameraActivity
				.getApplication();
		// A null NetworkInfo means there is no active network, so it is checked before
		// isConnected.
		if (ni == null || !ni.isConnected()) {
			// Without a network, nothing is loaded and no command message is sent.
			this.cameraActivity.showMessage(this.cameraActivity
					.getString(R.string.msg_error_network));
			this.offline = true;
			isSuccess = false;
		} else {
			// Without a client, sign-in runs asynchronously and LiveAuthCallback continues the
			// flow. This task then returns true without sending command 4.
			if (app.getConnectClient() == null) {
				// Sign-in runs asynchronously, and LiveAuthCallback receives this task, the app
				// and the client to continue.
				LiveAuthClient authClient = new LiveAuthClient(this.cameraActivity.context,
						"YOUR_LIVE_CLIENT_ID");
				authClient.initialize(Arrays.asList(LiveScopes.scopes),
						new LiveAuthCallback(this, app, authClient));
			} else {
				// Refresh list files
				LiveConnectClient client = app.getConnectClient();
				// The root listing is refreshed first so the lookup below works on current data.
				cameraActivity.database
						.loadItems(client, "me/skydrive");
				// Get upload folder
				DriveItem uploadFolder = cameraActivity.database.findItem(
						"uploadFolder", "me/skydrive");
				// Ends up as the id of either the existing folder or the newly created one.
				String uploadFolderId = null;
				// Create upload folder if it does not exist
				if (uploadFolder != null) {
					// The folder's own listing is reloaded only when the database says it is
					// stale.
					uploadFolderId = uploadFolder.getId();
					// Refresh upload folder
					if (cameraActivity.database
							.needsRefresh(uploadFolderId))
						cameraActivity.database
								.loadItems(client, uploadFolderId);
				} else {
					// isSuccess is set here and stays true on success, so the final return reports
					// it.
					isSuccess = cameraActivity.database
							.createUploadFolder(client);
					// On failure, command 3 makes the handler show the upload folder error.
					if (!isSuccess) {
						Message msg = android.support.v4.app.AppUtils
								.newMessage();
						msg.getData().putInt("PARAM_ID", 3);
						this.cameraActivity.commandHandler.sendMessage(msg);
						return false;
					}
					// The folder is looked up again to get the id of the one just created.
					uploadFolder = cameraActivity.database.findItem(
							"uploadFolder", "me/skydrive");
					// Relies on createUploadFolder having stored the new folder under me/skydrive;
					// a null here would throw.
					uploadFolderId = uploadFolder.getId();
				}
				// The queue step uses the folder id, so it must come after the folder exists.
				boolean queued = cameraActivity.database.queueCameraUploads(uploadFolderId);
				// Command 4 shows the queued photos; with none new, command 2 shows the empty state.
				Message msg = android.support.v4.app.AppUtils.newMessage();
				msg.getData().putInt("PARAM_ID", queued ? 4 : 2);
				this.cameraActivity.commandHandler.sendMessage(msg);
			}
		}
		// The sign-in branch never changes isSuccess, so it returns true.
		return isSuccess;
	}

	@Override
	protected final void onPostExecute(Boolean isSuccess) {
		// Only the offline case is handled here; the other outcomes were already sent as messages.
		if (this.offline) this.cameraActivity.showDone();
	}
}
