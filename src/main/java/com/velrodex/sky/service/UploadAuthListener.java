/*
 * Receives the sign-in result for UploadOperationService. On CONNECTED it stores the auth client,
 * the session and a new LiveConnectClient in app. It then creates the notification and uploads the
 * current task, but only when hasPendingUpload reports work. Any other status, and any auth error,
 * clears operations of type 5 and broadcasts the connect error.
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
final class UploadAuthListener implements LiveAuthListener {
	private UploadOperationService service;
    private final LiveAuthClient client;

    UploadAuthListener(UploadOperationService service,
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
        	// These setters run before uploadCurrent, so the upload can take its connect client
        	// from app.
        	service.app.setAuthClient(client);
    		service.app.setSession(session);
    		service.app.setConnectClient(new LiveConnectClient(session));

    		// Check if there is any pending upload
    		if (service.hasPendingUpload())
    		{
    			service.createNotification();
    			service.uploadCurrent();
    		}
    		
        } else {
        	// A non-connected status drops the pending uploads, as an auth error below does.
        	service.operationDb.clearOperations(5);
            service.broadcastError(service.getString(R.string.msg_error_connect));
        }
    }

    @Override
    public final void onAuthError(LiveAuthException exception,
                            Object userState) {
    	service.operationDb.clearOperations(5);
    	service.broadcastError(service.getString(R.string.msg_error_connect));
    }
}
