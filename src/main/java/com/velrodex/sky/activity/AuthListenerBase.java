/*
 * Shared Live sign-in callback for the settings screen: a connected result stores a new auth
 * client, the session and a connect client in the application and in the activity, then hands off
 * to the subclass hook, while any other outcome shows an alert.
 */
package com.velrodex.sky.activity;

import com.devspark.appmsg.AppMsg;
import com.velrodex.sky.R;
import com.microsoft.live.LiveAuthClient;
import com.microsoft.live.LiveAuthException;
import com.microsoft.live.LiveAuthListener;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveStatus;

abstract class AuthListenerBase implements LiveAuthListener {
	
	AuthListenerBase(SettingActivity activity){
		this.activity = activity;
	}	
	private SettingActivity activity;
	
	/**
	 * Called only after the session and clients are stored, so implementations may use
	 * activity.liveClient.
	 */
	abstract void onAuthSuccess();

	@Override
	public void onAuthComplete(LiveStatus status,
			LiveConnectSession session, Object userState) {
		if (status == LiveStatus.CONNECTED) {
			LiveAuthClient auth = new LiveAuthClient(activity.context,
					"YOUR_CLIENT_ID");
			activity.app.setAuthClient(auth);
			activity.app.setSession(session);
			LiveConnectClient liveClient = new LiveConnectClient(session);
			activity.app.setConnectClient(liveClient);
			activity.liveClient = liveClient;
			this.onAuthSuccess();
		} else {
			// A non-connected status gets the same alert as onAuthError, and onAuthSuccess is not
			// called.
			android.support.v4.app.AppUtils.showMessage(activity, R.string.msg_error_connect, AppMsg.STYLE_ALERT);
		}
	}

	@Override
	public void onAuthError(LiveAuthException exception, Object userState) {
		android.support.v4.app.AppUtils.showMessage(activity, R.string.msg_error_connect, AppMsg.STYLE_ALERT);
	}
	
}
