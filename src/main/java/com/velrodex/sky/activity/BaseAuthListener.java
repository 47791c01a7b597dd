/*
 * Base for the editor's Live sign-in callbacks. A connected status stores a new auth client, the
 * session and a connect client built from that session on the application object, then calls the
 * subclass hook onSignedIn. Any other status, or an auth error, shows an error message through the
 * activity.
 */
package com.velrodex.sky.activity;

import com.velrodex.sky.R;
import com.microsoft.live.LiveAuthClient;
import com.microsoft.live.LiveAuthException;
import com.microsoft.live.LiveAuthListener;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveStatus;

abstract class BaseAuthListener implements LiveAuthListener {

	/** The root activity. */
	private EditorActivity activity;

	/**
	 * Creates the authentication listener.
	 *
	 * @param activity the calling activity
	 */
	BaseAuthListener(EditorActivity activity) {
		this.activity = activity;
	}

	/**
	 * Signed in.
	 */
	abstract void onSignedIn();

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onAuthComplete(LiveStatus status, LiveConnectSession session, Object userState) {		
		// Only CONNECTED counts as signed in; every other status ends in the connect error
		// message.
		if (status == LiveStatus.CONNECTED) {
			activity.app.setAuthClient(new LiveAuthClient(activity.context, "YOUR_LIVE_CLIENT_ID"));
			activity.app.setSession(session);								
			LiveConnectClient client = new LiveConnectClient(session);
			activity.app.setConnectClient(client);
			// The hook runs last, so subclasses find the session and client already stored.
			onSignedIn();
		} else
			activity.sendMessage(activity.context.getString(R.string.msg_error_connect));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onAuthError(LiveAuthException exception, Object userState) {
		activity.sendMessage(activity.context.getString(R.string.msg_error_network));
	}
}
