/*
 * Checks how the operation services handle failing work. The failing row is either marked failed
 * or dropped, the service goes on or stops, and a SERVICE_NAME_BASIC local broadcast carries an
 * id, a false done flag and a message. setUp builds a drive with a root report.txt and a Documents
 * folder holding another report.txt, then boots and signs in. It records every such broadcast in
 * sent. Tests trigger operations through the host's menus, or queue rows in FileOperation and
 * start the services themselves.
 */
package com.velrodex.sky.service;

import static org.junit.Assert.*;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import com.velrodex.sky.R;
import com.velrodex.sky.SDAApplication;
import com.velrodex.sky.StartApp;
import com.velrodex.sky.storage.DriveManager;
import com.velrodex.sky.storage.FileOperation;
import com.velrodex.sky.storage.FileTypes;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
    /**
     * Broadcasts in order of arrival; the receiver is registered before the login click, so
     * broadcasts sent while signing in are caught too.
     */
    private final List<Intent> sent = new ArrayList<Intent>();

    @Before
    public void setUp() throws Exception {
        drive = Files.createTempDirectory("drive").toFile();
        System.setProperty("live.drive", drive.getPath());
        new File(drive, "Documents").mkdir();
        Files.write(new File(drive, "Documents/report.txt").toPath(), "old".getBytes());
        Files.write(new File(drive, "report.txt").toPath(), "new".getBytes());
        host.boot(null);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter("SERVICE_NAME_BASIC"));
        // The activity that sign-in opens; it serves as the Context for the storage classes and
        // for string resources.
        list = host.perform("click ng_login");
    }

    /** The last SERVICE_NAME_BASIC broadcast: {id, done, message}. */
    private Object[] lastStatus() {
        Intent b = sent.get(sent.size() - 1);
        // A missing done extra reads as true, so only an explicit false counts as a failure, here
        // and in the last test.
        return new Object[] { b.getStringExtra("SERVICE_PARAM_ID"), b.getBooleanExtra("SERVICE_PARAM_DONE", true), b.getStringExtra("SERVICE_PARAM_MSG") };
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
        // The failure is broadcast under the cached id of the target folder, Documents, not under
        // the root the copy came from.
        assertEquals(new DriveManager(list).findItem("Documents", "me/skydrive").getId(), status[0]);
        // Documents' report.txt still holds old, so the refused copy wrote nothing over it.
        assertEquals("old", new String(Files.readAllBytes(new File(drive, "Documents/report.txt").toPath())));
        // No queued rows of action 1 remain, so the failed copy will not run again.
        assertTrue(new FileOperation(list).getOperations(1).isEmpty());
    }

    @Test
    public void aFailedDownloadIsMarkedFailedAndBroadcastForItsFolder() throws Exception {
        new File(drive, "report.txt").delete(); // gone from the drive since the list was loaded
        host.perform("longclick report.txt");
        host.perform("menu Download");
        FileOperation ops = new FileOperation(list);
        // The download's row under action 6 is listed as failed and no longer queued.
        assertEquals(1, ops.getFailedTasks(6).size());
        assertTrue(ops.getQueuedTasks(6).isEmpty());
        Object[] status = lastStatus();
        // The id is me/skydrive, the folder the file was listed in.
        assertEquals("me/skydrive", status[0]);
        assertEquals(false, status[1]);
        assertEquals(list.getString(R.string.notification_download_error), status[2]);
    }

    @Test
    public void aDownloadWhoseItemLeftTheCacheFailsAndTheServiceStops() throws Exception {
        FileOperation ops = new FileOperation(list);
        DriveManager cache = new DriveManager(list);
        String id = cache.findItem("report.txt", "me/skydrive").getId();
        ops.addDownloadOperation(new String[] { id }, "me/skydrive");
        // The queued row still names the id, but the cache no longer has its item when the service
        // reads it.
        cache.deleteCachedItem(id); // removes its row, as a refresh after it left the drive does
        list.startService(new Intent(list, DownloadService.class));
        // The wait gives the started service time to work through its queue.
        host.perform("wait 100");
        assertEquals(1, ops.getFailedTasks(6).size());
        assertEquals(false, lastStatus()[1]);
        // No local file named by the item's id and extension was written to the download root.
        assertFalse(new File(FileTypes.rootPath, id + ".txt").exists());
        // The service list is empty: the service stopped once its only row had failed.
        assertTrue(((ActivityManager) list.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(9).isEmpty());
    }

    @Test
    public void withoutAConnectClientEachQueuedOperationFailsInTurnForItsFolder() throws Exception {
        FileOperation ops = new FileOperation(list);
        // These ids and bodies are never sent anywhere, since no client is set below.
        ops.queueRename("r", "me/skydrive", "{\"name\":\"s\"}");
        ops.addMoveOperation(new String[] { "m" }, "mf");
        ops.addCopyOperation(new String[] { "c" }, "cf");
        ops.queueDelete(new String[] { "d" }, "df");
        ops.queueDelete(new String[] { "e" }, "ef");
        ops.queueNewFolder("nf", "{\"name\":\"n\"}");
        ((SDAApplication) list.getApplication()).setConnectClient(null); // signed in, no client yet
        for (Class<? extends BaseService> c : List.of(RenameOperationService.class, MoveOperationService.class,
                CopyOperationService.class, DeleteOperationService.class, NewOperationService.class)) {
            // Each service is built by Robolectric, given this test's FileOperation, and started
            // with startWork one after another, so their failures arrive in loop order.
            BaseService service = Robolectric.buildService(c).create().get();
            service.operationDb = ops;
            service.startWork();
        }
        for (Class<?> c : List.of(UploadOperationService.class, UploadService.class)) {
            // Each upload names a path in the drive folder, after the service class, where no file
            // was written, and targets uf.
            ops.queueUpload(new String[] { new File(drive, c.getSimpleName()).getPath() }, "uf");
            list.startService(new Intent(list, c));
            host.perform("wait 100");
        }
        List<String> failed = new ArrayList<String>();
        for (Intent b : sent) if (!b.getBooleanExtra("SERVICE_PARAM_DONE", true)) failed.add(b.getStringExtra("SERVICE_PARAM_ID"));
        // There is one failure for each row, in queue order; df then ef shows that the delete
        // service goes on after its first failure.
        assertEquals(List.of("r", "mf", "cf", "df", "ef", "nf", "uf", "uf"), failed);
        // The first broadcast is the rename's, and it carries the rename error message.
        assertEquals(list.getString(R.string.msg_error_rename), sent.get(0).getStringExtra("SERVICE_PARAM_MSG"));
        // Both uploads stay as failed rows under action 5, the action queueUpload files its rows
        // under.
        assertEquals(2, ops.getFailedTasks(5).size());
    }
}
