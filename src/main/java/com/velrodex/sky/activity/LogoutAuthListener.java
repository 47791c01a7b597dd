/*
 * Finishes a Live logout started by LogoutClickListener: whether logout completes or fails, it
 * stops the settings screen's spinner, opens SDAActivity, finishes the settings screen and clears
 * the stored Live tokens, and errors are also logged. It reaches the activity through the
 * listener's package-visible activity field.
 */
package com.velrodex.sky.activity;

import android.content.Intent;
import android.util.Log;

import com.microsoft.live.LiveAuthException;
import com.microsoft.live.LiveAuthListener;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveStatus;

final class LogoutAuthListener implements LiveAuthListener {
	
	LogoutAuthListener(LogoutClickListener listener){
		this.listener = listener;
	}
		
	private LogoutClickListener listener;

	@Override
	public void onAuthComplete(LiveStatus status,
			LiveConnectSession session, Object userState) {
		
		// The status is not checked, so every completion is treated as logged out.
		listener.activity.setSupportProgressBarIndeterminateVisibility(false);
		Intent intent = new Intent(listener.activity.getApplicationContext(),SDAActivity.class);
		listener.activity.startActivity(intent);
		listener.activity.finish();
		// finish() only schedules teardown, so the activity can still be passed to clearLiveTokens
		// here.
		SettingActivity.clearLiveTokens(listener.activity);
	}

	@Override
	public void onAuthError(LiveAuthException exception, Object userState) {
		listener.activity.setSupportProgressBarIndeterminateVisibility(false);
		Intent intent = new Intent(listener.activity.getApplicationContext(),SDAActivity.class);
		listener.activity.startActivity(intent);
		listener.activity.finish();
		SettingActivity.clearLiveTokens(listener.activity);
		Log.e("SDM", "Error: " + exception.getMessage());
	}
}
