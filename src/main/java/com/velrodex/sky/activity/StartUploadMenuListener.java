/*
 * Menu handler that starts CameraUploadService and switches the camera screen to its load-result
 * view. It also swaps the visible menu item from upload to stop.
 */
package com.velrodex.sky.activity;

import android.content.Intent;

import com.actionbarsherlock.view.MenuItem;
import com.velrodex.sky.service.CameraUploadService;

final class StartUploadMenuListener implements MenuItem.OnMenuItemClickListener {
	private CameraActivity activity;

	StartUploadMenuListener(CameraActivity activity) {
		super();
		 this.activity = activity;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		Intent intent = new Intent(activity.context,
				CameraUploadService.class);
		activity.context.startService(intent);
		CameraActivity.showLoadResult(activity);
		activity.uploadItem.setVisible(false);
		activity.stopItem.setVisible(true);
		// Returning true marks the click as consumed.
		return true;
	}
}
