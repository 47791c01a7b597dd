/*
 * Wraps a video entry's JSON and adds nothing beyond the DriveItem accessors.
 */
package com.velrodex.sky.model;

import org.json.JSONObject;

public final class VideoItem extends DriveItem {
    public VideoItem(JSONObject myJson) {
        super(myJson);
    }
}
