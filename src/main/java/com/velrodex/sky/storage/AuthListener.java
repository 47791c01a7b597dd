/*
 * Handles the result of an asynchronous Live sign-in for a screen. On a connected status it stores
 * the auth client, the session and a new connect client on the application, then reloads through
 * the file list activity. Otherwise it shows an error on the basic activity and posts a failed
 * finish.
 */
package com.velrodex.sky.storage;

import com.velrodex.sky.R;
import com.velrodex.sky.SDAApplication;
import com.velrodex.sky.activity.BasicActivity;
import com.velrodex.sky.activity.FileListActivity;
import com.microsoft.live.LiveAuthClient;
import com.microsoft.live.LiveAuthException;
import com.microsoft.live.LiveAuthListener;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveStatus;

/**
 * Finishes the sign-in started by DriveManager.connectAndLoad, then loads the folder again.
 */
final class AuthListener implements LiveAuthListener {
    private final BasicActivity activity;
    private final SDAApplication application;
    private final LiveAuthClient client;
    private final FileListActivity fileListActivity;

    AuthListener(BasicActivity activity, SDAApplication application, LiveAuthClient client, FileListActivity fileListActivity) {
        this.activity = activity;
        this.application = application;
        this.client = client;
        this.fileListActivity = fileListActivity;
    }

    @Override
    public final void onAuthComplete(LiveStatus status, LiveConnectSession session, Object userState) {
        // The three application fields are set before loadFolder, so the reload finds a connected
        // client already in place.
        if (status == LiveStatus.CONNECTED) {
            this.application.setAuthClient(this.client);
            this.application.setSession(session);
            this.application.setConnectClient(new LiveConnectClient(session));
            this.fileListActivity.loadFolder();
            return;
        }
        // A status other than connected is shown as a connect error, while an auth exception is
        // shown as a network error; both end with postDone(false).
        this.activity.showMessage(this.activity.getString(R.string.msg_error_connect));
        this.activity.postDone(false);
    }

    @Override
    public final void onAuthError(LiveAuthException exception, Object userState) {
        this.activity.showMessage(this.activity.getString(R.string.msg_error_network));
        this.activity.postDone(false);
    }
}
