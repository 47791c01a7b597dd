/*
 * Shows the settings screen's action bar spinner for what 0 and hides it for any other value;
 * QuotaTask sends 0 before and 1 after its work.
 */
package com.velrodex.sky.activity;

import android.os.Handler;
import android.os.Message;

final class SettingProgressHandler extends Handler {
	
	SettingProgressHandler(SettingActivity activity){
		this.activity = activity;
	}
	private SettingActivity activity;
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.setSupportProgressBarIndeterminateVisibility(true);
		} else {
			activity.setSupportProgressBarIndeterminateVisibility(false);
		}
	}	
}
