/*
 * Starts a smart wall ad through the activity's airpush field for every message; the message
 * content is not read.
 */
package com.velrodex.sky.activity;

import android.os.Handler;
import android.os.Message;

final class SmartWallAdHandler extends Handler {
	private CameraActivity activity;

	SmartWallAdHandler(CameraActivity activity) {
		super();
		 this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.airpush.startSmartWallAd();
	}
}
