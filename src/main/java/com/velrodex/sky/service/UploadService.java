package com.velrodex.sky.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.AppUtils;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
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
 * Uploads queued tasks one at a time. Clients bind through a Messenger for progress, while errors
 * and results go out as broadcasts.
 */
public class UploadService extends Service {
	
	/**
	 * Messenger handed to clients in onBind; its handler is given this service.
	 */
	private Messenger serviceMessenger = new Messenger(new UploadMessageHandler(this));
	private LiveOperation uploadOperation;
	Notification notification;
	NotificationManager notificationManager;
	TaskInfo currentTask;
	SDAApplication app;
	FileOperation operationStore;
	DriveManager fileStore;
	Messenger replyMessenger;
	String currentFolder;
	
	/**
	 * Calculate the transferred percent
	 * @param totalBytes total bytes
	 * @param bytesRemaining remaining bytes
	 * @return transferred percent
	 */
	static int getCurrentPercent(long totalBytes, long bytesRemaining)
	{
		// Casting to float first keeps the division from truncating to zero. For example, 200
		// total and 50 remaining give 150 / 200 * 100 = 75. With total and remaining both zero the
		// float result is NaN, which the int cast turns into 0.
		return (int) ((float) (totalBytes - bytesRemaining) / totalBytes * 100.0F);
	}
	
	/**
	 * Start to upload the file to SkyDrive
	 */
	final void startUpload()
	{
		// Requires currentTask to have been set by loadNextTask. The task path is the local source
		// file.
		File localFile = new File(currentTask.getPath());
				
		// Start upload the file to SkyDrive
		currentFolder = currentTask.getTarget();
		// currentFolder receives the task target, the same value passed on as the target folder.
		uploadFile(localFile, currentFolder);
	}
	
	/**
	 * Send upload progress to the bound client
	 * @param path file path
	 * @param progress progress percent
	 * @param done progress flag sent to the client
	 */
	void broadcastProgress(String path, int progress, boolean done)
	{
		try {
			// With no bound client, progress is dropped. Send failures are only logged.
			if (replyMessenger != null)
			{
				Bundle data = new Bundle();
				data.putString("PARAM_PATH", path);
				data.putInt("PARAM_PROGRESS", progress);
				data.putBoolean("PARAM_DONE", done);
				Message msg = new Message();
				msg.setData(data);
				replyMessenger.send(msg);
			}
		} catch (Exception e) {
			Log.e("SDM", e.getMessage(), e);
		}
	}
	
	/**
	 * Broadcast error message to all app components
	 * @param errorMsg error message
	 */
	final void broadcastError(String errorMsg) {
    
    	// Errors use a different action from broadcastResult, so a receiver must register for both
    	// to see every outcome.
    	Intent resultIntent = new Intent("SERVICE_NAME_CONNECT");
    	resultIntent.putExtra("SERVICE_PARAM_ERROR", true);
    	resultIntent.putExtra("SERVICE_PARAM_MSG", errorMsg);
    	LocalBroadcastManager.getInstance(this).sendBroadcast(resultIntent);
	}
	
	/**
	 * Upload the file to SkyDrive
	 * @param file local file
	 * @param targetFolder target folder on SkyDrive
	 * @return always true
	 */
	private boolean uploadFile(File file, String targetFolder)
	{	
		try {
			// Show notification
			notification.contentView.setTextViewText(R.id.status_text, file.getName());
			notification.contentView.setTextViewText(R.id.status_message, this.getString(R.string.notification_uploading));
			notification.contentView.setProgressBar(R.id.status_progress, 100, 0, false);
			notificationManager.notify(0, notification);
			// Status 2 is saved before the upload call, so the store shows the task as started
			// even if the call fails.
			currentTask.setStatus(String.valueOf(2));
			operationStore.updateOperation(currentTask);
			
			// Start uploading
			uploadOperation = app.getConnectClient().uploadAsync(
					targetFolder, file.getName(), file, 
					new UploadProgressListener(this, targetFolder));
			// Kept on the application so other components can reach the running operation.
			app.setOperation(uploadOperation);
		} catch (Exception e) {
			// An upload that cannot start, for example without a connect client, fails as one the
			// drive refuses, and the caller still gets true.
			Log.e("SDM", e.getMessage(), e);			
			new UploadProgressListener(this, targetFolder).onUploadFailed(null, null);
		}
		
		return true;
	}
	
	
	/**
	 * Load next task from pending list
	 * @return true if there is pending task, otherwise false
	 */
	final boolean loadNextTask()
	{
		// Only the first task returned by getOperations(5) is taken; the rest wait for later calls.
		boolean success = false;
		
		// Load pending tasks
		List<TaskInfo> listTasks = operationStore.getOperations(5);
		
		// Check list size
		if (listTasks.size() > 0)
		{
			currentTask = listTasks.get(0);
			success = true;
		}
		
		return success;
	}
	
