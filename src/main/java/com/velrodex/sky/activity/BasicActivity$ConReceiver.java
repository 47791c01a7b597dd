package com.velrodex.sky.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Handles connection broadcasts. The intent must carry extras with SERVICE_PARAM_MSG, which is
 * always shown as an alert.
 */
public class BasicActivity$ConReceiver extends BroadcastReceiver {

	private BasicActivity activity;
	
	protected BasicActivity$ConReceiver(BasicActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bun = intent.getExtras();
		String message = bun.getString("SERVICE_PARAM_MSG");

		activity.showAlert(message, true);
		activity.postDone(false);
	}
}
