/*
 * Drives the app through StartApp's scripted host against a temporary drive folder, with the
 * system properties live.drive, live.user and live.quota giving the account a signed-in user sees.
 * setUp rebuilds that drive before each test. Two tests boot the host, reach Settings from home,
 * and read its texts and progress bar by view id. The last test calls SettingActivity's static
 * size helpers directly, with no host.
 */
package com.velrodex.sky.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.velrodex.sky.R;
import com.velrodex.sky.StartApp;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Settings: the account name, the quota against the drive's real size, and log out. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartApp.HostContext.class)
public class SettingsTest {
    /**
     * 1024-based, so one GB is 1,073,741,824 bytes; the long literal keeps 3 * GB, over 3.2
     * billion, from overflowing an int.
     */
    private static final long GB = 1024L * 1024 * 1024;
    private final StartApp host = new StartApp();

    @Before
    public void setUp() throws Exception {
        File drive = Files.createTempDirectory("drive").toFile();
        // a sparse 1.5 GB file plus 512 bytes: the drive's real size
        try (RandomAccessFile f = new RandomAccessFile(new File(drive, "big.bin"), "rw")) { f.setLength(3 * GB / 2); }
        // 512 bytes is far below a tenth of a gigabyte, so the used figure still rounds to 1.5 GB.
        Files.write(new File(drive, "a.txt").toPath(), new byte[512]);
        System.setProperty("live.drive", drive.getPath());
        System.setProperty("live.user", "Ann Lee");
        // 7 * GB / 2 is 3,758,096,384 bytes, which shows as 3.5 GB and gives the bar a max of 3.
        System.setProperty("live.quota", String.valueOf(7 * GB / 2));
    }

    @After
    public void tearDown() {
        System.clearProperty("live.user");
        System.clearProperty("live.quota");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Activity openSettings() throws Exception {
        // The click on home has to come first so that the Settings entry can be clicked.
        host.perform("click home");
        Activity a = host.perform("click Settings");
        assertTrue(a instanceof SettingActivity);
        return a;
    }

    @Test
    public void showsAccountAndQuotaThenLogsOut() throws Exception {
        host.boot(null);
        host.perform("click ng_login");
        Activity a = openSettings();
        assertEquals("Ann Lee", text(a, R.id.st_account));
        // Used is the drive's real size, 1,610,612,736 + 512 bytes, which rounds to one decimal as
        // 1.5 GB; the quota comes from live.quota.
        assertEquals("1.5 GB / 3.5 GB", text(a, R.id.st_space_num));
        ProgressBar bar = (ProgressBar) a.findViewById(R.id.st_percent);
        // Max 3 and progress 1 are 3.5 GB and 1.5 GB, each cut down to whole gigabytes.
        assertEquals(3, bar.getMax());
        assertEquals(1, bar.getProgress());

        // Logging out returns to the sign-in screen and drops the kept refresh token, so a new
        // StartApp also boots into sign-in rather than the file list.
        assertTrue(host.perform("click st_logout") instanceof SDAActivity);
        assertFalse(a.getSharedPreferences("com.microsoft.live", 0).contains("refresh_token"));
        assertTrue(new StartApp().boot(null) instanceof SDAActivity);
    }

    /** Started offline with a kept token, the app holds no client; Settings signs in itself, then shows the quota. */
    @Test
    public void signsInFromSettingsWhenStartedOffline() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("com.microsoft.live", 0).edit().putString("refresh_token", "kept").commit();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so that it can be put back once the offline boot is done.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network and a kept token, boot skips sign-in and lands on the file list,
        // but with no client.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(host.boot(null) instanceof FileListActivity);
        shadowOf(cm).setActiveNetworkInfo(network);
        Activity a = openSettings();
        assertEquals("Ann Lee", text(a, R.id.st_account));
        assertEquals("1.5 GB / 3.5 GB", text(a, R.id.st_space_num));
    }

    /** The figures are 1024-based with one decimal; the bar counts whole gigabytes, cut down. */
    @Test
    public void sizeFormattingRule() {
        // Zero has no unit; below 1024 bytes the count stays in bytes with a thousands separator,
        // and 1536 / 1024 gives 1.5 KB.
        assertEquals("0", SettingActivity.formatSize(0));
        assertEquals("1,023 B", SettingActivity.formatSize(1023));
        assertEquals("1.5 KB", SettingActivity.formatSize(1536));
        // A whole figure drops its decimal, so exactly 1024 * 1024 bytes reads 1 MB.
        assertEquals("1 MB", SettingActivity.formatSize(1024 * 1024));
        assertEquals("3.5 GB", SettingActivity.formatSize(7 * GB / 2));
        assertEquals("2 TB", SettingActivity.formatSize(2048 * GB));
        assertEquals(3, SettingActivity.toGigabytes(7 * GB / 2));
        // GB - 1 bytes is 0.999… GB, which is cut down to 0 rather than rounded up to 1.
        assertEquals(0, SettingActivity.toGigabytes(GB - 1));
    }
}
