/*
 * Wraps an audio entry's JSON and adds nothing beyond the DriveItem accessors.
 */
package com.velrodex.sky.model;

import org.json.JSONObject;

public final class AudioItem extends DriveItem {
    public AudioItem(JSONObject myJson) {
        super(myJson);
    }
}
