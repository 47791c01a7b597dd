/*
 * Wraps an album entry's JSON; getCount reads "count", giving 0 when the key is absent.
 */
package com.velrodex.sky.model;

import org.json.JSONObject;

public final class AlbumItem extends DriveItem {
    public AlbumItem(JSONObject myJson) {
        super(myJson);
    }

    public final int getCount() {
        return json.optInt("count");
    }
}
