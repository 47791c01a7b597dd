/*
 * Receives the result of a Live sign-in made for a BaseService. A CONNECTED status stores the auth
 * client, the session and a new LiveConnectClient built from that session in the service's shared
 * app object, then calls startWork. Any other status, and any auth error, broadcasts the connect
 * error message instead.
 */
package com.velrodex.sky.service;

import android.content.Intent;

import com.velrodex.sky.R;
import com.microsoft.live.LiveAuthClient;
import com.microsoft.live.LiveAuthException;
import com.microsoft.live.LiveAuthListener;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveStatus;

/**
 * Listen to user authentication event
 *
 */
final class ConnectAuthListener implements LiveAuthListener {

	private BaseService service;
    private final LiveAuthClient client;
    private final Intent intent;

    ConnectAuthListener(BaseService service,
    			        LiveAuthClient authClient, Intent callerIntent) {
        this.service = service;
        this.client = authClient;
        this.intent = callerIntent;
    }

    @Override
    public final void onAuthComplete(LiveStatus status,
                               LiveConnectSession session,
                               Object userState) {
        if (status == LiveStatus.CONNECTED) {
        	// The three setters run before startWork, so the work it starts can read the client
        	// and session from app.
        	service.app.setAuthClient(client);
        	service.app.setSession(session);
        	service.app.setConnectClient(new LiveConnectClient(session));
        	service.startWork();
        } else {
            service.broadcastError(service.getString(R.string.msg_error_connect));
        }
    }

    @Override
    public final void onAuthError(LiveAuthException exception,
                            Object userState) {
    	// This sends the same message as a non-connected status, so a listener of the broadcast
    	// cannot tell the two cases apart.
    	service.broadcastError(service.getString(R.string.msg_error_connect));
    }
}
