/*
 * Connects a Live Connect client, a local cache reached through FileDao, and downloaded files
 * under external storage's SkyDrive directory. connectAndLoad takes the client from the
 * application or starts sign-in, and loadItems fetches a listing, turns each entry into a
 * DriveItem and replaces that folder's cached children through one of three save methods chosen by
 * path. The remaining methods read the cache for lookups, photo lists, freshness and counts, open
 * local or remote items through intents, and record camera images to upload in shared preferences.
 * The three path constants double as request paths and as cached parent ids.
 */
package com.velrodex.sky.storage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.a.FileDao;
import android.support.v4.app.AppUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.velrodex.sky.R;
import com.velrodex.sky.SDAApplication;
import com.velrodex.sky.activity.AudioPlayerActivity;
import com.velrodex.sky.activity.BasicActivity;
import com.velrodex.sky.activity.EditorActivity;
import com.velrodex.sky.activity.FileListActivity;
import com.velrodex.sky.activity.ImagePagerActivity;
import com.velrodex.sky.api.DatabaseHelper;
import com.velrodex.sky.model.AlbumItem;
import com.velrodex.sky.model.DriveItem;
import com.velrodex.sky.model.FolderItem;
import com.velrodex.sky.model.PhotoItem;
import com.microsoft.live.LiveAuthClient;
import com.microsoft.live.LiveConnectClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DriveManager {
    private Context context;
    /**
     * Each instance builds its own FileDao over a new DatabaseHelper in the constructor; every
     * cache read and write below goes through it.
     */
    private FileDao fileDao;

    /**
     * Read once when the class loads; openItem and isDownloaded append "/SkyDrive/" and the item's
     * local name to it.
     */
    private static String storagePath = Environment.getExternalStorageDirectory().getPath();
    
    public DriveManager(Context myContext) {
        this.context = myContext;
        this.fileDao = new FileDao(new DatabaseHelper(myContext));
    }

    /**
     * A local copy is checked first: a .txt file opens in EditorActivity with operation 2, a file
     * without an extension raises an alert, an audio extension opens AudioPlayerActivity, and
     * anything else gets a VIEW intent typed by MimeTypeMap. Without a local copy, photos open in
     * ImagePagerActivity by id and parent, and every other item goes to confirmOpenFile with its
     * id.
     */
    public static void openItem(FileListActivity myContext, DriveItem item) {
        Intent i;
        String path = AppUtils.getLocalName(item);
        File file = new File(storagePath + "/SkyDrive/" + path);
        String extension = AppUtils.getExtension(item.getName());
        if (file.exists()) {
            if ("txt".equalsIgnoreCase(extension)) {

                i = new Intent(myContext, EditorActivity.class);
                i.putExtra("PARAM_ITEM_NAME", path);
                i.putExtra("PARAM_PATH", item.getParentId());
                i.putExtra("PARAM_ID", item.getId());
                i.putExtra("PARAM_OPERATION", 2);
                myContext.startActivity(i);
            } else if (extension.length() == 0) {
                myContext.showAlert(myContext.getString(R.string.msg_error_open_file), true);
            } else {
                // Any exception while starting the activity, such as no app handling the type, is
                // logged and shown as the no-app alert.
                try {
                    extension = extension.toLowerCase();
                    if (FileTypes.audioExtensions.contains(extension.toLowerCase())) {
                        i = new Intent(myContext, AudioPlayerActivity.class);
                        i.putExtra("PARAM_PATH", file.getPath());
                        myContext.startActivity(i);
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        // getMimeTypeFromExtension takes an extension without its dot, and the
                        // lower-cased value from the earlier steps is passed in that form.
                        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        intent.setDataAndType(Uri.fromFile(file), type);
                        myContext.startActivity(intent);
                    }
                } catch (Exception e) {
                    Log.d("SDM", e.getMessage(), e);
                    myContext.showAlert(myContext.getString(R.string.msg_error_no_app_open), true);
                }
            }
        } else if (item.getType().equals("photo")) {
            i = new Intent(myContext, ImagePagerActivity.class);
            i.putExtra("PARAM_ID", item.getId());
            i.putExtra("PARAM_PATH", item.getParentId());
            myContext.startActivity(i);
        } else {
            String fid = item.getId();
            myContext.confirmOpenFile(fid);
        }
    }

    /**
     * Clears the cached recent list, then gives every item the recent-docs path as its parent id,
     * so getChildren on that path finds them. Returns false on any exception; if addItems fails
     * after deleteChildren has run, the cleared entries stay gone.
     */
    private boolean saveRecentDocs(List items) {
        boolean inserted = false;

        try {
            // Replace the cached recent documents.
            fileDao.deleteChildren(LiveRecentFolder);
            for (DriveItem item : (List<DriveItem>)items) {
                item.setParentId(LiveRecentFolder);
            }

            fileDao.addItems(items);
            inserted = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return inserted;
    }

    // Save all the folder's items.
    private boolean saveFolder(List items, String folder) {
        boolean inserted = false;

        try {
            // Clear the folder's cached items before re-inserting them.
            fileDao.deleteChildren(folder);

            // Only when the folder is the root, compared ignoring case, is each parent id set to
            // the exact folder string. Items in other folders keep the parent_id sent by the
            // server.
            for (DriveItem item : (List<DriveItem>)items) {
                if (LiveDefaultFolder.equalsIgnoreCase(folder)) {
                    item.setParentId(folder);
                }
            }

            // Same failure rule as saveRecentDocs: an exception after deleteChildren leaves the
            // folder's cache empty and returns false.
            fileDao.addItems(items);
            inserted = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return inserted;
    }

    /**
     * Uses the same path rule as openItem; returns true only when that file exists on external
     * storage at the moment of the call.
     */
    public static boolean isDownloaded(DriveItem item) {
        String path = AppUtils.getLocalName(item);
        File file = new File(storagePath + "/SkyDrive/" + path);

        return file.exists();
    }

    /**
     * Follows the saveRecentDocs pattern, keyed to the shared-items path.
     */
    private boolean saveSharedItems(List items) {
        boolean inserted = false;
        
        try {
            // Replace the cached shared items.
            fileDao.deleteChildren(LiveSharedFolder);

            for (DriveItem item : (List<DriveItem>)items) {
                item.setParentId(LiveSharedFolder);
            }

            fileDao.addItems(items);
            inserted = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return inserted;
    }

    public final DriveItem findItem(String name, String parent) {
        return this.fileDao.findItem(name, parent);
    }

    public final List getChildren(String path) {
        return this.fileDao.getChildren(path);
    }

    /**
     * With a connected client, items load immediately. Otherwise sign-in starts and AuthListener
     * continues from there, after postDone(true) has already been called. Sign-in needs a
     * FileListActivity; any other context throws ClassCastException there, which ends in
     * postDone(false).
     */
    public final void connectAndLoad(BasicActivity myContext, String parent) {
        try {
            SDAApplication app = (SDAApplication) myContext.getApplication();
            LiveConnectClient liveClient = app.getConnectClient();
            if (liveClient != null) {
                // On this branch postDone is not called here, and loadItems returns nothing, so
                // its failures stay inside it.
                loadItems(liveClient, parent);
            } else {
                FileListActivity activity = (FileListActivity) myContext;
                LiveAuthClient authClient = new LiveAuthClient(myContext, "YOUR_LIVE_CLIENT_ID");
                myContext.postDone(true);
                authClient.initialize(Arrays.asList(LiveScopes.scopes), new AuthListener(myContext, app, authClient, activity));
                return;
            }
        } catch (Exception e) {
            Log.e("SDM", e.getMessage());
            myContext.postDone(false);
        }
    }
    
    /**
     * Fetches one listing and replaces the cached children of path. The recent-docs path is
     * requested as it is, and any other path gets "/files" appended, so "me/skydrive" becomes
     * "me/skydrive/files". A response with an "error" key, or any exception, such as a missing
     * "data" array, leaves the cache untouched.
     */
    public final void loadItems(LiveConnectClient client, String path) {
        boolean status = false;
        try {
            String callPath;
            if (LiveRecentFolder.equals(path)) {
                callPath = path;
            } else {
                callPath = path + "/files";
            }
            
            JSONObject response = client.get(callPath).getResult();
            
            List items = new ArrayList<DriveItem>();
            if (response.has("error")) {
                status = false;
            } else {
                status = true;
            }
            if (status) {
                JSONArray data = response.optJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    items.add(DriveItem.fromJson(data.optJSONObject(i)));
                }
                // Recent and shared listings go to their own save methods, which give each item
                // that path as its parent id; every other path goes to saveFolder.
                if (LiveRecentFolder.equals(path)) {
                    saveRecentDocs(items);
                } else if (LiveSharedFolder.equals(path)) {
                    saveSharedItems(items);
                } else {
                    saveFolder(items, path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public final boolean saveItem(DriveItem item) {
    	return this.fileDao.addItem(item);
    }

    /**
     * Posts a folder named "uploadFolder" under the root and caches the returned item with the
     * root as its parent. Returns true when the response has no "error" key, even if caching fails
     * afterwards; an exception before that point gives false.
     */
    public final boolean createUploadFolder(LiveConnectClient client) {
        JSONObject data = new JSONObject();
        boolean status = false;
        try {
            JSONObject response;
            data.put("name", "uploadFolder");
            response = client.post("me/skydrive", data).getResult();
            if (response.has("error")) {
                status = false;
            } else {
                status = true;
            }
            if (status) {
                DriveItem newItem = DriveItem.fromJson(response);
                newItem.setParentId("me/skydrive");
                this.saveItem(newItem);
            }
        } catch (Exception e) {
            Log.e("SDM", e.getMessage(), e);
        }
        return status;
    }

    public final DriveItem getItemById(String id) {
        return this.fileDao.findById(id);
    }
    public final DriveItem findRootItem(String name) {
        return this.fileDao.findRootItem(name);
    }
    /**
     * Keeps the cached children whose type is exactly "photo", in the order getChildren returns
     * them, and casts each one to PhotoItem.
     */
    public final List getPhotos(String path) {
        List result = new ArrayList();
        for (DriveItem item : (List<DriveItem>) getChildren(path)) {
            if (item.getType().equals("photo")) {
                result.add((PhotoItem) item);
            }
        }
        return result;
    }

    /**
     * A refresh is needed when findNewestChild finds nothing, when that child's thumbnail value is
     * not a parsable number, or when more than 14,400,000 ms have passed since that time; a gap of
     * exactly 14,400,000 ms still counts as fresh.
     */
    public final boolean needsRefresh(String folderId) {
        boolean refresh = true;
        try {
            DriveItem item = this.fileDao.findNewestChild(folderId);
            if (item != null) {
                long storedTime = Long.valueOf(item.getThumbnail()).longValue();
                long currentTime = new Date().getTime();
                // Cached data stays fresh for four hours.
                if (currentTime - storedTime <= 14400000L) {
                    refresh = false;
                } else {
                    refresh = true;
                }
            }
            return refresh;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * An unknown id gives 1, a cached folder or album gives its stored count, any other type gives
     * 0, and an exception is logged and gives 0.
     */
    public final int getItemCount(String itemId) {
        int count = 0;
        try {
            DriveItem item = this.fileDao.findById(itemId);
            if (item == null) {
                count = 1;
            } else if ("folder".equals(item.getType())) {
                count = ((FolderItem) item).getCount();
            } else if ("album".equals(item.getType())) {
                count = ((AlbumItem) item).getCount();
            }
        } catch (Exception e) {
            Log.e("SDM", e.getMessage());
        }
        return count;
    }

    public final boolean deleteCachedItem(String itemId) {
        return this.fileDao.deleteItem(itemId);
    }

    /**
     * Walks the files FileUtils lists under external storage's DCIM folder and queues each path
     * that is not recorded in the "camera_upload" preferences and has no matching cached item
     * under parentId. A queued path is written to "camera_upload_temp" as both key and value, so a
     * rescan overwrites the entry instead of adding another. Returns true only when at least one
     * path was queued; a missing DCIM folder gives false.
     */
    public final boolean queueCameraUploads(String parentId) {
        boolean inserted = false;
        SharedPreferences savePrefs = context.getSharedPreferences("camera_upload", Context.MODE_PRIVATE);
        SharedPreferences tempPrefs = context.getSharedPreferences("camera_upload_temp", Context.MODE_PRIVATE);

        File cameraDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM");
        
        if (cameraDir.exists()) {
            inserted = false;

            for (File image : (List<File>) FileUtils.listFiles(cameraDir.getAbsolutePath())) {
                boolean queue = false;
                if (!savePrefs.contains(image.getAbsolutePath())) {
                    DriveItem item = findItem(image.getName(), parentId);
                    // A cached item counts only when its parent id equals parentId exactly;
                    // otherwise the file is queued.
                    if (item == null || !item.getParentId().equals(parentId)) {
                        queue = true;
                    }
                }
                if (queue) {
                    tempPrefs.edit().putString(image.getAbsolutePath(), image.getAbsolutePath()).commit();
                    inserted = true;
                }
            }
            tempPrefs.edit().commit();
        }

        return inserted;
    }

    /**
     * Root listing path, also stored as the parent id of the created upload folder.
     */
    private static final String LiveDefaultFolder = "me/skydrive";

    /**
     * Recent-documents path; loadItems requests it without "/files", and its items are cached with
     * this path as their parent id.
     */
    private static final String LiveRecentFolder = "me/skydrive/recent_docs";

    /**
     * Shared-items path; its listing is requested with "/files" appended, and its items are cached
     * with this path as their parent id.
     */
    private static final String LiveSharedFolder = "me/skydrive/shared";
}
