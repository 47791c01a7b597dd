/*
 * Keeps the Live sign-in objects and the running operation in the application object, so they last
 * as long as the process rather than one screen. Callers store the auth client, session and
 * connect client through the setters or restoreState and read them back later. They also register
 * the current operation or download, so another component can cancel it.
 */
package com.velrodex.sky;

import android.app.Application;

import com.microsoft.live.LiveAuthClient;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveDownloadOperation;
import com.microsoft.live.LiveOperation;

public class SDAApplication extends Application
{
    private LiveOperation operation;
    private LiveAuthClient authClient;
    private LiveConnectClient connectClient;
    private LiveDownloadOperation downloadOperation;

    private LiveConnectSession session;

    public final void cancelDownload()
    {
        // Does nothing when no download is registered; only the last one set can be cancelled.
        if (downloadOperation != null) downloadOperation.cancel();
    }

    public final void setAuthClient(LiveAuthClient authClient)
    {
        this.authClient = authClient;
    }

    public final void restoreState(LiveAuthClient authClient, LiveConnectSession session, LiveConnectClient connectClient)
    {
        this.authClient = authClient;
        // Replaces all three handles at once and leaves the registered operations unchanged.
        this.session = session;
        this.connectClient = connectClient;
    }

    public final void setConnectClient(LiveConnectClient connectClient)
    {
        this.connectClient = connectClient;
    }

    public final void setSession(LiveConnectSession session)
    {
        this.session = session;
    }

    public final void setDownloadOperation(LiveDownloadOperation operation)
    {
        this.downloadOperation = operation;
    }

    public final void setOperation(LiveOperation operation)
    {
        this.operation = operation;
    }

    public final void cancelOperation()
    {
        if (operation != null) operation.cancel();
    }

    public final LiveAuthClient getAuthClient()
    {
        return authClient;
    }

    public final LiveConnectClient getConnectClient()
    {
        return connectClient;
    }

    public final LiveConnectSession getSession()
    {
        return session;
    }

    public final boolean isConnected()
    {
        // Needs both the session and the connect client; an auth client alone does not count as
        // connected.
        return session != null && connectClient != null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

}
