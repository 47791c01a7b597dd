/*
 * Starts a Live logout on tap, showing the action bar spinner until LogoutAuthListener hides it.
 */
package com.velrodex.sky.activity;

import android.view.View;

import com.velrodex.sky.SDAApplication;
import com.microsoft.live.LiveAuthClient;

final class LogoutClickListener implements View.OnClickListener {

	SettingActivity activity;	
	LogoutClickListener(SettingActivity activity){ 
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setSupportProgressBarIndeterminateVisibility(true);
		// Needs an auth client already stored in the application, as a connected login sets it.
		LiveAuthClient auth = ((SDAApplication) activity
				.getApplication()).getAuthClient();
		auth.logout(new LogoutAuthListener(this));
	}
}
