/*
 * Checks the photo pager, the image grid and ShowImageActivity against a drive Photos folder
 * holding three blank 40×30 PNGs. pager signs in with no device folder, enters Photos and taps one
 * photo, which returns the ImagePagerActivity. Tests then use host commands, direct ViewPager
 * calls or built touch events, and they check the adapter count, photoId, the title, the bar's
 * visibility and the files on disk. idOf rebuilds the app's item id from a drive path for
 * comparison with photoId and local file names. sent polls the application for intents that leave
 * the app, such as shares.
 */
package com.velrodex.sky.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.velrodex.sky.R;
import com.velrodex.sky.StartApp;
import com.velrodex.sky.storage.FileTypes;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The photo pager (swipe, bars, delete, download, share, link), the grid and the single image. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartApp.HostContext.class)
public class PhotosTest {
    private final StartApp host = new StartApp();
    private File photos;

    @Before
    public void setUp() throws Exception {
        File drive = Files.createTempDirectory("drive").toFile();
        System.setProperty("live.drive", drive.toString());
        photos = new File(drive, "Photos");
        photos.mkdirs();
        for (String name : new String[] { "a.png", "b.png", "c.png" }) {
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(photos, name));
        }
    }

    /** Signs in, enters Photos and taps the photo (not downloaded): the pager. */
    private ImagePagerActivity pager(String photo) throws Exception {
        // Booting with null gives no device folder, so no photo starts out downloaded.
        host.boot(null);
        host.perform("click ng_login");
        host.perform("click Photos");
        return (ImagePagerActivity) host.perform("click " + photo);
    }

    private static String idOf(String path) {
        // The prefix depends only on whether the path has a dot: "Photos" gives folder_ and
        // "Photos/a.png" gives file_. Each byte then adds two hex digits, so "a" adds "61".
        StringBuilder sb = new StringBuilder(path.contains(".") ? "file_" : "folder_");
        for (byte b : path.getBytes()) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** Taps as the user would; the app's answer leaves it (the host only notes it): returns what it sent. */
    private static Intent sent(View tap) throws Exception {
        // The loop idles the main looper and sleeps 50 ms up to 200 times, about 10 s in all, so
        // the share can finish its work before the intent is looked for.
        tap.performClick();
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult out = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
            if (out != null) return out.intent;
            Thread.sleep(50);
        }
        throw new AssertionError("nothing was sent");
    }

    @Test
    public void pagerOpensOnTheTappedPhotoAndSwipes() throws Exception {
        ImagePagerActivity a = pager("b.png");
        ViewPager vp = (ViewPager) a.findViewById(R.id.pager);
        assertEquals(3, vp.getAdapter().getCount());
        // b.png is the second of three, so the pager opens at index 1.
        assertEquals(1, vp.getCurrentItem());
        assertEquals("b.png", a.titleView.getText().toString());
        vp.setCurrentItem(2); // a swipe to the left: page 0 goes
        host.perform("wait 100");
        // the photo the bar's buttons act on, and the bar's title, follow the page
        assertEquals(idOf("Photos/c.png"), a.photoId);
        assertEquals("c.png", a.titleView.getText().toString());
        // a.png is on the device now, camera-sized: its page decodes it for the screen
        File local = new File(FileTypes.rootPath, idOf("Photos/a.png") + ".png");
        local.getParentFile().mkdirs();
        // The copy is 2000 pixels wide, far larger than the 40×30 drive image, so a decoded width
        // tells the two apart.
        ImageIO.write(new BufferedImage(2000, 1500, BufferedImage.TYPE_INT_RGB), "png", local);
        // Passing false skips the smooth scroll, so the page change lands before the short wait
        // ends.
        vp.setCurrentItem(0, false);
        host.perform("wait 100");
        assertEquals(idOf("Photos/a.png"), a.photoId);
        assertEquals("a.png", a.titleView.getText().toString());
        // Only pages the pager has built are children. A nonzero width under 2000 shows a.png's
        // page decoded the local file at a reduced size.
        int widest = 0;
        for (int i = 0; i < vp.getChildCount(); i++) {
            Drawable d = ((ImageView) vp.getChildAt(i).findViewById(R.id.pi_image)).getDrawable();
            if (d instanceof BitmapDrawable) widest = Math.max(widest, ((BitmapDrawable) d).getBitmap().getWidth());
        }
        assertTrue("widest " + widest, widest > 0 && widest < 2000);
    }

    @Test
    public void barsHideOnTapShowOnTapAndHideAfterFiveSeconds() throws Exception {
        Activity a = pager("a.png");
        // Each tap on the image toggles the bottom bar. Once shown, the bar hides again within the
        // 5.5 s wait.
        assertEquals(View.VISIBLE, shown(a, R.id.actionBarBottom));
        host.perform("click pi_image");
        assertEquals(View.GONE, shown(a, R.id.actionBarBottom));
        host.perform("click pi_image");
        assertEquals(View.VISIBLE, shown(a, R.id.actionBarBottom));
        host.perform("wait 5500");
        assertEquals(View.GONE, shown(a, R.id.actionBarBottom));
    }

    @Test
    public void deleteRemovesThePhotoFromTheDriveAndThePager() throws Exception {
        ImagePagerActivity a = pager("b.png");
        host.perform("click pii_delete");
        host.perform("button positive");
        assertFalse(new File(photos, "b.png").exists());
        ViewPager vp = (ViewPager) a.findViewById(R.id.pager);
        // Deleting b at index 1 leaves two pages, and index 1 now holds c, which becomes the photo
        // the buttons act on.
        assertEquals(2, vp.getAdapter().getCount());
        assertEquals(1, vp.getCurrentItem());
        assertEquals(idOf("Photos/c.png"), a.photoId);
    }

    @Test
    public void deletingTheLastPhotoOfTwoThenTheOnlyOne() throws Exception {
        // Without c, b is the last of two. Deleting it moves the pager to a, and deleting a leaves
        // an empty folder and no pages.
        new File(photos, "c.png").delete();
        ImagePagerActivity a = pager("b.png");
        host.perform("click pii_delete");
        host.perform("button positive");
        ViewPager vp = (ViewPager) a.findViewById(R.id.pager);
        assertEquals(1, vp.getAdapter().getCount());
        assertEquals(idOf("Photos/a.png"), a.photoId);
        host.perform("click pii_delete");
        host.perform("button positive");
        assertEquals(0, photos.list().length);
        assertEquals(0, vp.getAdapter().getCount());
    }

    @Test
    public void downloadQueuesThePhotoAndTheServiceWritesIt() throws Exception {
        pager("b.png");
        host.perform("click pii_download");
        // The service writes the copy as "<item id>.png" under FileTypes.rootPath, and it must
        // match the drive bytes exactly.
        File local = new File(FileTypes.rootPath, idOf("Photos/b.png") + ".png");
        assertArrayEquals(Files.readAllBytes(new File(photos, "b.png").toPath()), Files.readAllBytes(local.toPath()));
    }

    @Test
    public void shareSendsTheDownloadedFile() throws Exception {
        Activity a = pager("a.png");
        // The stream's path points to a local copy that must match the drive file, so Share
        // downloads the file before sending it.
        Intent send = sent(a.findViewById(R.id.pii_share));
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertArrayEquals(Files.readAllBytes(new File(photos, "a.png").toPath()), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void getLinkSharesAnEditOrAReadLinkAsChosen() throws Exception {
        Activity a = pager("a.png");
        // Confirming the link dialog's default choice sends an edit link. Picking list item 1
        // first sends a read link.
        host.perform("click pii_link");
        Intent edit = sent(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(edit.getStringExtra(Intent.EXTRA_TEXT).endsWith("a.png?access=edit"));
        host.perform("click pii_link");
        host.perform("item select_dialog_listview 1");
        Intent read = sent(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Intent.ACTION_SEND, read.getAction());
        assertTrue(read.getStringExtra(Intent.EXTRA_TEXT).endsWith("a.png?access=read"));
    }

    @Test
    public void gridOpensThePagerOnTheTappedCell() throws Exception {
        host.boot(null);
        host.perform("click ng_login");
        host.perform("click Photos");
        // The grid is opened directly on the Photos folder id. Tapping cell 2 opens the pager at
        // index 2.
        host.perform("open ImageGridActivity PARAM_PATH=" + idOf("Photos"));
        Activity a = host.perform("item gridview 2");
        assertTrue(a instanceof ImagePagerActivity);
        assertEquals(2, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void showImageZoomsOnAPinchAndATapHidesTheBar() throws Exception {
        host.boot(null);
        host.perform("click ng_login");
        Activity a = host.perform("open ShowImageActivity");
        ImageView image = (ImageView) a.findViewById(R.id.imageView1);
        float before = scale(image);
        long t = SystemClock.uptimeMillis();
        // Two fingers start 50 apart at y 250 and 300 and spread over ten moves to 50 and 500, 450
        // apart. That pinch must more than scale the image by 1.5.
        touch(image, t, MotionEvent.ACTION_DOWN, 250);
        touch(image, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 250, 300);
        for (int k = 1; k <= 10; k++) touch(image, t + k * 20, MotionEvent.ACTION_MOVE, 250 - k * 20, 300 + k * 20);
        touch(image, t + 220, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 500);
        touch(image, t + 240, MotionEvent.ACTION_UP, 50);
        assertTrue(scale(image) > before * 1.5f);
        // The pinch leaves the bar visible, and a following single tap hides it.
        assertEquals(View.VISIBLE, shown(a, R.id.actionBarBottom));
        touch(image, t + 500, MotionEvent.ACTION_DOWN, 150);
        touch(image, t + 550, MotionEvent.ACTION_UP, 150);
        assertEquals(View.GONE, shown(a, R.id.actionBarBottom));
    }

    private static float scale(ImageView image) {
        float[] m = new float[9];
        // The image matrix is copied into a new Matrix before its values are read, and MSCALE_X
        // gives the horizontal zoom.
        new Matrix(image.getImageMatrix()).getValues(m);
        return m[Matrix.MSCALE_X];
    }

    /** One touch event on the view; y values give the pointers, all at x=160 (one y: one finger). */
    private static void touch(View v, long time, int action, float... ys) {
        // Pointer ids equal their index. The second finger's down and up actions shift index 1
        // into the action word to match.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[ys.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ys.length];
        for (int i = 0; i < ys.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 160;
            coords[i].y = ys[i];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The pointer count is ys.length, and x and y precision are both 1. Down and up time are
        // the same, as each call is a separate event stamped at time.
        v.dispatchTouchEvent(MotionEvent.obtain(time, time, action, ys.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}
