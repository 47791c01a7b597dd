/*
 * Tests camera upload from the slide menu. Each test makes a drive folder and a device folder
 * holding three PNGs under DCIM/Camera, and boot(device) makes the device folder the external
 * storage. openCamera signs in and picks Camera upload. Results are read from the drive's
 * uploadFolder and from two preference files: camera_upload holds uploaded photos and
 * camera_upload_temp holds queued ones, keyed by absolute path. Two tests replace the app's
 * LiveConnectClient with a subclass to hold or redirect drive calls.
 */
package com.velrodex.sky.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveOperation;
import com.velrodex.sky.R;
import com.velrodex.sky.SDAApplication;
import com.velrodex.sky.StartApp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Camera upload from the slide menu, its service, the queued list, stop, and no network. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartApp.HostContext.class)
public class CameraTest {
    private final StartApp host = new StartApp();
    private File drive, device;

    @Before
    public void setUp() throws Exception {
        drive = Files.createTempDirectory("drive").toFile();
        System.setProperty("live.drive", drive.getPath());
        device = Files.createTempDirectory("device").toFile();
        File camera = new File(device, "DCIM/Camera");
        camera.mkdirs();
        for (String name : new String[] { "a1.png", "a2.png", "a3.png" }) {
            // Blank images written with ImageIO on the JVM side; only their number and names
            // matter.
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", new File(camera, name));
        }
    }

    /** Signs in and opens Camera upload from the slide menu. */
    private CameraActivity openCamera() throws Exception {
        host.boot(device);
        host.perform("click ng_login");
        host.perform("click home");
        return (CameraActivity) host.perform("click Camera upload");
    }

    /**
     * Read through the application context with MODE_PRIVATE, so these are the same files the app
     * writes.
     */
    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private String[] uploaded() {
        // File.list order is unspecified, so the names are sorted. It returns null when
        // uploadFolder is absent, so this is only called after an upload has made it.
        String[] names = new File(drive, "uploadFolder").list();
        Arrays.sort(names);
        return names;
    }

    private static boolean shows(View v, String text) {
        // Prefix match on a visible TextView anywhere under the view, so a message with text after
        // it still counts.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().startsWith(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void showsNewPhotosAndUploadsThemWithProgressToDone() throws Exception {
        CameraActivity cam = openCamera();
        // All three photos are new, so the grid shows them and Upload is offered.
        assertEquals(3, cam.photoGrid.getAdapter().getCount());
        assertEquals(View.VISIBLE, cam.gridLayout.getVisibility());
        assertTrue(cam.uploadItem.isVisible() && cam.uploadItem.isEnabled());

        // "menu Upload" returns only after the whole run, with progress, the status tail 3/3 and
        // the done message all final.
        host.perform("menu Upload");
        assertArrayEquals(new String[] { "a1.png", "a2.png", "a3.png" }, uploaded());
        assertEquals(3, cam.progressBar.getProgress());
        assertEquals(3, cam.progressBar.getMax());
        assertTrue(cam.statusView.getText().toString().endsWith("3/3"));
        assertEquals(cam.getString(R.string.msg_done), cam.initMessage.getText().toString());
        assertFalse(cam.uploadItem.isVisible() || cam.stopItem.isVisible());
        // After a full run, all three photos have moved from the queue to the uploaded set.
        assertEquals(3, prefs("camera_upload").getAll().size());
        assertTrue(prefs("camera_upload_temp").getAll().isEmpty());
    }

    @Test
    public void aSecondRunFindsNothingNew() throws Exception {
        // The first run records all three as uploaded, so the second visit finds nothing new and
        // shows the no-photo message.
        openCamera();
        host.perform("menu Upload");
        host.perform("click home");
        CameraActivity again = (CameraActivity) host.perform("click Camera upload");
        assertEquals(again.getString(R.string.msg_no_photo), again.initMessage.getText().toString());
        assertEquals(View.GONE, again.gridLayout.getVisibility());
        assertFalse(again.uploadItem.isVisible());
        assertEquals(3, uploaded().length);
    }

