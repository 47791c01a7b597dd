package com.velrodex.sky.storage;

/**
 * Live Connect scopes requested at sign-in.
 *
 */
public final class LiveScopes {
    /**
     * Passed as a list to LiveAuthClient.initialize when no connected client exists yet.
     */
    public static final String[] scopes = new String[]{"wl.signin", "wl.basic",
            "wl.skydrive_update", "wl.contacts_photos", "wl.contacts_skydrive"};
}
