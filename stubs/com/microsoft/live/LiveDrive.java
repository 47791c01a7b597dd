// Stand-in for the Live SDK's drive server: a folder on this machine, named by system properties, is the user's drive.
package com.microsoft.live;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings (Java system properties): live.drive (the drive folder, default java.io.tmpdir/live-drive),
 * live.shared (a folder listed as shared items, default none), live.user (the user's name, default
 * "Drive User"), live.quota (bytes, default 5 GiB).
 *
 * Ids: "me/skydrive" is the drive's root and "me/skydrive/shared" the shared root; an item is
 * "folder_" or "file_" followed by the hex of the UTF-8 bytes of its path under its root ("/"
 * between names), with "shared_" in front for items under the shared root. Ids hold no "/" and no
 * ".". Items right under a root carry that root's path as parent_id. An item renamed or moved keeps its
 * id, as on the drive (for the life of the process); a new item at the path it left takes that id
 * plus "_" and a number.
 */
final class LiveDrive {
    static final String ROOT = "me/skydrive";
    static final String SHARED = "me/skydrive/shared";
    static final String RECENT = "me/skydrive/recent_docs";

    private static final List<String> PHOTO = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp");
    private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "ogg", "m4a", "wma", "aac");
    private static final List<String> VIDEO = Arrays.asList("mp4", "avi", "3gp", "wmv", "mkv");

    /** Ids kept by renamed or moved items, by drive folder: id -> file. */
    private static final Map<File, Map<String, File>> KEPT = new HashMap<File, Map<String, File>>();

    private LiveDrive() {
    }

    static File root() {
        String path = System.getProperty("live.drive");
        File dir = path == null || path.length() == 0
                ? new File(System.getProperty("java.io.tmpdir"), "live-drive") : new File(path);
        dir = dir.getAbsoluteFile();
        dir.mkdirs();
        return dir;
    }

    /** The shared folder, or null when none is set. */
    static File sharedRoot() {
        String path = System.getProperty("live.shared");
        return path == null || path.length() == 0 ? null : new File(path).getAbsoluteFile();
    }

    static String user() {
        return System.getProperty("live.user", "Drive User");
    }

    static long quota() {
        try {
            return Long.parseLong(System.getProperty("live.quota", "").trim());
        } catch (NumberFormatException e) {
            return 5L * 1024 * 1024 * 1024;
        }
    }

    /** The file or folder an id or root path names, or null when there is none. */
    static synchronized File find(String id) {
        if (kept().containsKey(id)) {
            return kept().get(id).exists() ? kept().get(id) : null;
        }
        if (ROOT.equals(id)) {
            return root();
        }
        if (SHARED.equals(id)) {
            File shared = sharedRoot();
            return shared != null && shared.isDirectory() ? shared : null;
        }
        File base = root();
        String rest = id;
        if (rest.startsWith("shared_")) {
            base = sharedRoot();
            rest = rest.substring("shared_".length());
        }
        boolean folder;
        if (rest.startsWith("folder_")) {
            folder = true;
            rest = rest.substring("folder_".length());
        } else if (rest.startsWith("file_")) {
            folder = false;
            rest = rest.substring("file_".length());
        } else {
            return null;
        }
        String relative = unhex(rest);
        if (base == null || relative == null || relative.length() == 0) {
            return null;
        }
        for (String part : relative.split("/", -1)) {
            if (!validName(part)) {
                return null;
            }
        }
        File file = new File(base, relative);
        return file.exists() && file.isDirectory() == folder ? file : null;
    }

    /** A name the drive accepts for one item: not empty, no separator, not "." or "..". */
    static boolean validName(String name) {
        return name != null && name.length() > 0 && name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && !name.equals(".") && !name.equals("..");
    }

    static boolean isRoot(File file) {
        return file.equals(root()) || file.equals(sharedRoot());
    }

    /** The root a file lies under: the shared folder when its path is inside it, else the drive. */
    private static File baseOf(File file) {
        File shared = sharedRoot();
        if (shared != null && (file.equals(shared) || file.getPath().startsWith(shared.getPath() + File.separator))) {
            return shared;
        }
        return root();
    }

    static synchronized String idOf(File file) {
        for (Map.Entry<String, File> kept : kept().entrySet()) {
            if (kept.getValue().equals(file)) {
                return kept.getKey();
            }
        }
        File base = baseOf(file);
        boolean shared = !base.equals(root());
        if (file.equals(base)) {
            return shared ? SHARED : ROOT;
        }
        String relative = file.getPath().substring(base.getPath().length() + 1).replace(File.separatorChar, '/');
        // The service's own ids take a form like "folder.<owner>!<number>" with dots in them, so
        // code that splits a real id into parts finds no such parts here.
        String id = (shared ? "shared_" : "") + (file.isDirectory() ? "folder_" : "file_") + hex(relative);
        String own = id;
        for (int n = 1; kept().containsKey(own); n++) {
            own = id + "_" + n;
        }
        if (!own.equals(id)) {
            kept().put(own, file);
        }
        return own;
    }

    /** After a rename or move: the item keeps the id it had. */
    static synchronized void keep(String id, File file) {
        kept().values().removeAll(Collections.singleton(file));
        kept().put(id, file);
    }

    private static Map<String, File> kept() {
        if (!KEPT.containsKey(root())) {
            KEPT.put(root(), new HashMap<String, File>());
        }
        return KEPT.get(root());
    }

    /** The item object the app reads (id, name, parent_id, type, updated_time, size, count, shared_with, photo sources). */
    static JSONObject item(File file) throws JSONException {
        JSONObject item = new JSONObject();
        String type = typeOf(file);
        item.put("id", idOf(file));
        item.put("name", file.getName());
        item.put("parent_id", isRoot(file) ? null : idOf(file.getParentFile()));
        item.put("type", type);
        item.put("updated_time", time(file.lastModified()));
        item.put("size", sizeOf(file));
        if (file.isDirectory()) {
            String[] names = file.list();
            item.put("count", names == null ? 0 : names.length);
        }
        JSONObject sharedWith = new JSONObject();
        sharedWith.put("access", baseOf(file).equals(root()) ? "Just me" : "Shared");
        item.put("shared_with", sharedWith);
        if ("photo".equals(type)) {
            String source = "file://" + file.getAbsolutePath();
            item.put("source", source);
            JSONArray images = new JSONArray();
            images.put(new JSONObject().put("type", "thumbnail").put("source", source));
            images.put(new JSONObject().put("type", "normal").put("source", source));
            item.put("images", images);
        }
        return item;
    }

    /** {"data": [...]} with the items of a folder, by name; a null folder gives an empty list. */
    static JSONObject list(File folder) throws JSONException {
        List<File> files = new ArrayList<File>();
        File[] children = folder == null ? null : folder.listFiles();
        if (children != null) {
            files.addAll(Arrays.asList(children));
        }
        Collections.sort(files, new Comparator<File>() {
            public int compare(File a, File b) {
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        return data(files);
    }

    /** {"data": [...]} with every file of the drive, newest first. */
    static JSONObject recent() throws JSONException {
        // Lists every file of the drive of any age and none from the shared folder, where the
        // service returns only recently used documents.
        List<File> files = new ArrayList<File>();
        collectFiles(root(), files);
        Collections.sort(files, new Comparator<File>() {
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return data(files);
    }

    private static JSONObject data(List<File> files) throws JSONException {
        JSONArray data = new JSONArray();
        for (File file : files) {
            data.put(item(file));
        }
        return new JSONObject().put("data", data);
    }

    private static void collectFiles(File folder, List<File> files) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collectFiles(child, files);
            } else {
                files.add(child);
            }
        }
    }

    static long sizeOf(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    static String typeOf(File file) {
        if (file.isDirectory()) {
            return "folder";
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
        if (PHOTO.contains(extension)) {
            return "photo";
        } else if (AUDIO.contains(extension)) {
            return "audio";
        } else if (VIDEO.contains(extension)) {
            return "video";
        }
        return "file";
    }

    /** An answer holding an "error" object, as the server sends for a missing item or a name clash. */
    static JSONObject error(String code, String message) {
        try {
            return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static String message(JSONObject result) {
        JSONObject error = result.optJSONObject("error");
        return error == null ? "" : error.optString("message");
    }

    static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /** Listeners are called on the main thread, whichever thread the request came from. */
    static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static String time(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    private static String hex(String text) {
        StringBuilder builder = new StringBuilder();
        try {
            for (byte b : text.getBytes("UTF-8")) {
                builder.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }

    private static String unhex(String hex) {
        if (hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            bytes[i] = (byte) (high * 16 + low);
        }
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
