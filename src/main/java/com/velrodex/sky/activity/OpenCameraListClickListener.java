/*
 * Click handler that opens CameraListActivity, building the intent from the activity's context
 * field and starting it from the activity itself.
 */
package com.velrodex.sky.activity;

import android.content.Intent;
import android.view.View;

final class OpenCameraListClickListener implements View.OnClickListener {
	private CameraActivity activity;

	OpenCameraListClickListener( CameraActivity activity) {
		super();
		 this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(this.activity.context,
				CameraListActivity.class);
		 this.activity.startActivity(intent);
	}
}
