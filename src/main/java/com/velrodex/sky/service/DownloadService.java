/*
 * Downloads queued drive files of type 6 to local storage as a bound service, one entry for each
 * call to processNextDownload. onCreate opens the operation and metadata stores and builds a
 * progress notification. When offline it instead drops the queue and broadcasts an error;
 * otherwise it calls processNextDownload directly or after Live authentication.
 * processNextDownload takes the first pending entry, prepares an empty file under
 * FileTypes.rootPath named by the entry's meta, and startDownload begins an asynchronous download
 * reported to DownloadServiceListener. The notification, the Messenger channel to a bound client
 * and local broadcasts are the outputs that updateNotification, sendProgress and the broadcast
 * methods write to; when nothing is pending the service stops itself.
 */
package com.velrodex.sky.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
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
import com.velrodex.sky.model.DriveItem;
import com.velrodex.sky.model.TaskInfo;
import com.velrodex.sky.storage.DriveManager;
import com.velrodex.sky.storage.FileOperation;
import com.velrodex.sky.storage.FileTypes;
import com.velrodex.sky.storage.LiveScopes;
import com.microsoft.live.LiveAuthClient;
import com.microsoft.live.LiveDownloadOperation;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class DownloadService extends Service{
	/**
	 * The entry being downloaded: set by processNextDownload and read by startDownload, which
	 * writes its status back to the store.
	 */
	TaskInfo currentOperation;
	SDAApplication app;
	Messenger clientMessenger;
	FileOperation operationDb;
	private LiveDownloadOperation downloadOperation;
	NotificationManager notificationManager;
	/**
	 * Created with the service so onBind can hand out its binder; Messages that clients send
	 * arrive at a DownloadServiceHandler holding this service.
	 */
	private Messenger serviceMessenger = new Messenger(new DownloadServiceHandler(this));
	
	/**
	 * Looked up in startDownload for the drive item's name, which becomes the notification title.
	 */
	private DriveManager metadataStore;
	
	/**
	 * Built once in onCreate; updateNotification edits its RemoteViews in place and reposts it
	 * under id 1, so each update replaces the previous one.
	 */
	private Notification notification;
	
	/***
	 * Percentage of the transfer already done
	 */
	static int getProgress(long totalBytes, long bytesRemaining) {
		// Bytes done over total, truncated toward zero: total 200 with 50 left gives 150 / 200 =
		// 0.75, so 75. With total 0 and nothing left the division gives NaN, which the cast turns
		// into 0.
		return (int) ((float) (totalBytes - bytesRemaining) / totalBytes * 100.0F);
	}
	
	/***
	 * Processing next pending download operation
	 */
	final void processNextDownload() {
		try{
			boolean hasNext = false;
			// Only the first pending entry is taken; its meta is the local file name and its path
			// is the drive id handed to startDownload.
			List<TaskInfo> pending = operationDb.getOperations(6);
			if (pending.size() > 0){
				hasNext = true;
				currentOperation = pending.get(0);
			}
				
			if (hasNext) {
				String filename = currentOperation.getMeta();
				
				File rootPath = new File(FileTypes.rootPath);
				if (!rootPath.exists()){
					rootPath.mkdir();
				}
				
				// The name comes from stored data, so the resolved target must stay under the
				// root: a meta such as ../x resolves outside it and raises an IOException, which
				// the catch below turns into stopping the service.
				File localTarget = new File(FileTypes.rootPath + "/" + filename);
				if (!isWithin(new File(FileTypes.rootPath + "/"), localTarget)){
					throw new IOException("Invalid file name: " + filename);
				}
				// Any earlier copy is replaced by an empty file that the download then fills.
				if (localTarget.exists()){
					localTarget.delete();
				}
				localTarget.createNewFile();
				startDownload(localTarget, currentOperation.getPath());
			} else {
				DownloadService.this.stopSelf();
			}
		} catch(Exception e){
			// A failure while preparing the file also ends the service, after logging.
			Log.e("SDM", e.getMessage(), e);
			DownloadService.this.stopSelf();
		}
	}
	
	private static boolean isWithin(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		// The trailing separator keeps a sibling folder from passing: base /a/root would otherwise
		// accept /a/root2/f, since that string starts with /a/root.
		if (!basePath.endsWith(File.separator)){
			basePath = basePath + File.separator;
		}
		return target.getCanonicalPath().startsWith(basePath);
	}
	
	private void updateNotification(int progress, String label, String desc){
		// A null label or desc keeps the text already in the view; the bar always gets the new
		// progress, out of 100.
		if (label != null){
			notification.contentView.setTextViewText(R.id.status_text, label);
		}
		if (desc != null){
			notification.contentView.setTextViewText(R.id.status_message, desc);
		}
		notification.contentView.setProgressBar(R.id.status_progress, 100, progress, false);
		notificationManager.notify(1, notification);
	}
	
	/***
	 * Updates progress and message of the notification, keeping its title
	 */
	void updateNotification(int progress, String desc){
		updateNotification(progress, null, desc);
	}
	
	/***
	 * Broadcast failed message
	 * @param errorMsg Error message
	 */
	final void broadcastError(String errorMsg){
		// Sent through LocalBroadcastManager, so only receivers in this app's process get it.
		Intent intent = new Intent("SERVICE_NAME_CONNECT");
		intent.putExtra("SERVICE_PARAM_ERROR", true);
		intent.putExtra("SERVICE_PARAM_MSG", errorMsg);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	/***
	 * Sending file operation progress through message channel
	 */
	void sendProgress(String path, int progress, boolean done) {
		try{
			// While no client Messenger is set the update is dropped; a failed send, such as to a
			// client that has gone, is logged and not passed on.
			if (clientMessenger != null) {
				Bundle data = new Bundle();
				data.putString("PARAM_PATH", path);
				data.putInt("PARAM_PROGRESS", progress);
				data.putBoolean("PARAM_DONE", done);
				
				Message msg = new Message();
				msg.setData(data);
				
				clientMessenger.send(msg);
			}
		}catch(Exception e){
			Log.e("SDM", e.getMessage(), e);
		}
	}
	
	/*
	 * Use the Live SDK to download the file from Skydrive.
	 */
	private boolean startDownload(File localFile, String skyDrivePath) {
		// The operation is stored with status 2 before the asynchronous request starts. A download
		// that cannot start leaves no empty file and fails as one that fails on the way, and the
		// next one starts. Returns true in every case.
		try{
			// A null entry makes getName throw, which lands in the catch and takes the failure
			// path.
			DriveItem entry = metadataStore.getItemById(skyDrivePath);
			updateNotification(0, entry.getName(),
					this.getString(R.string.notification_downloading));
			currentOperation.setStatus(String.valueOf(2));
			operationDb.updateOperation(currentOperation);
			//Use the Live SDK to download the file
			this.downloadOperation = app.getConnectClient().downloadAsync(skyDrivePath + "/content", localFile, new DownloadServiceListener(this));
			// The running operation is also kept on the application object, so code outside this
			// service can reach it.
			app.setDownloadOperation(downloadOperation);
		} catch(Exception e){
			Log.e("SDM", e.getMessage(), e);
			localFile.delete();
			new DownloadServiceListener(this).onDownloadFailed(null, null);
		}
		return true;
	}
	
	protected final void broadcastOperationStatus(String errorMsg, String fileId){
		Intent intent = new Intent("SERVICE_NAME_BASIC");
		// Always reports a not-done status for operation type 6, with the drive id and message.
		intent.putExtra("PARAM_OPERATION", 6);
		intent.putExtra("SERVICE_PARAM_ID", fileId);
		intent.putExtra("SERVICE_PARAM_DONE", false);
		intent.putExtra("SERVICE_PARAM_MSG", errorMsg);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Bound clients talk to the service only through serviceMessenger.
		return serviceMessenger.getBinder();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// The stores are made before the online check, since the offline path needs operationDb to
		// clear the queue.
		this.operationDb = new FileOperation(this.getBaseContext());
		
		this.metadataStore = new DriveManager(this.getBaseContext());

		this.app = (SDAApplication)this.getApplication();
		// If AppUtils.isOnline(this) is false, all pending downloads are dropped and an error is broadcast. The
		// early return leaves notification and notificationManager unset.
		if (!AppUtils.isOnline(this)){
			operationDb.clearOperations(6);
			this.broadcastError(this.getString(R.string.msg_error_network));
			return;
		}
		this.notificationManager = (NotificationManager) this
				.getApplicationContext().getSystemService(
						Context.NOTIFICATION_SERVICE);
		// Intent that will show when user click on the notification
		Intent operationsIntent = new Intent(this, OperationListActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				operationsIntent, 0);
		
		// Below API 14 a legacy Notification with the custom layout and its own status icon is
		// used; from 14 on the builder supplies a large icon, so the layout's icon is hidden.
		if (AppUtils.getSdkVersion() < 14){
			notification = new Notification(R.drawable.ic_launcher, "",
					System.currentTimeMillis());
			notification.contentIntent = pendingIntent;
			notification.contentView = new RemoteViews(this
					.getApplicationContext().getPackageName(),
					R.layout.download_progress);
	
			notification.contentView.setImageViewResource(R.id.status_icon,
					R.drawable.ic_stat_download);
			notification.contentView.setViewVisibility(R.id.status_icon,
					View.VISIBLE);
		} else {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
	        builder.setSmallIcon(android.R.drawable.stat_sys_download);
	        builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
				R.drawable.ic_stat_download));
	        builder.setContentIntent(pendingIntent);
	        builder.setContent(new RemoteViews(this
			.getApplicationContext().getPackageName(),
			R.layout.download_progress));
	        this.notification = builder.getNotification();
	        notification.contentView.setViewVisibility(R.id.status_icon, View.GONE);
		}
		
		// Set after both branches, so it overrides the small icon of either kind; FLAG_AUTO_CANCEL
		// lets a tap dismiss it.
		notification.icon = android.R.drawable.stat_sys_download;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.contentView.setProgressBar(R.id.status_progress, 100, 0, false);
		
		// With a connected client the first download starts now; otherwise LiveAuthClient is
		// initialized and its result goes to DownloadServiceAuthListener along with the client.
		if (this.app.isConnected()){
			processNextDownload();
		} else {
			LiveAuthClient client = new LiveAuthClient(this, "YOUR_LIVE_CLIENT_ID");
			client.initialize(Arrays.asList(LiveScopes.scopes), new DownloadServiceAuthListener(this, client));
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
