package com.velrodex.sky.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.velrodex.sky.R;
import com.velrodex.sky.StartApp;
import com.velrodex.sky.storage.DriveManager;
import com.velrodex.sky.storage.FileOperation;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A failing operation: the service marks or drops it, goes on, and broadcasts the failure to the list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.HostContext.class)
public class OperationServiceTest {
    private final StartApp host = new StartApp();
    private File drive;
    private Activity list;

    @Before
    public void setUp() throws Exception {
        drive = Files.createTempDirectory("drive").toFile();
        System.setProperty("live.drive", drive.getPath());
        new File(drive, "Documents").mkdir();
        Files.write(new File(drive, "Documents/report.txt").toPath(), "old".getBytes());
        Files.write(new File(drive, "report.txt").toPath(), "new".getBytes());
        host.boot(null);
        list = host.perform("click ng_login");
    }

    /** The last SERVICE_NAME_BASIC broadcast: {id, done, message}. */
    private static Object[] lastStatus() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            Intent b = sent.get(i);
            if ("SERVICE_NAME_BASIC".equals(b.getAction())) {
                return new Object[] { b.getStringExtra("SERVICE_PARAM_ID"), b.getBooleanExtra("SERVICE_PARAM_DONE", true), b.getStringExtra("SERVICE_PARAM_MSG") };
            }
        }
        return null;
    }

    @Test
    public void aCopyTheDriveRefusesBroadcastsTheCopyErrorForTheTargetFolder() throws Exception {
        host.perform("longclick report.txt");
        host.perform("menu Copy");
        host.perform("click Documents");
        host.perform("button positive"); // Documents already holds a report.txt
        Object[] status = lastStatus();
        assertEquals(false, status[1]);
        assertEquals(list.getString(R.string.msg_error_copy), status[2]);
        assertEquals(new DriveManager(list).findItem("Documents", "me/skydrive").getId(), status[0]);
        assertEquals("old", new String(Files.readAllBytes(new File(drive, "Documents/report.txt").toPath())));
        assertTrue(new FileOperation(list).getOperations(1).isEmpty());
    }

    @Test
    public void aFailedDownloadIsMarkedFailedAndBroadcastForItsFolder() throws Exception {
        new File(drive, "report.txt").delete(); // gone from the drive since the list was loaded
        host.perform("longclick report.txt");
        host.perform("menu Download");
        FileOperation ops = new FileOperation(list);
        assertEquals(1, ops.getFailedTasks(6).size());
        assertTrue(ops.getQueuedTasks(6).isEmpty());
        Object[] status = lastStatus();
        assertEquals("me/skydrive", status[0]);
        assertEquals(false, status[1]);
        assertEquals(list.getString(R.string.notification_download_error), status[2]);
    }
}
