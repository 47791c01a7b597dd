package com.velrodex.sky.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Every progress broadcast causes a refreshProgress followed by postDone(false), whatever its
 * percentage.
 */
public class BasicActivity$ProgressReceiver extends BroadcastReceiver {

	private BasicActivity activity;
	
	protected BasicActivity$ProgressReceiver(BasicActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bun = intent.getExtras();
		String path = bun.getString("PARAM_PATH");
		String id = bun.getString("PARAM_ID");
		int percent = bun.getInt("PARAM_PROGRESS");
		boolean done = bun.getBoolean("PARAM_DONE");

		activity.refreshProgress();
		activity.postDone(false);
	}
}
