package com.velrodex.sky.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*
 * Update progress
 */
public class OperationListActivity$ProgressReceiver extends BroadcastReceiver {

	private OperationListActivity activity;

	protected OperationListActivity$ProgressReceiver(OperationListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		 String path = intent.getExtras().getString("PARAM_PATH");
		 int progress = intent.getExtras().getInt("PARAM_PROGRESS");
		 boolean isSuccess = intent.getExtras().getBoolean("PARAM_DONE");
		 // Broadcasts without a path are ignored. A missing progress reads as 0, and a missing
		 // done flag reads as false.
		 if (path != null) {
			 OperationListActivity.updateProgress(activity, path, progress, isSuccess);
		}
	}
}
