package com.velrodex.sky.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.devspark.appmsg.AppMsg;
import com.velrodex.sky.R;

final class SaveResultHandler extends Handler {
	
	/** The calling activity. */
	private EditorActivity activity;
	
	/**
	 * Creates a result handler for write task.
	 *
	 * @param activity the calling activity
	 */
	SaveResultHandler(EditorActivity activity) {
		this.activity = activity;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void handleMessage(Message msg) {
		// A message without PARAM_DONE reads as false and shows the save error. The toast still
		// appears because finish does not destroy the activity at once.
		if (msg.getData().getBoolean("PARAM_DONE")) {
			activity.finish();
			Toast.makeText(activity, R.string.msg_save_success, Toast.LENGTH_LONG).show();
		}
		else android.support.v4.app.AppUtils.showMessage(activity, R.string.msg_save_error, AppMsg.STYLE_ALERT);
	}
}
