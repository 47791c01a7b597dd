/*
 * Photo entry over its JSON; each element of the "images" array is wrapped as a PhotoImage, so
 * getThumbnailUrl can pick the one typed as a thumbnail.
 */
package com.velrodex.sky.model;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoItem extends DriveItem {
    public PhotoItem(JSONObject myJson) {
        super(myJson);
    }

    public final String getSource() {
        return this.json.optString("source");
    }

    public final PhotoImage[] getImages() {
        JSONArray myArray = this.json.optJSONArray("images");
        PhotoImage[] images = new PhotoImage[myArray.length()];
        for (int i = 0; i < myArray.length(); i++) {
            images[i] = new PhotoImage(myArray.optJSONObject(i));
        }
        return images;
    }

    /**
     * Returns the source of the first image whose type is "thumbnail" in any letter case, or ""
     * when none matches; the images array is rebuilt on each call.
     */
    public final String getThumbnailUrl() {
        String result = "";
        for (PhotoImage image : getImages()) {
            if (image.getType().equalsIgnoreCase("thumbnail")) {
                result = image.getSource();
                break;
            }
        }
        return result;
    }
}
