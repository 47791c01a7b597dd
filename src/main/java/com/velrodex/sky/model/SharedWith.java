/*
 * Wraps an item's "shared_with" object and reads its "access" string, giving "" when the key is
 * absent; with assertions enabled, the constructor rejects a null object.
 */
package com.velrodex.sky.model;

import org.json.JSONObject;

public final class SharedWith {
    private static boolean assertionsDisabled = (!DriveItem.class.desiredAssertionStatus());
    private final JSONObject json;

    public SharedWith(JSONObject myJson) {
        if (assertionsDisabled || myJson != null) {
            this.json = myJson;
            return;
        }
        throw new AssertionError();
    }

    public final String getAccess() {
        return this.json.optString("access");
    }
}
