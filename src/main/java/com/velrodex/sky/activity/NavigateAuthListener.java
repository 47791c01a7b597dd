/*
 * Handles the Live login for the navigation screen; a connected result stores the given auth
 * client, the session and a new connect client in the application.
 */
package com.velrodex.sky.activity;

import com.microsoft.live.LiveAuthClient;
import com.microsoft.live.LiveAuthException;
import com.microsoft.live.LiveAuthListener;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveStatus;

final class NavigateAuthListener implements LiveAuthListener {

	NavigateAuthListener(NavigateActivity activity, LiveAuthClient authClient) {
		this.activity = activity;
		this.authClient = authClient;
	}

	private final LiveAuthClient authClient;
	private NavigateActivity activity;

	@Override
	public void onAuthComplete(LiveStatus status, LiveConnectSession session,
			Object userState) {
		if (status == LiveStatus.CONNECTED) {
			activity.app.setAuthClient(authClient);
			activity.app.setSession(session);
			LiveConnectClient client = new LiveConnectClient(session);
			activity.app.setConnectClient(client);			
		}
		// The file list opens for every status and also on error, so navigation goes on without a
		// stored session when login fails.
		activity.openFileList();
	}

	@Override
	public void onAuthError(LiveAuthException exception, Object userState) {
		activity.openFileList();
	}
}
