/*
 * Asks the upload to stop by setting the static CameraUploadService.stopRequested flag instead of
 * stopping the service, then shows the done state at once.
 */
package com.velrodex.sky.activity;

import com.actionbarsherlock.view.MenuItem;
import com.velrodex.sky.service.CameraUploadService;

final class StopUploadMenuListener implements MenuItem.OnMenuItemClickListener {
	private CameraActivity activity;

	StopUploadMenuListener( CameraActivity activity) {
		super();
		 this.activity = activity;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		CameraUploadService.stopRequested = true;
		this.activity.showDone();
		return true;
	}
}
