/*
 * Runs both Live requests on a background thread and reports only through handlers, since views
 * may not be touched there.
 */
package com.velrodex.sky.activity;

import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.microsoft.live.LiveOperation;

import org.json.JSONObject;

/**
 * Loads the account name and storage quota off the UI thread and posts them to quotaHandler.
 */
final class QuotaTask extends AsyncTask<Void, Void, Void> {

	private long quota = 0;
	private long available = 0;
	private SettingActivity activity;
	
	QuotaTask(SettingActivity activity){
		this.activity = activity;
	}
	
	@Override
	protected Void doInBackground(Void... params) {		

		// progressHandler gets 0 before the work and 1 after it, including after a failure.
		activity.progressHandler.sendEmptyMessage(0);
		try {			
			// The success message is sent only after the name and both quota values are read, so
			// any failure leads to a single PARAM_DONE false message instead.
			Message msg = android.support.v4.app.AppUtils.newMessage();
			msg.getData().putBoolean("PARAM_DONE", true);
			
			// Uses the activity's liveClient, which AuthListenerBase sets on a connected login; a
			// null client throws and takes the failure path.
			LiveOperation meOperation = activity.liveClient.get("me");
			JSONObject jsonMe = meOperation.getResult();
			msg.getData().putString("account", jsonMe.optString("name"));
			
			LiveOperation operation = activity.liveClient.get("me/skydrive/quota");
			// getLong throws when quota or available is missing, while optString gives an empty
			// name.
			quota = operation.getResult().getLong("quota");
			available = operation.getResult().getLong("available");
			
			msg.getData().putLong("total", quota);
			msg.getData().putLong("available", available);
			
			activity.quotaHandler.sendMessage(msg);
		} catch (Exception e) {
			Log.e("SDM", e.getMessage(), e);
			Message msg = android.support.v4.app.AppUtils.newMessage();
			msg.getData().putBoolean("PARAM_DONE", false);
			activity.quotaHandler.sendMessage(msg);
		}
		activity.progressHandler.sendEmptyMessage(1);
		return null;
	}
}
