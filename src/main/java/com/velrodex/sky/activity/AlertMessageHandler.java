/*
 * Shows the string stored under PARAM_MESSAGE in each message as an alert-style AppMsg on the
 * camera activity, on the thread whose looper this handler was created on.
 */
package com.velrodex.sky.activity;

import android.os.Handler;
import android.os.Message;

import com.devspark.appmsg.AppMsg;

final class AlertMessageHandler extends Handler {
	private CameraActivity activity;

	AlertMessageHandler(CameraActivity activity) {
		super();
		 this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		String message = msg.getData().getString("PARAM_MESSAGE");

		android.support.v4.app.AppUtils.showMessage(this.activity, message, AppMsg.STYLE_ALERT);
	}
}
