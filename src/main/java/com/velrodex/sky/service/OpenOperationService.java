/*
 * Opens a drive file by downloading it into the SkyDrive folder on external storage, as an
 * IntentService that handles the first queued entry of type 7 for each intent. onHandleIntent
 * removes that entry from the store at once. It then downloads right away when the application
 * holds a session and auth client, or first initializes a LiveAuthClient with OpenAuthListener.
 * downloadToSkyDrive rebuilds the DriveItem from the entry's JSON meta, checks that the local
 * target stays inside the folder, and starts an asynchronous download whose callbacks go to
 * OpenDownloadListener.
 */
package com.velrodex.sky.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.AppUtils;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.velrodex.sky.SDAApplication;
import com.velrodex.sky.model.DriveItem;
import com.velrodex.sky.model.TaskInfo;
import com.velrodex.sky.storage.FileOperation;
import com.velrodex.sky.storage.LiveScopes;
import com.microsoft.live.LiveAuthClient;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class OpenOperationService extends IntentService {
	private TaskInfo currentOperation;
	SDAApplication app;
	FileOperation operationDb;

	public OpenOperationService() {
		super("SERVICE_NAME_OPEN");
	}
	
	/***
	 * Percentage of the transfer already done
	 */
	static int getProgress(long totalBytes, long bytesRemaining) {
		// Truncated percentage of bytes done: total 400 with 100 left gives 300 / 400 = 0.75, so
		// 75.
		return (int) ((float) (totalBytes - bytesRemaining) / totalBytes * 100.0F);
	}
	
	/***
	 * Processing next pending open operation
	 */
	final void downloadToSkyDrive() {
		try {
			JSONObject jData = new JSONObject(currentOperation.getMeta());
			DriveItem entry = DriveItem.fromJson(jData);
			File rootPath = new File(Environment.getExternalStorageDirectory()
					.getPath() + "/SkyDrive");
			if (!rootPath.exists()) {
				rootPath.mkdir();
			}
			File targetFile = new File(Environment.getExternalStorageDirectory()
					.getPath() + "/SkyDrive/" + AppUtils.getLocalName(entry));
			// The local name comes from the entry, so a name resolving outside the SkyDrive folder
			// raises an IOException; the catch only logs it and no download starts.
			if (!isWithin(new File(Environment.getExternalStorageDirectory()
					.getPath() + "/SkyDrive/"), targetFile)) {
				throw new IOException("Invalid file name: " + targetFile.getPath());
			}
			// An existing file is emptied before the download; a missing one is not created here.
			if (targetFile.exists()) {
				targetFile.delete();
				targetFile.createNewFile();
			}
			this.app.getConnectClient()
					.downloadAsync(entry.getId() + "/content",
							targetFile, new OpenDownloadListener(this, entry));
		} catch (Exception e) {
			Log.e("SDM", e.getMessage(), e);
		}
	}

	private static boolean isWithin(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return target.getCanonicalPath().startsWith(basePath);
	}

	/***
	 * Broadcast failed message
	 */
	void broadcastError(String errorMsg) {
		Intent intent = new Intent("SERVICE_NAME_CONNECT");
		intent.putExtra("SERVICE_PARAM_ERROR", true);
		intent.putExtra("SERVICE_PARAM_MSG", errorMsg);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/***
	 * Broadcast download progress of the opened file
	 */
	void broadcastProgress(boolean done, int progress, String id, String path) {
		Intent intent = new Intent("SERVICE_NAME_OPEN");
		intent.putExtra("PARAM_DONE", done);
		intent.putExtra("PARAM_ID", id);
		intent.putExtra("PARAM_PATH", path);
		intent.putExtra("PARAM_PROGRESS", progress);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// IntentService calls this on its worker thread, one intent at a time; app and operationDb
		// are set again on each call.
		this.app = (SDAApplication) this.getApplication();
		this.operationDb = new FileOperation(this.getBaseContext());
		
		List<TaskInfo> pending = operationDb.getOperations(7);
		if (pending.size() > 0){
			currentOperation = pending.get(0);
			// The entry leaves the store before any download starts, so a failed open is not
			// retried from it; the type passed is the entry's own action, parsed as a number.
			operationDb.removeOperation(currentOperation.getPath(), 
					Integer.valueOf(currentOperation.getAction()));
			if (this.app.getSession() == null || this.app.getAuthClient() == null) {
				LiveAuthClient client = new LiveAuthClient(this, "YOUR_LIVE_CLIENT_ID");
				client.initialize(Arrays.asList(LiveScopes.scopes),
						new OpenAuthListener(this, client));
			} else {
				downloadToSkyDrive();
			}
		}
	}
}
