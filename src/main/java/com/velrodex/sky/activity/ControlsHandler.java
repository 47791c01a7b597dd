/*
 * Applies a show or hide request for the image screen's bars on this handler's thread, reading the
 * flag under the key isHid that HideControlsTask also writes.
 */
package com.velrodex.sky.activity;

import android.os.Handler;
import android.os.Message;

final class ControlsHandler extends Handler {
	
	ControlsHandler(ShowImageActivity activity){
		this.activity = activity;
	}

	private ShowImageActivity activity;
	
	@Override
    public void handleMessage(Message msg) {
        // A message without the key reads as false, which shows the bars.
        boolean hidden = msg.getData().getBoolean("isHid");
        ShowImageActivity.setBarHidden(activity, hidden);
    }
}
