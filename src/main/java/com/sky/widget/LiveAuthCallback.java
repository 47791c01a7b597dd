/*
 * Finishes a Live sign-in started from the folder chooser. On CONNECTED it stores the auth client,
 * the session and a new LiveConnectClient on the application, then starts the folder load through
 * the dialog. Any other status, or an auth error, dismisses the shared progress dialog and shows
 * an error message, naming a connection error for a bad status and a network error for an
 * exception.
 */
package com.sky.widget;

import com.velrodex.sky.R;
import com.velrodex.sky.SDAApplication;
import com.velrodex.sky.activity.BasicActivity;
import com.microsoft.live.LiveAuthClient;
import com.microsoft.live.LiveAuthException;
import com.microsoft.live.LiveAuthListener;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveStatus;

final class LiveAuthCallback implements LiveAuthListener {
	
	private final BasicActivity activity;
	private final SDAApplication application;
	private final LiveAuthClient client;
	private FolderChooseDialog dialog;
	
	LiveAuthCallback(FolderChooseDialog dialog, BasicActivity activity, SDAApplication application, LiveAuthClient client) {
		this.dialog = dialog;
		this.activity = activity;
		this.application = application;
		this.client = client;
	}

	public final void onAuthComplete(LiveStatus status, LiveConnectSession session, Object userState) {
		if (status == LiveStatus.CONNECTED) {
			// FolderLoadTask sends no refresh message while the application's connect client is
			// null, so the clients are stored before startLoad.
			application.setAuthClient(this.client);
			application.setSession(session);
			LiveConnectClient connectClient = new LiveConnectClient(session);
			application.setConnectClient(connectClient);
			this.dialog.startLoad();
		}else{
			// The progress dialog is reached through a static accessor, not through the dialog
			// field.
			FolderChooseDialog.getProgressDialog().dismiss();
			this.activity.showMessage(this.activity.getString(R.string.msg_error_connect));
		}
	}

	public final void onAuthError(LiveAuthException exception, Object userState) {
		FolderChooseDialog.getProgressDialog().dismiss();
		this.activity.showMessage(this.activity.getString(R.string.msg_error_network));
	}
}
