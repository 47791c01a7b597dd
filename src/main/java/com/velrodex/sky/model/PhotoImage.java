/*
 * Read-only view of one element of a photo's "images" array. It gives that element's source and
 * type strings, and PhotoItem builds these objects to pick the thumbnail URL.
 */
package com.velrodex.sky.model;

import org.json.JSONObject;

public final class PhotoImage {
    private static boolean assertionsDisabled = (!PhotoItem.class.desiredAssertionStatus());
    private final JSONObject json;

    public PhotoImage(JSONObject myJson) {
        if (assertionsDisabled || myJson != null) {
            this.json = myJson;
            return;
        }
        throw new AssertionError();
    }

    public final String getSource() {
        return this.json.optString("source");
    }

    public final String getType() {
        return this.json.optString("type");
    }
}
