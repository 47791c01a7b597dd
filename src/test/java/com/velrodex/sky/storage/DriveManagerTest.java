/*
 * Tests DriveManager's item cache and its calls on a drive, which is a temporary folder named by
 * live.drive. Cache tests save DriveItems built from JSON and read them back by parent, id and
 * name. The other tests sign in through the Live SDK classes for a LiveConnectClient, then load a
 * folder's listing into the cache or create the upload folder.
 */
package com.velrodex.sky.storage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import com.microsoft.live.LiveAuthException;
import com.microsoft.live.LiveAuthListener;
import com.microsoft.live.LiveAuthClient;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveStatus;
import com.velrodex.sky.model.DriveItem;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The FILES cache (FileDao over DatabaseHelper and the asset) and DriveManager's calls on the drive. */
@RunWith(RobolectricTestRunner.class)
public class DriveManagerTest {
    private File drive;
    private DriveManager manager;

    @Before
    public void setUp() throws Exception {
        drive = Files.createTempDirectory("drive").toFile();
        System.setProperty("live.drive", drive.getPath());
        manager = new DriveManager(RuntimeEnvironment.getApplication());
    }

    private static DriveItem item(String id, String name, String type, String parent) throws Exception {
        // Every item gets the same update time and a size of 3; the parent is set apart from the
        // JSON.
        DriveItem item = DriveItem.fromJson(new JSONObject().put("id", id).put("name", name).put("type", type)
                .put("updated_time", "2026-12-01T10:00:00+0000").put("size", 3));
        item.setParentId(parent);
        return item;
    }

    private LiveConnectClient signIn() {
        // A one-slot array lets the anonymous listener hand the session back to this method.
        final LiveConnectSession[] session = new LiveConnectSession[1];
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        new LiveAuthClient(activity, "YOUR_LIVE_CLIENT_ID").login(activity, Arrays.asList(LiveScopes.scopes), new LiveAuthListener() {
            public void onAuthComplete(LiveStatus status, LiveConnectSession s, Object state) { session[0] = s; }
            public void onAuthError(LiveAuthException e, Object state) { }
        });
        // Login completes on the main looper; idling it runs the callback, so session[0] is set
        // before the client is built.
        shadowOf(Looper.getMainLooper()).idle();
        return new LiveConnectClient(session[0]);
    }

    @Test
    public void cacheStoresItemsAndGivesThemBackByParentIdAndName() throws Exception {
        assertTrue(manager.saveItem(item("file_1", "a.txt", "file", "me/skydrive")));
        assertTrue(manager.saveItem(item("folder_2", "Docs", "folder", "me/skydrive")));
        assertTrue(manager.saveItem(item("file_3", "b.txt", "file", "folder_2")));

        List children = manager.getChildren("me/skydrive");
        // Only direct children count: b.txt under folder_2 is not among the root's two.
        assertEquals(2, children.size());
        assertEquals("b.txt", manager.getItemById("file_3").getName());
        assertEquals("folder_2", manager.findItem("b.txt", "folder_2").getParentId());
        // findItem matches the name only within the given parent.
        assertNull(manager.findItem("b.txt", "me/skydrive"));
    }

    @Test
    public void loadItemsCachesTheDrivesListing() throws Exception {
        new File(drive, "Music").mkdir();
        Files.write(new File(drive, "notes.txt").toPath(), "hi".getBytes("UTF-8"));

        // Lists the drive's root into the cache: one folder and one file.
        manager.loadItems(signIn(), "me/skydrive");

        List children = manager.getChildren("me/skydrive");
        assertEquals(2, children.size());
        assertNotNull(manager.findItem("notes.txt", "me/skydrive"));
        assertTrue(manager.findItem("Music", "me/skydrive").isContainer());
    }

    @Test
    public void createUploadFolderMakesTheFolderInTheDrive() {
        assertTrue(manager.createUploadFolder(signIn()));
        assertTrue(new File(drive, "uploadFolder").isDirectory());
        assertNotNull(manager.findItem("uploadFolder", "me/skydrive"));
        // A second call gives false once uploadFolder exists.
        assertFalse(manager.createUploadFolder(signIn()));
    }
}
