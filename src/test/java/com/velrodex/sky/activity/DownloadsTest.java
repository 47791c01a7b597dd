/*
 * Tests the Downloads screen, which lists the files in the device's SkyDrive folder, opens them
 * and deletes them after asking. Each test first points live.drive at an empty temporary folder,
 * so sign-in has a drive to list. The host is booted with a prepared device folder or with null
 * for none. The last test opens HomeActivity by name and checks only that its layout is there.
 */
package com.velrodex.sky.activity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;
import com.velrodex.sky.R;
import com.velrodex.sky.StartApp;
import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Downloads: the device's SkyDrive folder, opened (audio in the player, others outside) and deleted after asking. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartApp.HostContext.class)
public class DownloadsTest {
    private final StartApp host = new StartApp();

    @Before
    public void setUp() throws Exception {
        System.setProperty("live.drive", Files.createTempDirectory("drive").toString());
    }

    @Test
    public void listsOpensAndDeletesLocalFiles() throws Exception {
        File device = Files.createTempDirectory("device").toFile();
        new File(device, "SkyDrive").mkdirs();
        // Two files, 32000 zero bytes as audio and a short text, so the list has two rows.
        Files.write(new File(device, "SkyDrive/tune.mp3").toPath(), new byte[32000]);
        Files.write(new File(device, "SkyDrive/readme.txt").toPath(), "hi".getBytes());
        host.boot(device);
        host.perform("click ng_login");
        host.perform("click home");
        Activity a = host.perform("click Downloads");
        assertTrue(a instanceof DownloadsActivity);
        ListView list = (ListView) a.findViewById(R.id.download_list);
        assertEquals(2, list.getCount());

        // Audio opens in the app's own player, with PARAM_PATH set to the absolute path under
        // external storage.
        Activity player = host.perform("click tune.mp3");
        assertTrue(String.valueOf(player), player instanceof AudioPlayerActivity);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "SkyDrive/tune.mp3").getPath(),
                player.getIntent().getStringExtra("PARAM_PATH"));
        host.perform("back");
        // Other files leave the app. The host reports that as an AssertionError starting "outside
        // intent" with a VIEW action and the text/plain type; (?s) lets .* cross line breaks.
        try {
            host.perform("click readme.txt");
            fail("a text file goes to another app");
        } catch (AssertionError e) {
            assertTrue(e.getMessage(), e.getMessage().matches("(?s)outside intent.*act=android.intent.action.VIEW.*typ=text/plain.*"));
        }

        // the first row's delete button asks; Cancel keeps the file, OK deletes it
        String first = ((TextView) list.getChildAt(0).findViewById(R.id.oli_name)).getText().toString();
        File file = new File(Environment.getExternalStorageDirectory(), "SkyDrive/" + first);
        host.perform("click oli_cancel");
        host.perform("button negative");
        assertTrue(file.exists());
        host.perform("click oli_cancel");
        host.perform("button positive");
        assertFalse(file.exists());
        // After the delete, one row is left and it is the other file.
        assertEquals(1, list.getCount());
        assertNotEquals(first, ((TextView) list.getChildAt(0).findViewById(R.id.oli_name)).getText().toString());
    }

    /** Before any download the device has no SkyDrive folder: the finished tab and Downloads are empty. */
    @Test
    public void noDownloadFolderYetListsNothing() throws Exception {
        // With no device folder, Transfers still opens and Downloads lists nothing.
        host.boot(null);
        host.perform("click ng_login");
        host.perform("click home");
        assertTrue(host.perform("click Transfers") instanceof TransferActivity);
        host.perform("click home");
        Activity a = host.perform("click Downloads");
        assertEquals(0, ((ListView) a.findViewById(R.id.download_list)).getCount());
    }

    @Test
    public void aFileNoAppTakesLeavesTheListUp() throws Exception {
        File device = Files.createTempDirectory("device").toFile();
        new File(device, "SkyDrive").mkdirs();
        Files.write(new File(device, "SkyDrive/data.xyz").toPath(), "x".getBytes());
        host.boot(device);
        host.perform("click ng_login");
        host.perform("click home");
        host.perform("click Downloads");
        // With checkActivities(true), Robolectric throws on an intent no activity takes. Clicking
        // a file of unknown type must then leave Downloads on top.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(host.perform("click data.xyz") instanceof DownloadsActivity);
    }

    /** No code starts HomeActivity; the host starts it from the manifest and it shows its layout. */
    @Test
    public void homeActivityShowsItsLayout() throws Exception {
        host.boot(null);
        Activity a = host.perform("open HomeActivity");
        assertTrue(a instanceof HomeActivity);
        assertNotNull(a.findViewById(R.id.fli_name));
    }
}