    @Test
    public void stopEndsTheRunBetweenPhotos() throws Exception {
        CameraActivity cam = openCamera();
        SDAApplication app = (SDAApplication) cam.getApplication();
        // first signals that the service is inside its first upload; go lets that upload return
        // once Stop is pressed. Both waits time out after 10 s so a hang fails the test instead of
        // blocking.
        final CountDownLatch first = new CountDownLatch(1), go = new CountDownLatch(1);
        // the drive holds the service inside its first upload until the user has pressed Stop
        app.setConnectClient(new LiveConnectClient(app.getSession()) {
            @Override
            public LiveOperation upload(String folderId, String name, File file) {
                // The real upload runs before the wait, so the first photo is already on the drive
                // while the service is held.
                LiveOperation op = super.upload(folderId, name, file);
                first.countDown();
                try {
                    go.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                return op;
            }
        });
        host.perform("menu Upload");
        assertTrue(first.await(10, TimeUnit.SECONDS));
        assertTrue(cam.stopItem.isVisible());
        host.perform("menu Stop");
        // Released only after Stop, so the stop is seen before a second photo starts; "wait 500"
        // lets the service finish.
        go.countDown();
        host.perform("wait 500");
        assertEquals(1, uploaded().length);
        // One photo done and two still queued.
        assertEquals(2, prefs("camera_upload_temp").getAll().size());
        assertEquals(1, prefs("camera_upload").getAll().size());
        assertEquals(cam.getString(R.string.msg_done), cam.initMessage.getText().toString());
        assertFalse(cam.stopItem.isVisible());
    }

    @Test
    public void theQueuedListUnqueuesAPhoto() throws Exception {
        openCamera();
        // cp_image opens the queued list with one row per photo.
        Activity list = host.perform("click cp_image");
        assertTrue(list instanceof CameraListActivity);
        AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.camera_list);
        assertEquals(3, rows.getAdapter().getCount());
        // The first row's name is kept so the later upload can be checked not to include it.
        String dropped = new File((String) rows.getAdapter().getItem(0)).getName();
        // Cancel drops the row from the list and from the queue file, leaving two of each.
        host.perform("click cli_cancel");
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals(2, prefs("camera_upload_temp").getAll().size());

        assertTrue(host.perform("back") instanceof CameraActivity);
        // Back on the camera screen, Upload sends only the two photos still queued.
        host.perform("menu Upload");
        assertEquals(2, uploaded().length);
        assertFalse(Arrays.asList(uploaded()).contains(dropped));
    }

    @Test
    public void withoutNetworkTheScreenSaysSo() throws Exception {
        host.boot(device);
        host.perform("click ng_login");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network goes down after sign-in but before Camera upload opens, so the screen checks
        // it on opening: error shown, no grid, no Upload, no uploadFolder made.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        host.perform("click home");
        CameraActivity cam = (CameraActivity) host.perform("click Camera upload");
        assertTrue(shows(cam.getWindow().getDecorView(), cam.getString(R.string.msg_error_network)));
        assertEquals(View.GONE, cam.gridLayout.getVisibility());
        assertFalse(cam.uploadItem.isVisible());
        assertFalse(new File(drive, "uploadFolder").exists());
    }

    @Test
    public void aPhotoThatFailsIsReportedAndStaysQueued() throws Exception {
        CameraActivity cam = openCamera();
        File gone = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a2.png");
        // a2 is deleted after the grid is built but before the run, so its upload fails.
        assertTrue(gone.delete());
        host.perform("menu Upload");
        // The run goes on past the failure: a1 and a3 arrive, a2 stays queued and not done, and
        // the run still ends with the done message.
        assertArrayEquals(new String[] { "a1.png", "a3.png" }, uploaded());
        assertTrue(prefs("camera_upload_temp").contains(gone.getAbsolutePath()));
        assertFalse(prefs("camera_upload").contains(gone.getAbsolutePath()));
        assertTrue(shows(cam.getWindow().getDecorView(), cam.getString(R.string.msg_error_upload_photo)));
        assertEquals(cam.getString(R.string.msg_done), cam.initMessage.getText().toString());
    }

    @Test
    public void anUploadFolderThatCannotBeMadeIsShown() throws Exception {
        host.boot(device);
        host.perform("click ng_login");
        SDAApplication app = (SDAApplication) host.top().getApplication();
        // the drive refuses the new folder
        app.setConnectClient(new LiveConnectClient(app.getSession()) {
            @Override
            public LiveOperation post(String path, JSONObject body) {
                // Every post goes to its path plus /missing, so the folder creation is sent
                // somewhere the drive does not have.
                return super.post(path + "/missing", body);
            }
        });
        host.perform("click home");
        CameraActivity cam = (CameraActivity) host.perform("click Camera upload");
        assertEquals(cam.getString(R.string.msg_error_create_folder), cam.initMessage.getText().toString());
        assertFalse(cam.uploadItem.isVisible());
    }
}
