/*
 * Checks the file list's actions on selected items, new folders, uploads and the operation list
 * against a temporary directory that the app reads as its drive through the "live.drive" system
 * property. setUp fills that drive and a separate device folder, boots the StartApp host on the
 * device folder and signs in, which leaves the file list at the drive root. Each test drives the
 * screens with host.perform command strings and then checks the files on disk and the names the
 * list adapter shows. listed and idOf read the adapter of the first list activity directly, so
 * they only see the folder that activity shows.
 */
package com.velrodex.sky.activity;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.velrodex.sky.R;
import com.velrodex.sky.StartApp;
import com.velrodex.sky.model.TaskInfo;
import com.velrodex.sky.storage.FileOperation;
import com.velrodex.sky.storage.FileTypes;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The action mode on selected items, new folder, upload, and the operation list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.HostContext.class)
public class FileOperationsTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own host and its own
     * temporary folders.
     */
    private final StartApp host = new StartApp();
    private File drive;
    private FileListActivity list;

    @Before
    public void setUp() throws Exception {
        // A fresh drive for each test keeps one test's deletes, moves and renames from showing up
        // in the next.
        drive = Files.createTempDirectory("drive").toFile();
        // The property is set before boot and sign-in, which are the steps that list the root.
        System.setProperty("live.drive", drive.getPath());
        write(drive, "Documents/notes.txt", "hello notes");
        write(drive, "Photos/sun.txt", "sun");
        write(drive, "report.txt", "report text");
        write(drive, "todo.txt", "todo list");
        // Only the upload test reads these files, through the picker's Docs folder.
        File device = Files.createTempDirectory("device").toFile();
        write(device, "Docs/local1.txt", "local one");
        write(device, "Docs/local2.txt", "local two");
        host.boot(device);
        // perform returns the activity in front after the command, here the file list that signing
        // in opens.
        list = (FileListActivity) host.perform("click ng_login");
    }

    /**
     * Creating the parent folders first lets nested paths such as "Documents/notes.txt" be written
     * in one call. An existing file is overwritten.
     */
    static void write(File root, String path, String text) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
    }

    /**
     * Decodes UTF-8 to match write, so text written and read back compares equal.
     */
    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /**
     * Names come back in adapter order, and the tests assert exact orders, so a change to the
     * list's sorting shows up here.
     */
    private List<String> listed() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.listAdapter.getCount(); i++) names.add(list.listAdapter.getFileItem(i).getName());
        return names;
    }

    /**
     * Returns null when no row has that name. Tests call it before an action that removes or
     * renames the item.
     */
    private String idOf(String name) {
        for (int i = 0; i < list.listAdapter.getCount(); i++) {
            if (list.listAdapter.getFileItem(i).getName().equals(name)) return list.listAdapter.getFileItem(i).getId();
        }
        return null;
    }

    @Test
    public void downloadPutsTheFileInTheDeviceFolder() throws Exception {
        // The id is taken while the row still exists, because the downloaded copy is named by id
        // and not by display name.
        String id = idOf("report.txt");
        host.perform("longclick report.txt");
        host.perform("menu Download");
        // The local copy is "<item id>.txt" under FileTypes.rootPath, with the extension kept from
        // the drive name.
        assertEquals("report text", read(new File(FileTypes.rootPath, id + ".txt")));
    }

    @Test
    public void deleteRemovesTheItemFromTheDriveAndTheList() throws Exception {
        host.perform("longclick todo.txt");
        host.perform("menu Delete");
        assertFalse(new File(drive, "todo.txt").exists());
        host.perform("click Documents");
        host.perform("click Up");
        assertEquals(List.of("Documents", "Photos", "report.txt"), listed());
    }

    @Test
    public void copyAndCutGoIntoTheFolderChosenInTheDialog() throws Exception {
        host.perform("longclick report.txt");
        host.perform("menu Copy");
        host.perform("click Documents"); // the dialog enters the folder
        // The positive button picks the folder the dialog is currently in, so the tap before it
        // chooses the destination.
        host.perform("button positive");
        host.perform("longclick todo.txt");
        host.perform("menu Move");
        host.perform("click Photos");
        host.perform("button positive");
        assertEquals("report text", read(new File(drive, "Documents/report.txt")));
        // Copy leaves the source in place, while Move removes it, as the next pair of checks
        // shows.
        assertTrue(new File(drive, "report.txt").exists());
        assertEquals("todo list", read(new File(drive, "Photos/todo.txt")));
        assertFalse(new File(drive, "todo.txt").exists());
        host.perform("click Photos");
        assertEquals(List.of("sun.txt", "todo.txt"), listed());
        host.perform("click Up");
        assertEquals(List.of("Documents", "Photos", "report.txt"), listed());
    }

    @Test
    public void theFolderChooserEntersTheFolderTappedAndBackLeavesIt() throws Exception {
        // The chooser is opened directly with "me/skydrive" as its starting path, the same path
        // the operation test passes for the root.
        FolderChooseActivity chooser = (FolderChooseActivity) host.perform("open FolderChooseActivity PARAM_REQUEST=1 PARAM_PATH=me/skydrive");
        host.perform("click Documents");
        // currentPath holds the entered folder's id, not its name. idOf still reads the list
        // behind the chooser, which shows the root.
        assertEquals(idOf("Documents"), chooser.currentPath);
        host.perform("back");
        assertEquals("me/skydrive", chooser.currentPath);
        // The first back goes up one level inside the chooser, and the second closes it and
        // returns to the same list instance.
        assertSame(list, host.perform("back"));
    }

    @Test
    public void renameGivesTheItemItsNewNameInTheDriveAndTheList() throws Exception {
        host.perform("longclick Documents");
        host.perform("menu Rename");
        host.perform("type Documents Docs");
        host.perform("button positive");
        assertTrue(new File(drive, "Docs/notes.txt").exists());
        assertFalse(new File(drive, "Documents").exists());
        host.perform("click Photos");
        host.perform("click Up"); // the root again, from the cache
        // Docs stands where Documents stood, so the cached root entry was replaced by the renamed
        // one.
        assertEquals(List.of("Docs", "Photos", "report.txt", "todo.txt"), listed());
    }

    @Test
    public void shareDownloadsTheFileAndSendsIt() throws Exception {
        host.perform("longclick todo.txt");
        // sent stays null if Share starts nothing, and the assertion below then fails.
        AssertionError sent = null;
        try {
            host.perform("menu Share");
        } catch (AssertionError e) {
            sent = e; // the start reports the ACTION_SEND no activity of the app takes
        }
        assertTrue(sent != null && sent.getMessage().contains("act=android.intent.action.SEND"));
        // Share's local copy goes under external storage in SkyDrive with the display name, unlike
        // Download's copy, which is named by id.
        assertEquals("todo list", read(new File(Environment.getExternalStorageDirectory(), "SkyDrive/todo.txt")));
    }

    @Test
    public void newFolderIsCreatedInTheCurrentFolder() throws Exception {
        // "menu Folder" opens the new-folder form. Its fn_name field takes the name and fn_add
        // creates the folder in the folder the list shows.
        host.perform("menu Folder");
        host.perform("type fn_name Music");
        host.perform("click fn_add");
        assertTrue(new File(drive, "Music").isDirectory());
        assertTrue(listed().contains("Music"));
    }

    @Test
    public void picksUploadIntoTheCurrentFolderOneBatchAfterAnother() throws Exception {
        // Each round opens a fresh picker, enters Docs, taps one file, and then confirms with
        // Upload, which returns to the list. The second batch shows the picker works again after a
        // finished pick.
        for (String name : new String[] { "local1.txt", "local2.txt" }) {
            assertTrue(host.perform("menu Upload") instanceof FilePickActivity);
            host.perform("click Docs");
            host.perform("click " + name);
            assertTrue(host.perform("menu Upload") instanceof FileListActivity);
        }
        assertEquals("local one", read(new File(drive, "local1.txt")));
        assertEquals("local two", read(new File(drive, "local2.txt")));
        assertTrue(listed().containsAll(List.of("local1.txt", "local2.txt")));
        // A third picker is opened and cancelled without a pick, and its result must be
        // RESULT_CANCELED.
        android.app.Activity picker = host.perform("menu Upload");
        assertTrue(host.perform("menu Cancel") instanceof FileListActivity);
        assertEquals(android.app.Activity.RESULT_CANCELED, org.robolectric.Shadows.shadowOf(picker).getResultCode());
    }

    @Test
    public void operationListShowsRunningAndQueuedWithProgressAndCancels() throws Exception {
        // The screen opened later shows tasks added through this FileOperation, so both read the
        // same task store.
        FileOperation ops = new FileOperation(list);
        String todo = idOf("todo.txt"), report = idOf("report.txt");
        // Queues downloads of both root files, report first.
        ops.addDownloadOperation(new String[] { report, todo }, "me/skydrive");
        TaskInfo running = ops.findTask(todo, 6);
        running.setStatus("2");
        ops.updateOperation(running);
        OperationListActivity screen = (OperationListActivity) host.perform("open OperationListActivity");
        assertEquals("todo.txt", text(screen, 0, R.id.oli_name)); // the running row comes first
        assertEquals("report.txt", text(screen, 1, R.id.oli_name));
        assertEquals("Waiting to download", text(screen, 1, R.id.oli_status));
        // The bundle carries the keys the screen's download messenger reads. The following wait
        // lets the main looper handle the message before the row is checked.
        Message progress = new Message();
        Bundle data = new Bundle();
        data.putString("PARAM_PATH", todo);
        data.putInt("PARAM_PROGRESS", 40);
        data.putBoolean("PARAM_DONE", true);
        progress.setData(data);
        screen.downloadReplyMessenger.send(progress); // as DownloadService reports it
        host.perform("wait 100");
        assertEquals("Downloading…", text(screen, 0, R.id.oli_status));
        assertEquals(40, ((ProgressBar) screen.listView.getChildAt(0).findViewById(R.id.oli_progress)).getProgress());
        // The receiver is called directly and runs at once, so the bar moves from 40 to 60 without
        // a wait.
        new OperationListActivity.ProgressReceiver(screen).onReceive(screen,
                new android.content.Intent().putExtra("PARAM_PATH", todo).putExtra("PARAM_PROGRESS", 60)); // as a progress broadcast
        assertEquals(60, ((ProgressBar) screen.listView.getChildAt(0).findViewById(R.id.oli_progress)).getProgress());
        host.perform("click oli_cancel"); // cancels the running one; the service goes on with the queue
        assertEquals(1, screen.adapter.getCount());
        assertEquals(0, ((ProgressBar) screen.listView.getChildAt(0).findViewById(R.id.oli_progress)).getProgress()); // not the cancelled row's 40
        assertNull(ops.findTask(todo, 6));
        assertEquals(1, ops.getFinishedTasks(6).size());
        assertEquals(0, ops.getQueuedTasks(6).size());
        // A refresh naming report's path removes its row, which empties the list.
        new OperationListActivity.RefreshReceiver(screen).onReceive(screen, new android.content.Intent().putExtra("PARAM_PATH", report));
        assertEquals(0, screen.adapter.getCount()); // the finished task's row goes
    }

    /**
     * getChildAt counts visible rows, which here are all the rows, since the list holds at most
     * two.
     */
    private static String text(OperationListActivity screen, int row, int id) {
        return ((TextView) screen.listView.getChildAt(row).findViewById(id)).getText().toString();
    }
}
