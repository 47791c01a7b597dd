// Stand-in for the Live SDK's auth client: signs in at once, no server.
package com.microsoft.live;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class LiveAuthClient {
    /** The token lives in this prefs file, so every client in the process sees the same sign-in. */
    private static final String PREFS = "com.microsoft.live";
    private final Context context;

    /**
     * clientId is ignored here; the Live SDK sends it to the sign-in server to name the app.
     */
    public LiveAuthClient(Context context, String clientId) {
        this.context = context;
    }

    /** Reports CONNECTED with a session when a refresh token is stored, else NOT_CONNECTED and no session. */
    public void initialize(Iterable<String> scopes, final LiveAuthListener listener) {
        String token = prefs().getString("refresh_token", null);
        if (token != null && token.trim().length() > 0) {
            complete(listener, LiveStatus.CONNECTED, new LiveConnectSession());
        } else {
            complete(listener, LiveStatus.NOT_CONNECTED, null);
        }
    }

    /** Signs in at once: stores a refresh token and reports CONNECTED. */
    public void login(Activity activity, Iterable<String> scopes, final LiveAuthListener listener) {
        prefs().edit().putString("refresh_token", UUID.randomUUID().toString()).commit();
        complete(listener, LiveStatus.CONNECTED, new LiveConnectSession());
    }

    public void logout(final LiveAuthListener listener) {
        prefs().edit().remove("refresh_token").remove("cookies").commit();
        complete(listener, LiveStatus.UNKNOWN, null);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Never reports onAuthError, which the Live SDK uses for failed sign-ins.
     */
    private static void complete(final LiveAuthListener listener, final LiveStatus status, final LiveConnectSession session) {
        LiveDrive.onMain(new Runnable() {
            public void run() {
                listener.onAuthComplete(status, session, null);
            }
        });
    }
}
