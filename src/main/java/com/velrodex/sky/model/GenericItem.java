/*
 * Holds any entry whose type fromJson does not map to another subclass.
 */
package com.velrodex.sky.model;

import org.json.JSONObject;

public final class GenericItem extends DriveItem {
    public GenericItem(JSONObject myJson) {
        super(myJson);
    }
}
