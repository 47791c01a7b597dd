/*
 * Drives the file browser through whole user sessions under Robolectric. Before each test, two
 * temporary trees are built: one is handed to the app as live.drive and the other as live.shared.
 * The host then boots and signs in, and that leaves a FileListActivity on top. The StartApp host
 * takes text commands such as clicks, menu picks, back, nav and dialog buttons, and returns the
 * activity then on top. Assertions read the list and grid adapters, the views, the
 * skydrive_setting preferences and the location line through small helpers.
 */
package com.velrodex.sky.activity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.velrodex.sky.R;
import com.velrodex.sky.StartApp;
import com.velrodex.sky.api.DatabaseHelper;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Browse the drive in FileListActivity and open its files. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.HostContext.class)
public class BrowseTest {
    /**
     * A new host per test instance, so every test boots its own app.
     */
    private final StartApp host = new StartApp();
    /**
     * Kept so tests can add or delete drive files after sign-in and so see when the browser
     * reloads.
     */
    private File drive;
    /**
     * Reassigned in one test when a second browser is opened on a folder.
     */
    private FileListActivity list;

    @Before
    public void setUp() throws Exception {
        // Both properties are set before boot and sign-in, which then list these trees.
        drive = Files.createTempDirectory("drive").toFile();
        File shared = Files.createTempDirectory("shared").toFile();
        System.setProperty("live.drive", drive.getPath());
        System.setProperty("live.shared", shared.getPath());
        // The root ends up holding two folders and two files, and is expected in the order
        // Documents, Music, pic.png, report.pdf: folders first, then files by name.
        write(drive, "Documents/notes.txt", "hello notes");
        write(drive, "Documents/Sub/deep.txt", "deep");
        write(drive, "Music/song.mp3", "0123456789abcdef");
        write(drive, "report.pdf", "%PDF-1.4");
        write(shared, "Team/t.txt", "t");
        write(shared, "plan.txt", "plan");
        // A solid 64x48 PNG, so the thumbnail test can compare its centre pixel with this same
        // colour.
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 40, 40));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new File(drive, "pic.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Booting with null gives no device folder; the tests that need a local copy write it
        // under external storage themselves.
        host.boot(null);
        list = (FileListActivity) host.perform("click ng_login");
    }

    @After
    public void tearDown() {
        System.clearProperty("live.shared");
    }

    /**
     * Makes the parent folders first so nested paths such as Documents/Sub/deep.txt work; an
     * existing file is overwritten.
     */
    private static void write(File root, String path, String text) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
    }

    /**
     * Names in adapter order, so the assertions check the sort order as well as the content.
     */
    private List<String> listed() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.listAdapter.getCount(); i++) names.add(list.listAdapter.getFileItem(i).getName());
        return names;
    }

    private List<String> grid() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.gridAdapter.getCount(); i++) names.add(list.gridAdapter.itemAt(i).getName());
        return names;
    }

    /**
     * isShown is true only when the view and every ancestor are visible, so a view hidden through
     * its parent also counts as not shown.
     */
    private boolean shown(int id) {
        return list.findViewById(id).isShown();
    }

    private String location() {
        return ((TextView) list.findViewById(R.id.fl_location)).getText().toString();
    }

    /** The row of the list showing an item, as the screen holds it. */
    private View row(String name) {
        // Only the rows the ListView has laid out are searched, and a name with no row fails the
        // test through an AssertionError.
        ViewGroup lv = (ViewGroup) list.findViewById(R.id.file_list);
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView t = (TextView) lv.getChildAt(i).findViewById(R.id.fli_name);
            if (t != null && name.equals(t.getText().toString())) return lv.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void signingInListsTheRootAndTheGridShowsItToo() throws Exception {
        // At the root, sign-in shows list mode and hides the Up button.
        assertEquals(Arrays.asList("Documents", "Music", "pic.png", "report.pdf"), listed());
        assertTrue(shown(R.id.file_list) && !shown(R.id.file_gridview) && !shown(R.id.button_up));

        host.perform("menu Grid");
        assertEquals(Arrays.asList("Documents", "Music", "pic.png", "report.pdf"), grid());
        assertTrue(shown(R.id.file_gridview) && !shown(R.id.file_list));
        // The default passed to getInt is the opposite of the expected value (0 here, 1 below), so
        // a missing SHOW_MODE key cannot pass.
        assertEquals(1, list.getSharedPreferences("skydrive_setting", 0).getInt("SHOW_MODE", 0));

        host.perform("menu List");
        assertTrue(shown(R.id.file_list) && !shown(R.id.file_gridview));
        assertEquals(0, list.getSharedPreferences("skydrive_setting", 0).getInt("SHOW_MODE", 1));
    }

    @Test
    public void rowsShowCountBadgesPhotoThumbnailsAndTheDownloadedMark() throws Exception {
        // The count badge is the second child of the icon's parent; Documents shows 2 because it
        // holds Sub and notes.txt.
        assertEquals("2", ((TextView) ((ViewGroup) row("Documents").findViewById(R.id.fli_icon).getParent()).getChildAt(1)).getText().toString());
        Bitmap thumb = ((BitmapDrawable) ((ImageView) row("pic.png").findViewById(R.id.fli_icon)).getDrawable()).getBitmap();
        assertEquals(Color.rgb(200, 40, 40), thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2));
        // Not yet downloaded, the mark is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, row("report.pdf").findViewById(R.id.fli_downloaded).getVisibility());

        // A local copy is made by writing one byte where the app keeps downloads: SkyDrive/ under
        // external storage, named by AppUtils.getLocalName. Switching to Grid and back rebuilds
        // the rows so the mark is checked again.
        File local = new File(Environment.getExternalStorageDirectory(), "SkyDrive/" + android.support.v4.app.AppUtils.getLocalName(list.driveManager.findItem("report.pdf", "me/skydrive")));
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), new byte[1]);
        host.perform("menu Grid");
        host.perform("menu List");
        assertEquals(View.VISIBLE, row("report.pdf").findViewById(R.id.fli_downloaded).getVisibility());
    }

    @Test
    public void foldersOpenFromListAndGridAndUpAndBackReturn() throws Exception {
        host.perform("click Documents");
        assertEquals(Arrays.asList("Sub", "notes.txt"), listed());
        assertEquals("SkyDrive://Documents", location());
        assertTrue(shown(R.id.button_up) && shown(R.id.fl_location));

        host.perform("click Sub");
        assertEquals(Arrays.asList("deep.txt"), listed());
        assertEquals("SkyDrive://Documents/Sub", location());

        host.perform("click Up");
        assertEquals(Arrays.asList("Sub", "notes.txt"), listed());
        assertEquals("SkyDrive://Documents", location());

        // Back from Documents returns to the root, whose id is me/skydrive.
        host.perform("back");
        assertEquals("me/skydrive", list.rootFolder);
        assertEquals(4, listed().size());
        assertFalse(shown(R.id.button_up) || shown(R.id.fl_location));

        host.perform("menu Grid");
        // Item 0 of the grid is Documents, since the grid keeps the list's order.
        host.perform("item file_gridview 0");
        assertEquals(Arrays.asList("Sub", "notes.txt"), grid());
        host.perform("back");
        assertEquals(Arrays.asList("Documents", "Music", "pic.png", "report.pdf"), grid());
    }

    @Test
    public void openedOnAFolderItListsItAndUpAndBackLeadOut() throws Exception {
        host.perform("click Documents");
        // After opening Documents, rootFolder holds that folder's id, so Sub is looked up under
        // it; a second browser is then opened straight on Sub through PARAM_PATH.
        String sub = list.driveManager.findItem("Sub", list.rootFolder).getId();
        list = (FileListActivity) host.perform("open FileListActivity PARAM_PATH=" + sub);
        assertEquals(Arrays.asList("deep.txt"), listed());
        // Up from Sub still leads to Documents and back then to the four-entry root, though this
        // browser was opened on Sub.
        host.perform("click Up");
        assertEquals(Arrays.asList("Sub", "notes.txt"), listed());
        host.perform("back");
        assertEquals(4, listed().size());
    }

    @Test
    public void broadcastsOfOtherAppsUnderTheServicesActionsReachNoScreen() throws Exception {
        // All four actions are sent from the browser's context. "wait" must still return the same
        // browser with an unchanged listing.
        for (String action : new String[] { "SERVICE_SYNC_REFRESH", "SERVICE_NAME_CONNECT", "SERVICE_NAME_BASIC", "SERVICE_NAME_OPEN" }) {
            list.sendBroadcast(new Intent(action));
        }
        assertSame(list, host.perform("wait"));
        assertEquals(Arrays.asList("Documents", "Music", "pic.png", "report.pdf"), listed());
    }

    @Test
    public void backAtARootAsksBeforeLeavingTheBrowser() throws Exception {
        // Back at the root opens a question; the negative button keeps the browser at the root.
        host.perform("back");
        assertSame(list, host.perform("button negative"));
        assertEquals("me/skydrive", list.rootFolder);
        // The shared root counts as a root too: back asks there, and the positive button finishes
        // the browser.
        host.perform("nav 2");
        host.perform("back");
        host.perform("button positive");
        assertTrue(list.isFinishing());
    }

    @Test
    public void recentAndSharedSwitchTheRootAndUpLeadsBackToTheSharedRoot() throws Exception {
        // Recent lists every drive file from all folders at one level, but none of the shared
        // files. Its order is not asserted, so the names are sorted before comparing.
        host.perform("nav 1");
        assertEquals("me/skydrive/recent_docs", list.rootFolder);
        List<String> recent = listed();
        java.util.Collections.sort(recent);
        assertEquals(Arrays.asList("deep.txt", "notes.txt", "pic.png", "report.pdf", "song.mp3"), recent);

        host.perform("nav 2");
        assertEquals(Arrays.asList("Team", "plan.txt"), listed());
        host.perform("click Team");
        assertEquals(Arrays.asList("t.txt"), listed());
        // Up from Team lands on the shared root, and there Up is hidden as at the drive root.
        host.perform("click Up");
        assertEquals("me/skydrive/shared", list.rootFolder);
        assertFalse(shown(R.id.button_up));

        host.perform("nav 0");
        assertEquals(4, listed().size());
    }

    @Test
    public void aFreshCacheIsShownAndPullOrMenuRefreshReloadsFromTheDrive() throws Exception {
        // Written after sign-in, so only a reload from the drive can show it.
        write(drive, "new1.txt", "1");
        host.perform("nav 0");
        assertFalse(listed().contains("new1.txt")); // listed less than four hours ago: from the cache

        // A pull on the list reloads from the drive even though the cache is fresh.
        host.perform("pull file_list");
        assertTrue(listed().contains("new1.txt"));

        write(drive, "new2.txt", "2");
        host.perform("menu Refresh");
        assertTrue(listed().contains("new2.txt"));
        assertNull(list.menuItem.getActionView()); // the spinner is off once loaded

        list.app.setConnectClient(null); // as after a restart: the load signs in (AuthListener) first
        write(drive, "new4.txt", "4");
        host.perform("menu Refresh");
        assertTrue(listed().contains("new4.txt"));
        assertNull(list.menuItem.getActionView());

        write(drive, "new3.txt", "3");
        // The cached root rows get a meta time 14400000 ms (four hours) plus 60000 ms (one minute)
        // back, just past the limit. The next nav 0 therefore reloads and sees new3.txt.
        DatabaseHelper db = new DatabaseHelper(list);
        db.getWritableDatabase().execSQL("update FILES set meta=? where parent=?",
                new Object[] { System.currentTimeMillis() - 14400000L - 60000L, "me/skydrive" });
        db.close();
        host.perform("nav 0");
        assertTrue(listed().contains("new3.txt"));
    }

    @Test
    public void aPhotoOpensThePagerAndOtherFilesDownloadThenOpen() throws Exception {
        // A photo opens ImagePagerActivity at once, with no download question.
        Activity pager = host.perform("click pic.png");
        assertTrue(pager instanceof ImagePagerActivity);
        host.perform("back");

        Files.delete(new File(drive, "report.pdf").toPath()); // gone from the drive since it was listed
        // A file with no local copy asks first, and the positive button starts the download.
        host.perform("click report.pdf");
        host.perform("button positive");
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()); // the failed copy opens nothing
        write(drive, "report.pdf", "%PDF-1.4");
        host.perform("click report.pdf");
        // The host throws an AssertionError when an intent leaves the app. If no intent leaves,
        // fail's own AssertionError is caught here, but its message lacks the VIEW action, so the
        // check below still fails.
        try {
            host.perform("button positive");
            fail("no VIEW intent");
        } catch (AssertionError e) {
            assertTrue(e.getMessage(), e.getMessage().contains("act=android.intent.action.VIEW") && e.getMessage().contains("application/pdf"));
        }
        // The local copy holds exactly the drive's bytes.
        File local = new File(Environment.getExternalStorageDirectory(), "SkyDrive/" + android.support.v4.app.AppUtils.getLocalName(list.driveManager.findItem("report.pdf", "me/skydrive")));
        assertEquals("%PDF-1.4", new String(Files.readAllBytes(local.toPath()), "UTF-8"));
    }

    @Test
    public void downloadsThatCannotStartCloseTheirDialog() throws Exception {
        host.perform("click pic.png");
        // Going offline after the pager opens makes its share download unable to start, and its
        // dialog must be closed.
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) list.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null); // offline
        host.perform("click pii_share");
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        host.perform("back");
        // The same holds for a DownloadFileTask started directly with report.pdf's id; "wait" lets
        // the task run.
        new DownloadFileTask(list).execute(new String[] { list.driveManager.findItem("report.pdf", "me/skydrive").getId() });
        host.perform("wait");
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void downloadedTextOpensInTheEditorAndAudioInThePlayer() throws Exception {
        host.perform("click Documents");
        host.perform("click notes.txt");
        // The first open asks and downloads, then opens EditorActivity with the file's text; trim
        // allows for trailing whitespace.
        Activity editor = host.perform("button positive");
        assertTrue(editor instanceof EditorActivity);
        assertEquals("hello notes", ((TextView) editor.findViewById(R.id.editor)).getText().toString().trim());
        host.perform("back");
        // With the local copy now present, a second click opens the editor without a dialog; the
        // same then holds for audio in AudioPlayerActivity.
        assertTrue(host.perform("click notes.txt") instanceof EditorActivity); // downloaded: no question
        host.perform("back");

        host.perform("click Up");
        host.perform("click Music");
        host.perform("click song.mp3");
        assertTrue(host.perform("button positive") instanceof AudioPlayerActivity);
        host.perform("back");
        assertTrue(host.perform("click song.mp3") instanceof AudioPlayerActivity);
    }
}
