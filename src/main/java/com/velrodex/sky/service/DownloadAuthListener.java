/*
 * Receives the sign-in result for DownloadService. A CONNECTED status hands the auth client, the
 * session and a new LiveConnectClient to app.restoreState and then resumes work through
 * processNextDownload. Any other status clears operations of type 6 and broadcasts a connect
 * error. onAuthError does the same and also cancels notification id 1, which the non-connected
 * branch leaves in place.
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
final class DownloadAuthListener implements LiveAuthListener {
	private DownloadService service;
    private final LiveAuthClient client;

    DownloadAuthListener(DownloadService service,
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
        	service.app.restoreState(
        			client, session, 
        			new LiveConnectClient(session));
        	// restoreState runs first, so processNextDownload finds the connect client already set
        	// in app.
        	service.processNextDownload();
        } else {
        	// Pending downloads are dropped before the connect error is broadcast.
        	service.operationDb.clearOperations(6);
            service.broadcastError(service.getString(R.string.msg_error_connect));
        }
    }

    @Override
    public final void onAuthError(LiveAuthException exception,
                            Object userState) {
    	service.operationDb.clearOperations(6);
    	service.broadcastError(service.getString(R.string.msg_error_connect));
    	service.notificationManager.cancel(1);
    }
}
