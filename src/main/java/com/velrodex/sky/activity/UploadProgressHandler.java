/*
 * Applies one upload progress update to the camera activity: every message passes its progress,
 * maximum and current item name to updateUploadProgress.
 */
package com.velrodex.sky.activity;

import android.os.Handler;
import android.os.Message;

import com.devspark.appmsg.AppMsg;
import com.velrodex.sky.R;

final class UploadProgressHandler extends Handler {
	private CameraActivity activity;

	UploadProgressHandler(CameraActivity activity) {
		super();
		 this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		int max = msg.getData().getInt("PARAM_MAX");
		int progress = msg.getData().getInt("PARAM_PROGRESS");
		String itemName = msg.getData().getString("PARAM_ITEM_NAME");
		String message = msg.getData().getString("PARAM_MESSAGE");
		boolean isError = msg.getData().getBoolean("PARAM_DONE");
		// When PARAM_DONE is true, an upload-photo error alert is shown first, with the
		// PARAM_MESSAGE text appended after a space.
		if (isError) {
			android.support.v4.app.AppUtils
					.showMessage(this.activity,
							this.activity.getString(R.string.msg_error_upload_photo)
									+ " " + message, AppMsg.STYLE_ALERT);
		}
		CameraActivity.updateUploadProgress(this.activity, progress, max, itemName);
	}
}
