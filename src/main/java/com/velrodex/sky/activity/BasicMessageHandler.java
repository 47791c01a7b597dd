/*
 * Passes the PARAM_MESSAGE string from each message to the basic activity's showAlert, with true
 * as the second argument.
 */
package com.velrodex.sky.activity;

import android.os.Handler;
import android.os.Message;

final class BasicMessageHandler extends Handler {
	private BasicActivity activity;

	BasicMessageHandler(BasicActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		String message = msg.getData().getString("PARAM_MESSAGE");
		this.activity.showAlert(message, true);
	}
}
