/*
 * Works through the pending photo map in a single pass. The key list is copied up front and each
 * photo is uploaded synchronously. A success caches the returned item and moves the path from the
 * pending store to the done store. Every photo, failed or not, produces exactly one progress
 * broadcast, and a raised stop flag ends the loop before the next photo.
 */
package com.velrodex.sky.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.velrodex.sky.SDAApplication;
import com.velrodex.sky.model.DriveItem;
import com.velrodex.sky.storage.DriveManager;
import com.microsoft.live.LiveOperation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Uploads the camera photos queued in "camera_upload_temp" to the drive's uploadFolder, one at a
 * time, records each uploaded path in "camera_upload" and broadcasts progress on
 * SERVICE_NAME_CAMERA. Here PARAM_DONE is the error flag.
 */
public class CameraUploadService extends IntentService {

	/** Raised by the stop menu item; checked before each photo. */
	public static volatile boolean stopRequested = false;

	public CameraUploadService() {
		super("SERVICE_NAME_CAMERA");
	}

	/***
	 * Broadcast the progress of the run after one photo
	 */
	final void broadcastProgress(int progress, int max, String path, String message, boolean error) {
		Intent intent = new Intent("SERVICE_NAME_CAMERA");
		intent.putExtra("PARAM_MAX", max);
		intent.putExtra("PARAM_PROGRESS", progress);
		intent.putExtra("PARAM_ITEM_NAME", path);
		intent.putExtra("PARAM_MESSAGE", message);
		intent.putExtra("PARAM_DONE", error);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Reset at the start of each run, so a stop raised during an earlier run does not cancel
		// this one.
		stopRequested = false;
		SDAApplication app = (SDAApplication) this.getApplication();
		DriveManager database = new DriveManager(this.getBaseContext());
		SharedPreferences savePrefs = getSharedPreferences("camera_upload", Context.MODE_PRIVATE);
		SharedPreferences tempPrefs = getSharedPreferences("camera_upload_temp", Context.MODE_PRIVATE);
		// Looked up once per run; every upload in the loop goes into this folder's id.
		DriveItem uploadFolder = database.findItem("uploadFolder", "me/skydrive");

		// Keys and values are both the absolute path of the photo.
		Map entries = tempPrefs.getAll();
		// A copy of the keys, so removing entries from the pending store during the loop does not
		// disturb it; total stays the count taken at the start.
		List keys = new ArrayList(entries.keySet());
		int total = keys.size();
		for (int i = 0; i < total; i++) {
			if (stopRequested) {
				break;
			}
			String key = keys.get(i).toString();
			String path = entries.get(key).toString();
			String message = null;
			boolean error = false;
			try {
				File file = new File(path);
				// This upload call returns only when the transfer has finished, so the photos go
				// strictly one after another.
				LiveOperation upload = app.getConnectClient().upload(uploadFolder.getId(), file.getName(), file);
				JSONObject result = upload.getResult();
				// An error result fails only this photo; its entry stays in the pending store for
				// a later run.
				if (result.has("error")) {
					error = true;
					message = result.optString("error");
				} else {
					DriveItem item = DriveItem.fromJson(result);
					item.setParentId(uploadFolder.getId());
					database.saveItem(item);
					// The done store is written first and the pending entry removed second, so an
					// interruption between the two leaves the photo in both stores rather than in
					// neither.
					savePrefs.edit().putString(path, path).commit();
					tempPrefs.edit().remove(key).commit();
				}
			} catch (Exception e) {
				Log.e("SDM", e.getMessage(), e);
				error = true;
				message = e.getMessage();
			}
			// Progress counts attempts, not successes: with 3 photos where the second fails, the
			// broadcasts carry 1/3, then 2/3 with the error flag set, then 3/3.
			broadcastProgress(i + 1, total, path, message, error);
		}
	}
}
