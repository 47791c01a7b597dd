/*
 * Receives the Live sign-in outcome. On success it stores the new connection state in the
 * application and starts photo loading. Otherwise it reports an error and marks the camera
 * activity done.
 */
package com.velrodex.sky.activity;

import com.velrodex.sky.R;
import com.velrodex.sky.SDAApplication;
import com.microsoft.live.LiveAuthClient;
import com.microsoft.live.LiveAuthException;
import com.microsoft.live.LiveAuthListener;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveStatus;

/**
 * Completes the sign-in started by PrepareUploadTask.
 */
final class LiveAuthCallback implements LiveAuthListener {
	private PrepareUploadTask connectTask;
	private final SDAApplication application;
	private final LiveAuthClient client;

	LiveAuthCallback(
			PrepareUploadTask connectTask, SDAApplication application,
			LiveAuthClient client) {
		this.connectTask = connectTask;
		this.application = application;
		this.client = client;
	}

	@Override
	public final void onAuthComplete(LiveStatus status,
			LiveConnectSession session, Object userState) {
		// The auth client, the session and a LiveConnectClient built from that session are all
		// saved in the application before loadPhotos is called.
		if (status == LiveStatus.CONNECTED) {
			this.application.setAuthClient(this.client);
			this.application.setSession(session);
			LiveConnectClient client = new LiveConnectClient(session);
			this.application.setConnectClient(client);
			this.connectTask.cameraActivity.loadPhotos();
		} else {
			this.connectTask.cameraActivity.showMessage(this.connectTask.cameraActivity.context
					.getString(R.string.msg_error_connect));
			this.connectTask.cameraActivity.showDone();
		}
	}

	@Override
	public final void onAuthError(LiveAuthException exception,
			Object userState) {
		// A sign-in exception shows the network error rather than the connect error; both failure
		// paths end with showDone.
		this.connectTask.cameraActivity
				.showMessage(this.connectTask.cameraActivity.context
						.getString(R.string.msg_error_network));
		this.connectTask.cameraActivity.showDone();
	}
}
