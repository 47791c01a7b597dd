/*
 * Handles the result of a Live sign-in for FileListActivity. On a connected status it stores a new
 * auth client, the session and a connect client built from that session in the app object, then
 * calls the subclass hook onSignedIn. Any other status, or an auth error, shows an error message
 * instead.
 */
package com.velrodex.sky.activity;

import com.velrodex.sky.R;
import com.microsoft.live.LiveAuthClient;
import com.microsoft.live.LiveAuthException;
import com.microsoft.live.LiveAuthListener;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveStatus;

abstract class AuthCallback implements LiveAuthListener {
    private FileListActivity fileListActivity;

    AuthCallback(FileListActivity fileListActivity) {
        this.fileListActivity = fileListActivity;
    }

    abstract void onSignedIn();

    @Override
    public void onAuthComplete(LiveStatus liveStatus, LiveConnectSession liveConnectSession, Object obj) {
        if (liveStatus == LiveStatus.CONNECTED) {
            this.fileListActivity.app.setAuthClient(new LiveAuthClient(this.fileListActivity.activity, "YOUR_LIVE_CLIENT_ID"));
            this.fileListActivity.app.setSession(liveConnectSession);
            this.fileListActivity.app.setConnectClient(new LiveConnectClient(liveConnectSession));
            // onSignedIn runs only after all three are stored, so subclass work that reads
            // getConnectClient finds it set.
            onSignedIn();
            return;
        }
        this.fileListActivity.showMessage(this.fileListActivity.activity.getString(R.string.msg_error_connect));
    }

    @Override
    public void onAuthError(LiveAuthException liveAuthException, Object obj) {
        this.fileListActivity.showMessage(this.fileListActivity.activity.getString(R.string.msg_error_network));
    }
}
