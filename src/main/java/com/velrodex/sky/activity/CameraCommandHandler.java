/*
 * Maps the integer under PARAM_ID to a camera-screen change: 1 shows the load result, 2 the empty
 * view, 3 the upload-folder error and 4 the photo grid.
 */
package com.velrodex.sky.activity;

import android.os.Handler;
import android.os.Message;

final class CameraCommandHandler extends Handler {
	private CameraActivity activity;

	CameraCommandHandler( CameraActivity activity) {
		super();
		 this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		int command = msg.getData().getInt("PARAM_ID");

		// Any other value, including 0 when the key is absent, changes nothing.
		if (1 == command) {
			 CameraActivity.showLoadResult(this.activity);
		} else if (2 == command) {
			 this.activity.showEmpty();
		} else if (3 == command) {
			this.activity.showUploadFolderError();
		} else if (4 == command)
			CameraActivity.showPhotoGrid(this.activity);
	}
}
