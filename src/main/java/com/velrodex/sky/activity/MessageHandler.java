package com.velrodex.sky.activity;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
	/** The calling activity. */
	private EditorActivity activity;
	
	/**
	 * Creates a handler that shows messages in the activity.
	 *
	 * @param activity the calling activity
	 */
	MessageHandler(EditorActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		// A message without PARAM_MESSAGE passes null to showAlert.
		String message = msg.getData().getString("PARAM_MESSAGE");
		activity.showAlert(message);
	}
}