	/**
	 * Show notification
	 */
	final void showNotification() {
		
		// Notification id 0 is also used by uploadFile, so each notify replaces this same entry.
		notificationManager = (NotificationManager)getApplicationContext().getSystemService(NOTIFICATION_SERVICE);

		// Pending intent to bring user back to operation screen
		Intent operationsIntent = new Intent(this, OperationListActivity.class);
		// Tapping the notification opens the operation list.
		PendingIntent pending = PendingIntent.getActivity(this, 0, operationsIntent, 0);
		
		// Create notification object, the builder is used from API level 14
		if (AppUtils.getSdkVersion() < 14)
		{
			// On this branch the RemoteViews, icon and intent are set on the Notification fields
			// by hand. The other branch sets them through the builder.
			notification = new Notification(R.drawable.ic_launcher, "", System.currentTimeMillis());
		    notification.contentIntent = pending;
		    notification.contentView = new RemoteViews(
		                 getApplicationContext().getPackageName(), 
		                 R.layout.download_progress);
		    notification.contentView.setImageViewResource(R.id.status_icon, R.drawable.ic_notif_upload);
			notification.contentView.setViewVisibility(R.id.status_icon, View.VISIBLE);
		}
		else
		{
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
			
			builder.setSmallIcon(android.R.drawable.stat_sys_upload);
			builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_notif_upload));
			builder.setContentIntent(pending);
			builder.setContent(new RemoteViews(
		                getApplicationContext().getPackageName(), 
		                R.layout.download_progress));
			
			notification = builder.getNotification();
		}

		// Applied on both branches: status bar icon, auto-cancel on tap, and progress reset to 0
		// of 100.
		notification.icon = android.R.drawable.stat_sys_upload;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.contentView.setProgressBar(R.id.status_progress, 100, 0, false);
		// Show progress notification
		notificationManager.notify(0, notification);
	}
	
	/**
	 * Broadcast operation result to all app components
	 * @param done true if operation complete, otherwise false
	 * @param message status message
	 * @param targetFolder target folder on SkyDrive
	 */
	protected final void broadcastResult(boolean done, String message, String targetFolder) {
    
    	Intent resultIntent = new Intent("SERVICE_NAME_BASIC");
    	resultIntent.putExtra("SERVICE_PARAM_ID", targetFolder);
    	resultIntent.putExtra("PARAM_OPERATION", 5);
    	resultIntent.putExtra("SERVICE_PARAM_DONE", done);
    	resultIntent.putExtra("SERVICE_PARAM_MSG", message);
    	LocalBroadcastManager.getInstance(this).sendBroadcast(resultIntent);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Clients reach the service only through this messenger's binder.
		return serviceMessenger.getBinder();
	}
	
	@Override
	public void onCreate(){
		super.onCreate();
		// Set up object stores
		operationStore = new FileOperation(getBaseContext());
		fileStore = new DriveManager(getBaseContext());
		app = (SDAApplication)getApplication();
		
		// Check network status
		if (!AppUtils.isOnline(this))
		{
			// When offline, every pending upload is dropped and an error is broadcast, and onCreate
			// returns without loading a task.
			operationStore.clearOperations(5);
			broadcastError(getString(R.string.msg_error_network));
			return;
		}

		// Login to SkyDrive and start process
		if ((app.getSession() == null) || (app.getAuthClient() == null))
		{
			// Without both a session and an auth client, sign-in runs first and the login listener
			// is handed this service.
			LiveAuthClient authClient;
			
			authClient = new LiveAuthClient(this, "YOUR_CLIENT_ID");
			authClient.initialize(Arrays.asList(LiveScopes.scopes), new UploadLoginListener(this, authClient));
		}
		else // Start upload task
		{
			// If no task is pending, nothing is shown or started. The notification must exist
			// before startUpload runs.
			if (loadNextTask())
			{
				showNotification();
				startUpload();
			}
		}
	}
}
