/*
 * Receives the sign-in result for OpenOperationService. On CONNECTED it stores the auth client,
 * the session and a new LiveConnectClient in app, then calls downloadToSkyDrive. Any other status,
 * and any auth error, clears operations of type 7 and broadcasts the connect error. Unlike the
 * download auth listeners, it cancels no notification on error.
 */
package com.velrodex.sky.service;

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
final class OpenAuthListener implements LiveAuthListener {
	private OpenOperationService service;
    private final LiveAuthClient client;

    OpenAuthListener(OpenOperationService service,
    				    	   LiveAuthClient authClient)
    {
        this.service = service;
        this.client = authClient;
    }

    @Override
    public final void onAuthComplete(LiveStatus status,
                               LiveConnectSession session,
                               Object userState) {
        if (status == LiveStatus.CONNECTED) {
        	service.app.setAuthClient(client);
    		service.app.setSession(session);
    		service.app.setConnectClient(new LiveConnectClient(session));
    		
        	// The setters run first, so downloadToSkyDrive reads a ready connect client from app.
        	service.downloadToSkyDrive();
        } else {
        	// Failure drops the pending opens and broadcasts the connect error.
        	service.operationDb.clearOperations(7);
            service.broadcastError(service.getString(R.string.msg_error_connect));
        }
    }

    @Override
    public final void onAuthError(LiveAuthException exception,
                            Object userState) {
    	service.operationDb.clearOperations(7);
    	service.broadcastError(service.getString(R.string.msg_error_connect));
    }
}
