package com.velrodex.sky.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shows an error only when SERVICE_PARAM_DONE is false. Reloads only if the operation's folder id
 * equals the current root folder.
 */
public class BasicActivity$OperationReceiver extends BroadcastReceiver {

	private BasicActivity activity;
	
	protected BasicActivity$OperationReceiver(BasicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bun = intent.getExtras();
		String id = bun.getString("SERVICE_PARAM_ID");
		
		if (!bun.getBoolean("SERVICE_PARAM_DONE")) {
			activity.showAlert(bun.getString("SERVICE_PARAM_MSG"), true);
		}

		// SERVICE_PARAM_ID must be present, because it is dereferenced.
		if (id.equals(activity.getRootFolder())) {
			activity.refreshContent();
		}

		activity.postDone(false);
	}
}
