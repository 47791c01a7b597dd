/*
 * Shows the account name and storage use on the settings screen from the message QuotaTask sends,
 * or Unknow text when PARAM_DONE is false.
 */
package com.velrodex.sky.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class QuotaHandler extends Handler {
	
	QuotaHandler(SettingActivity activity){
		this.activity = activity;
	}
	
	private SettingActivity activity;

	@Override
	public void handleMessage(Message msg) {
		boolean done = msg.getData().getBoolean("PARAM_DONE");
		if(done){
			long total = msg.getData().getLong("total");
			long available = msg.getData().getLong("available");			
			String accountName = msg.getData().getString("account");
			
			activity.accountView.setText(accountName);
			// Used space is total minus available; quota 100 with 40 available shows the formatted
			// 60 over 100.
			activity.spaceView.setText(SettingActivity.formatSize(total-available) + " / " + SettingActivity.formatSize(total));
			// The scaled values are narrowed to int, so toGigabytes must return values within int
			// range.
			activity.percentBar.setMax(Long.valueOf(SettingActivity.toGigabytes(total)).intValue());
			activity.percentBar.setProgress(Long.valueOf(SettingActivity.toGigabytes(total-available)).intValue());
			// The bar is made visible only on success.
			activity.percentBar.setVisibility(View.VISIBLE);
		} else {
			activity.spaceView.setText("Unknow");
			activity.accountView.setText("Unknow");
		}
	}	
}
