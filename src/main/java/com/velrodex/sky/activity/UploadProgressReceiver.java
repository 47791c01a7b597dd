/*
 * Receives upload progress broadcasts and re-posts them as messages, so the activity's
 * progressHandler applies them on its own looper thread.
 */
package com.velrodex.sky.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

/**
 * Forwards upload progress broadcasts to the activity's progressHandler, copying the same five keys
 * into a new Bundle.
 */
final class UploadProgressReceiver extends BroadcastReceiver {
	private CameraActivity activity;

	UploadProgressReceiver(CameraActivity activity) {
		 this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		int maxValue = intent.getExtras().getInt("PARAM_MAX");
		int value = intent.getExtras().getInt("PARAM_PROGRESS");
		String itemName = intent.getExtras().getString("PARAM_ITEM_NAME");
		String message = intent.getExtras().getString("PARAM_MESSAGE");
		boolean isError = intent.getExtras().getBoolean("PARAM_DONE");

		// obtainMessage takes a message from the shared pool with its target already set to
		// progressHandler.
		Message msg = this.activity.progressHandler.obtainMessage();
		// The keys written here match the ones UploadProgressHandler reads, including PARAM_DONE,
		// which is carried under the local name isError.
		Bundle bundle = new Bundle();
		bundle.putInt("PARAM_MAX", maxValue);
		bundle.putInt("PARAM_PROGRESS", value);
		bundle.putString("PARAM_MESSAGE", message);
		bundle.putString("PARAM_ITEM_NAME", itemName);
		bundle.putBoolean("PARAM_DONE", isError);
		msg.setData(bundle);
		this.activity.progressHandler.sendMessage(msg);
	}
}
