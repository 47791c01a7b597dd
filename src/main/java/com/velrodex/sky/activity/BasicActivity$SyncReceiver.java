package com.velrodex.sky.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class BasicActivity$SyncReceiver extends BroadcastReceiver {

	private BasicActivity activity;
	
	protected BasicActivity$SyncReceiver(BasicActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle b = intent.getExtras();

		// A missing SYNC_PARAM_ERROR reads as false, so the broadcast counts as a success. Content
		// is reloaded only on success.
		boolean error = b.getBoolean("SYNC_PARAM_ERROR");
		if (!error) {
			activity.refreshContent();
			activity.showAlert("Synchronize successfully!", false);
		} else {
			activity.showAlert("Fail to synchronize!", true);
		}
		activity.postDone(false);
	}
}
