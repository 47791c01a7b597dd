package com.velrodex.sky.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.AppUtils;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.velrodex.sky.R;
import com.velrodex.sky.SDAApplication;
import com.velrodex.sky.activity.OperationListActivity;
import com.velrodex.sky.model.TaskInfo;
import com.velrodex.sky.storage.DriveManager;
import com.velrodex.sky.storage.FileOperation;
import com.velrodex.sky.storage.LiveScopes;
import com.microsoft.live.LiveAuthClient;
import com.microsoft.live.LiveOperation;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Uploads the first pending entry of type 5 and shows progress in notification id 0, apart from
 * the download notification id 1.
 */
public class UploadOperationService extends IntentService {
	SDAApplication app;
	Notification notification;
	NotificationManager notificationManager;
	FileOperation operationDb;
	DriveManager metadataStore;
	TaskInfo currentOperation;
	private LiveOperation uploadOperation;
	String currentPath;

	public UploadOperationService() {
		super("SERVICE_NAME_UPLOAD");
	}

	/***
	 * Percentage of the transfer already done
	 */
	static int getProgress(long totalBytes, long bytesRemaining) {
		// 4096 total with 1024 remaining gives 3072 / 4096 * 100 = 75.
		return (int) ((float) (totalBytes - bytesRemaining) / totalBytes * 100.0F);
	}

	/***
	 * Processing next pending upload operation
	 */
	final void uploadCurrent() {
		// getPath is the local file and getTarget the remote folder. currentOperation must already
		// be set by hasPendingUpload.
		File localFile = new File(currentOperation.getPath());
		currentPath = this.currentOperation.getTarget();
		startUpload(localFile, currentPath);
	}

	/***
	 * Broadcast upload progress of a file
	 */
	void broadcastProgress(String path, int progress, boolean done) {
		Intent intent = new Intent("BOARDFAST_UPLOAD_PROGRESS");
		intent.putExtra("PARAM_PATH", path);
		intent.putExtra("PARAM_PROGRESS", progress);
		intent.putExtra("PARAM_DONE", done);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/***
	 * Use the Live SDK to upload the file to Skydrive target path.
	 */
	private boolean startUpload(File localFile, String skyDrivePath) {
		try {
			// Requires createNotification to have run, because the notification is updated first.
			// Status 2 is stored before the request starts. The file keeps its local name
			// remotely. An upload that cannot start fails as one the drive refuses. Returns true
			// even on failure.
			this.notification.contentView.setTextViewText(R.id.status_text,
					localFile.getName());
			this.notification.contentView.setTextViewText(
					R.id.status_message,
					this.getString(R.string.notification_uploading));
			this.notification.contentView.setProgressBar(
					R.id.status_progress, 100, 0, false);
			notificationManager.notify(0, notification);
			currentOperation.setStatus(String.valueOf(2));
			operationDb.updateOperation(currentOperation);
			this.uploadOperation = app.getConnectClient().uploadAsync(
					skyDrivePath, localFile.getName(), localFile,
					new UploadCallback(this, skyDrivePath));
			app.setOperation(uploadOperation);
		} catch (Exception e) {
			Log.e("SDM", e.getMessage(), e);
			new UploadCallback(this, skyDrivePath).onUploadFailed(null, null);
		}
		return true;
	}

	final boolean hasPendingUpload() {
		// Also sets currentOperation as a side effect, so it must run before uploadCurrent.
		boolean hasNext = false;
		List<TaskInfo> pending = operationDb.getOperations(5);
		if (pending.size() > 0) {
			hasNext = true;
			this.currentOperation = pending.get(0);
		}
		return hasNext;
	}
	
	final void createNotification() {
		this.notificationManager = (NotificationManager) this
				.getApplicationContext().getSystemService(
						Context.NOTIFICATION_SERVICE);
		// Intent that will show when user click on the notification
		Intent operationsIntent = new Intent(this, OperationListActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				operationsIntent, 0);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setSmallIcon(android.R.drawable.stat_sys_upload);
        builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
			R.drawable.ic_notif_upload));
        builder.setContentIntent(pendingIntent);
        builder.setContent(new RemoteViews(this
		.getApplicationContext().getPackageName(),
		R.layout.download_progress));
        this.notification = builder.getNotification();
		notification.icon = android.R.drawable.stat_sys_upload;
		// Auto-cancel closes the notification when it is tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.contentView
				.setProgressBar(R.id.status_progress, 100, 0, false);
		
		notificationManager.notify(0, notification);
	}

	/***
	 * Broadcast OK/Failed message when upload operation has finished
	 * 
	 * @param status
	 *            Whether the operation is done
	 * @param message
	 *            Message
	 * @param id
	 *            Id of the operation item
	 */
	protected final void broadcastOperationStatus(boolean status,
			String message, String id) {
		Intent intent = new Intent("SERVICE_NAME_BASIC");
		intent.putExtra("PARAM_OPERATION",
				5);
		intent.putExtra("SERVICE_PARAM_ID", id);
		intent.putExtra("SERVICE_PARAM_DONE", status);
		intent.putExtra("SERVICE_PARAM_MSG", message);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/***
	 * Broadcast failed message
	 * 
	 * @param errorMsg
	 *            Error message
	 */
	final void broadcastError(String errorMsg) {
		Intent intent = new Intent("SERVICE_NAME_CONNECT");
		intent.putExtra("SERVICE_PARAM_ERROR", true);
		intent.putExtra("SERVICE_PARAM_MSG", errorMsg);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		this.operationDb = new FileOperation(this.getBaseContext());
		this.metadataStore = new DriveManager(this.getBaseContext());
		this.app = (SDAApplication) this.getApplication();
		// If AppUtils.isOnline(this) is false, every pending upload is dropped and an error is broadcast.
		if (!AppUtils.isOnline(this)){
			this.operationDb.clearOperations(5);
			this.broadcastError(this.getString(R.string.msg_error_network));
			return;
		}
		// Without a session or auth client, the upload is left to the auth listener. Otherwise at
		// most one upload starts per intent.
		if (this.app.getSession() == null || this.app.getAuthClient() == null){
			LiveAuthClient client = new LiveAuthClient(this, "YOUR_LIVE_CLIENT_ID");
			client.initialize(Arrays.asList(LiveScopes.scopes),
					new UploadAuthListener(this, client));
		} else {
			if (this.hasPendingUpload()) {
				// The notification must exist first, because startUpload writes into it.
				this.createNotification();
				this.uploadCurrent();
			}
		}
	}
}
