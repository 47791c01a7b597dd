/*
 * Starts the activity's smart wall ad on this handler's thread whenever any message arrives; the
 * message content is ignored.
 */
package com.velrodex.sky.activity;

import android.os.Handler;
import android.os.Message;

final class AdStartHandler extends Handler {
	
	AdStartHandler(AudioPlayerActivity activity){
		this.activity = activity;
	}
	
	private AudioPlayerActivity activity;
	@Override
	public void handleMessage(Message msg) {
		activity.airpush.startSmartWallAd();
	}
}
