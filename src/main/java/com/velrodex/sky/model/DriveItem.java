/*
 * Wraps one Live Connect item's JSON object and reads or edits its fields in place, so every
 * accessor and any holder of getJson see the same mutable object. fromJson picks the subclass from
 * the "type" field, and that same type string drives isContainer, getIconResource and the icon
 * lookup. getSummary combines the "size" and "updated_time" fields into one display line. Equality
 * and hashing depend only on the "id" field, while the thumbnail string is held beside the JSON
 * rather than inside it.
 */
package com.velrodex.sky.model;

import com.velrodex.sky.R;
import com.velrodex.sky.storage.FileTypes;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DriveItem {
    /**
     * Shared, mutable backing object: the setters write into it directly, and getJson returns this
     * same reference.
     */
    public final JSONObject json;
    /**
     * Kept outside the JSON, so setting it never changes what getJson returns;
     * DriveManager.needsRefresh parses it as a millisecond timestamp.
     */
    private String thumbnail;

    /**
     * Maps "folder", "album", "photo", "video" and "audio" to their subclasses; any other value,
     * including a missing type read as "", yields GenericItem.
     */
    public static DriveItem fromJson(JSONObject json) {
        String type = json.optString("type");
        return type.equals("folder") ? new FolderItem(json) : (type.equals("album") ? new AlbumItem(json) : (type.equals("photo") ? new PhotoItem(json) : (type.equals("video") ? new VideoItem(json) : (type.equals("audio") ? new AudioItem(json) : new GenericItem(json)))));
    }

    /**
     * Builds a new array on each call, so a caller that changes it does not affect later calls.
     */
    public static String[] getFieldNames() {
        return new String[]{"path", "name", "type", "date", "json", "meta", "parent"};
    }

    /**
     * True when assertions are off for this class; the constructor then stores null without
     * checking it.
     */
    private static boolean assertionsDisabled = (!DriveItem.class.desiredAssertionStatus());

    /**
     * With assertions enabled, a null argument throws AssertionError; callers must pass a non-null
     * object, because every accessor dereferences it.
     */
    public DriveItem(JSONObject myJson) {
        if (assertionsDisabled || myJson != null) {
            this.json = myJson;
            return;
        }
        throw new AssertionError();
    }

    public final void setThumbnail(String thumb) {
        this.thumbnail = thumb;
    }


    public final String getId() {
        return this.json.optString("id");
    }

    /**
     * Removes any old parent_id before writing the new one; a JSONException from put is swallowed,
     * which would leave the key removed.
     */
    public final void setParentId(String parentId) {
        try {
            this.json.remove("parent_id");
            this.json.put("parent_id", parentId);
        } catch (JSONException e) {
        }
    }

    public final String getName() {
        return this.json.optString("name");
    }
    /**
     * Writes into the shared JSON; a JSONException is ignored.
     */
    public final void setName(String name) {
        try {
            this.json.put("name", name);
        } catch (JSONException e) {
        }
    }
    public final String getParentId() {
        return this.json.optString("parent_id");
    }

    public final String getType() {
        return this.json.optString("type");
    }

    /**
     * Two items are equal when their ids match ignoring case, and hashCode agrees. Two items
     * without an id both read "" and count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (this == o) {
            return true;
        } else {
            if (o instanceof DriveItem) {
                return getId().equalsIgnoreCase(((DriveItem) o).getId());
            }
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Lower-cases the id, so ids that differ only in ASCII letter case hash alike, matching
        // equals.
        return getId().toLowerCase().hashCode();
    }

    public final String getUpdatedTime() {
        return this.json.optString("updated_time");
    }

    /**
     * Passes null when "shared_with" is absent, and the SharedWith constructor rejects that only
     * while assertions are enabled.
     */
    public final SharedWith getSharedWith() {
        return new SharedWith(this.json.optJSONObject("shared_with"));
    }

    public final String getThumbnail() {
        return this.thumbnail;
    }

    /**
     * Folder, album, video and audio types map straight to icons; every other type, photos
     * included, falls back to the extension in the item's name.
     */
    public final int getIconResource() {
        if ("folder".equals(getType())) {
            return R.drawable.ic_folder_blue;
        } else if ("video".equals(getType())) {
            return R.drawable.video;
        } else if ("audio".equals(getType())) {
            return R.drawable.audio;
        } else if ("album".equals(getType())) {
            // Albums share the folder icon
            return R.drawable.ic_folder_blue;
        } else {
            String name = getName();
            // Takes the text after the last dot: "report.final.PDF" gives "PDF", which matches the
            // pdf icon case-insensitively; a name with no dot, or one ending in a dot, gives ""
            // and ends at default_thumbnail.
            int lastIndexOf = name.lastIndexOf('.');
            String ext;
            if (lastIndexOf >= 0) {
                ext = name.substring(lastIndexOf + 1, name.length());
            } else {
                ext = "";
            }

            return getIconForExtension(ext);
        }
    }

    /**
     * Compares the explicit extensions first, ignoring case, then checks the lower-cased extension
     * against the audio, video and image lists in that order; null or unmatched input gives
     * default_thumbnail. For example, "MKV" misses every explicit name and then matches
     * videoExtensions, returning the video icon, while "png" is in none of the lists and gets
     * default_thumbnail.
     */
    public static int getIconForExtension(String extension) {
        int id = R.drawable.audio;
        if ("adp".equalsIgnoreCase(extension)) {
            id = R.drawable.adp;
        } else if ("audio".equalsIgnoreCase(extension)) {
            id = R.drawable.audio;
        } else if ("docm".equalsIgnoreCase(extension)) {
            id = R.drawable.docm;
        } else if ("doc".equalsIgnoreCase(extension)) {
            id = R.drawable.doc;
        } else if ("docx".equalsIgnoreCase(extension)) {
            id = R.drawable.docx;
        } else if ("dot".equalsIgnoreCase(extension)) {
            id = R.drawable.dot;
        } else if ("dotm".equalsIgnoreCase(extension)) {
            id = R.drawable.dotm;
        } else if ("dotx".equalsIgnoreCase(extension)) {
            id = R.drawable.dotx;
        } else if ("exe".equalsIgnoreCase(extension)) {
            id = R.drawable.exe;
        } else if ("html".equalsIgnoreCase(extension)) {
            id = R.drawable.html;
        } else if ("mdb".equalsIgnoreCase(extension)) {
            id = R.drawable.mdb;
        } else if ("mpp".equalsIgnoreCase(extension)) {
            id = R.drawable.mpp;
        } else if ("notebook".equalsIgnoreCase(extension)) {
            id = R.drawable.notebook;
        } else if ("one".equalsIgnoreCase(extension)) {
            id = R.drawable.one;
        } else if ("onepkg".equalsIgnoreCase(extension)) {
            id = R.drawable.onepkg;
        } else if ("onetoc2".equalsIgnoreCase(extension)) {
            id = R.drawable.onetoc2;
        } else if ("pdf".equalsIgnoreCase(extension)) {
            id = R.drawable.pdf;
        } else if ("photo".equalsIgnoreCase(extension)) {
            id = R.drawable.photo;
        } else if ("pot".equalsIgnoreCase(extension)) {
            id = R.drawable.pot;
        } else if ("potm".equalsIgnoreCase(extension)) {
            id = R.drawable.potm;
        } else if ("potx".equalsIgnoreCase(extension)) {
            id = R.drawable.potx;
        } else if ("ppa".equalsIgnoreCase(extension)) {
            id = R.drawable.ppa;
        } else if ("ppam".equalsIgnoreCase(extension)) {
            id = R.drawable.ppam;
        } else if ("pps".equalsIgnoreCase(extension)) {
            id = R.drawable.pps;
        } else if ("ppsm".equalsIgnoreCase(extension)) {
            id = R.drawable.ppsm;
        } else if ("ppsx".equalsIgnoreCase(extension)) {
            id = R.drawable.ppsx;
        } else if ("ppt".equalsIgnoreCase(extension)) {
            id = R.drawable.ppt;
        } else if ("pptm".equalsIgnoreCase(extension)) {
            id = R.drawable.pptm;
        } else if ("pptx".equalsIgnoreCase(extension)) {
            id = R.drawable.pptx;
        } else if ("pub".equalsIgnoreCase(extension)) {
            id = R.drawable.pub;
        } else if ("rtf".equalsIgnoreCase(extension)) {
            id = R.drawable.rtf;
        } else if ("txt".equalsIgnoreCase(extension)) {
            id = R.drawable.txt;
        } else if ("video".equalsIgnoreCase(extension)) {
            id = R.drawable.video;
        } else if ("vsd".equalsIgnoreCase(extension)) {
            id = R.drawable.vsd;
        } else if ("vsdx".equalsIgnoreCase(extension)) {
            id = R.drawable.vsdx;
        } else if ("xaml".equalsIgnoreCase(extension)) {
            id = R.drawable.xaml;
        } else if ("xla".equalsIgnoreCase(extension)) {
            id = R.drawable.xla;
        } else if ("xlam".equalsIgnoreCase(extension)) {
            id = R.drawable.xlam;
        } else if ("xls".equalsIgnoreCase(extension)) {
            id = R.drawable.xls;
        } else if ("xlsb".equalsIgnoreCase(extension)) {
            id = R.drawable.xlsb;
        } else if ("xlsm".equalsIgnoreCase(extension)) {
            id = R.drawable.xlsm;
        } else if ("xlsx".equalsIgnoreCase(extension)) {
            id = R.drawable.xlsx;
        } else if ("zip".equalsIgnoreCase(extension)) {
            id = R.drawable.zip;
        } else if ("xml".equalsIgnoreCase(extension)) {
            id = R.drawable.xml;
        } else if ("xps".equalsIgnoreCase(extension)) {
            id = R.drawable.xps;
        } else if ("xsn".equalsIgnoreCase(extension)) {
            id = R.drawable.xsn;
        } else if ("zip".equalsIgnoreCase(extension)) {
            id = R.drawable.zip;
        } else if (extension != null && FileTypes.audioExtensions.contains(extension.toLowerCase())) {
            id = R.drawable.audio;
        } else if (extension != null && FileTypes.videoExtensions.contains(extension.toLowerCase()))  {
            id = R.drawable.video;
        } else if (extension != null && FileTypes.imageExtensions.contains(extension.toLowerCase())) {
            id = R.drawable.photo;
        } else {
            id = R.drawable.default_thumbnail;
        }
        
        return id;
    }

    /**
     * Builds "<size> - <date>" and drops the size part when the JSON has no "size" key; an empty
     * updated_time leaves only the size and the separator, such as "512 B - ".
     */
    public final String getSummary() {
        StringBuffer buffer;
        buffer = new StringBuffer();
        if (this.json.has("size")) {
            String value;
            long size = this.json.optLong("size");

            if (size < 1000) {
                value = size + " B";
            } else {
                // exp counts powers of 1000: 1500 gives log(1500)/log(1000) ≈ 1.06, so exp is 1,
                // the prefix is "k" and the text is "1.5 kB". A long can never reach 1000^7, so
                // exp stays within 1..6 and charAt(exp - 1) stays inside "kMGTPE".
                int exp = (int) (Math.log(size) / Math.log(1000));
                String pre = new StringBuilder().append("kMGTPE".charAt(exp - 1)).toString();
                // String.format uses the default locale, so the decimal separator may be a comma.
                value = String.format("%.1f %sB", new Object[]{Double.valueOf(((double) size) / Math.pow(1000.0, (double) exp)), pre});
            }
            buffer.append(value);
            buffer.append(" - ");
        }
        String formatted = getUpdatedTime();
        if (formatted == null || formatted.length() == 0) {
            formatted = "";
        } else {
            // Keep only the date part of a timestamp carrying a "+" offset
            String[] parts = formatted.split("\\+");
            // For example, "YYYY-MM-DDThh:mm:ss+0000" becomes "YYYY-MM-DD"; a value with no "+",
            // or with no "T" before the "+", is kept whole.
            if (parts.length > 1) {
                String dateTime = parts[0];
                if (dateTime.split("T").length > 1) {
                    formatted = dateTime.split("T")[0];
                }
            }
        }
        buffer.append(formatted);

        return buffer.toString();
    }

    public final JSONObject getJson() {
        return this.json;
    }

    /**
     * Folders and albums are the only container types; DriveManager.getItemCount reads stored
     * counts for these same two.
     */
    public final boolean isContainer() {
        return "folder".equals(getType()) || "album".equals(getType());
    }

    public final boolean isPhoto() {
        return "photo".equals(getType());
    }

}
