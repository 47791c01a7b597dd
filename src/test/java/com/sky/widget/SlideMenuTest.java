/*
 * Drives the app through the StartApp host from the login screen. The home action first opens the
 * side menu and then closes it. For each menu row in turn, the test opens the menu again, taps the
 * row, and checks that the screen now on top has the expected class and that neither the old
 * screen's menu nor the new one's is left showing.
 */
package com.sky.widget;

import static org.junit.Assert.*;

import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.velrodex.sky.StartApp;
import com.velrodex.sky.activity.*;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** On a sliding screen the home icon toggles the menu, and each row opens its screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartApp.HostContext.class)
public class SlideMenuTest {

    @Test
    public void homeTogglesTheMenuAndEachRowOpensItsScreen() throws Exception {
        // boot adds the folder named by live.drive to the roots scanned for audio files, so a
        // fresh temporary folder keeps each run's files apart.
        System.setProperty("live.drive", Files.createTempDirectory("drive").toString());
        StartApp host = new StartApp();
        host.boot(null);
        SlidingFragmentActivity screen = (SlidingFragmentActivity) host.perform("click ng_login");
        assertTrue(((SlidingFragmentActivity) host.perform("click home")).getSlidingMenu().isMenuShowing());
        assertFalse(((SlidingFragmentActivity) host.perform("click home")).getSlidingMenu().isMenuShowing());

        String[] rows = { "Playlist", "Camera upload", "Downloads", "Settings", "Drive Client", "Transfers" };
        // This array runs parallel to rows: tapping rows[i] must open an activity of class
        // screens[i], so both arrays must keep the same order.
        Class<?>[] screens = { SongListActivity.class, CameraActivity.class, DownloadsActivity.class, SettingActivity.class,
                FileListActivity.class, TransferActivity.class };
        for (int i = 0; i < rows.length; i++) {
            assertTrue(rows[i], ((SlidingFragmentActivity) host.perform("click home")).getSlidingMenu().isMenuShowing());
            SlidingFragmentActivity next = (SlidingFragmentActivity) host.perform("click " + rows[i]);
            assertEquals(screens[i], next.getClass());
            // screen still holds the activity the row was tapped on, so this checks that the menu
            // closed on the screen being left as well.
            assertFalse(screen.getSlidingMenu().isMenuShowing());
            assertFalse(next.getSlidingMenu().isMenuShowing());
            screen = next;
        }
    }
}
