/*
 * Checks that a local photo's thumbnail is served from the disk cache rather than decoded again.
 * The test boots with a device folder holding a green JPEG and opens Downloads through the side
 * menu. It reads the colour of the first row's icon, then overwrites the photo with a red one,
 * goes back, and reopens Downloads. It expects the same colour as before. setUp clears the
 * loader's static cache field before each test so the cache is built afresh for the new app.
 */
package com.velrodex.imageloader;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.velrodex.sky.R;
import com.velrodex.sky.StartApp;
import com.velrodex.sky.activity.DownloadsActivity;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Local thumbnails go through ThumbnailLoader and come back from its disk cache. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.HostContext.class)
public class ThumbnailCacheTest {
    private final StartApp host = new StartApp();

    @Before
    public void setUp() throws Exception {
        // A fresh folder per test keeps audio files from earlier runs out of the host's media
        // scan.
        System.setProperty("live.drive", Files.createTempDirectory("drive").toString());
        // the cache is kept in a static once made: this test's app gets its own
        Field cache = ThumbnailLoader.class.getDeclaredField("diskCache");
        cache.setAccessible(true);
        // Setting the static field to null needs a null target; the loader is then left to build a
        // new cache for this test's application.
        cache.set(null, null);
    }

    private static void jpeg(File f, int rgb) throws Exception {
        BufferedImage img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        // Every pixel gets the same colour, so any pixel of the decoded thumbnail can be sampled.
        for (int y = 0; y < 200; y++) for (int x = 0; x < 300; x++) img.setRGB(x, y, rgb);
        ImageIO.write(img, "jpg", f);
    }

    /** From the file list through the side menu to Downloads: the colour of the first row's thumbnail. */
    private int thumbnail() throws Exception {
        host.perform("click home");
        Activity a = host.perform("click Downloads");
        assertTrue(a instanceof DownloadsActivity);
        ImageView icon = (ImageView) ((ListView) a.findViewById(R.id.download_list)).getChildAt(0).findViewById(R.id.oli_icon);
        assertTrue(icon.getDrawable() instanceof BitmapDrawable);
        // The mask drops the alpha byte and leaves 0xRRGGBB; (5,5) sits inside the image whatever
        // the thumbnail's scaling.
        return ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(5, 5) & 0xFFFFFF;
    }

    @Test
    public void aThumbnailDecodedOnceComesBackFromTheDiskCache() throws Exception {
        File device = Files.createTempDirectory("device").toFile();
        new File(device, "SkyDrive").mkdirs();
        jpeg(new File(device, "SkyDrive/pic.jpg"), 0x00FF00);
        host.boot(device);
        host.perform("click ng_login");
        int first = thumbnail();
        // JPEG compression shifts colours slightly, so green is checked by range: the green byte
        // must be above 200 and the red byte below 50 (for example 0x01FE00 passes).
        assertTrue("green: " + Integer.toHexString(first), (first >> 8 & 0xFF) > 200 && (first >> 16) < 50);
        File cached = new File(host.top().getCacheDir(), "thumbnails");
        assertEquals(2, cached.list().length); // the journal and one thumbnail
        // the photo changes on disk, the cached thumbnail is what the list shows
        jpeg(new File(android.os.Environment.getExternalStorageDirectory(), "SkyDrive/pic.jpg"), 0xFF0000);
        // back finishes Downloads, so the next thumbnail() call opens the menu from the screen
        // below and Downloads is built anew, with its rows loaded again.
        host.perform("back");
        // Exact equality with the first reading: a fresh decode of the now red file would give a
        // red pixel and fail.
        assertEquals(first, thumbnail());
    }
}
