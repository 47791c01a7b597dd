/*
 * Tests EditorActivity as the browser opens it for a new text file and for a downloaded one. The
 * drive starts with Documents/notes.txt in CRLF line endings. newTextFile and openNotes bring the
 * editor to the top, and the tests check what the drive holds afterwards. A successful save
 * returns to the browser; a refused name or a failed upload leaves the editor on top and the drive
 * file as it was. The last test checks AppUtils.getLineEnding directly, then the editor's load and
 * save with a CR file.
 */
package com.velrodex.sky.activity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.AppUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveOperation;
import com.velrodex.sky.R;
import com.velrodex.sky.SDAApplication;
import com.velrodex.sky.StartApp;
import com.velrodex.sky.model.DriveItem;
import com.velrodex.sky.storage.FileTypes;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The editor creates a text file, and edits a downloaded one keeping its line endings. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartApp.HostContext.class)
public class EditorTest {
    private final StartApp host = new StartApp();
    private File drive;

    @Before
    public void setUp() throws Exception {
        drive = Files.createTempDirectory("drive").toFile();
        new File(drive, "Documents").mkdir();
        // CRLF endings, including a final one, so the editor's "\n" form and the restored "\r\n"
        // form can both be checked.
        write(new File(drive, "Documents/notes.txt"), "line one\r\nline two\r\n");
        System.setProperty("live.drive", drive.getPath());
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Exact match here, unlike the prefix match in the camera tests.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** From a fresh install (no SkyDrive folder on the device yet): New > Text file, OK, a name. */
    private Activity newTextFile(String text) throws Exception {
        // Each call boots the host itself, so a test uses it once; it returns the activity on top
        // after OK.
        host.boot(null);
        host.perform("click ng_login");
        host.perform("menu New");
        assertTrue(host.perform("menu Text file") instanceof EditorActivity);
        host.perform("type editor " + text);
        return host.perform("menu OK");
    }

    @Test
    public void newTextFileIsUploadedAndListed() throws Exception {
        newTextFile("First line");
        // The name is given without an extension, and the file arrives as memo.txt holding exactly
        // the typed text, with no line ending added.
        host.perform("type txt_name memo");
        Activity list = host.perform("click fn_add");

        assertTrue(list instanceof FileListActivity);
        assertEquals("First line", read(new File(drive, "memo.txt")));
        assertTrue(shows(list.getWindow().getDecorView(), "memo.txt"));
    }

    @Test
    public void emptyOrTakenNameIsRefusedInTheDialog() throws Exception {
        write(new File(drive, "readme.txt"), "old");
        newTextFile("words");
        // Quoted so the host types the spaces. A blank name keeps the dialog open with its
        // message, and the drive still holds only Documents and readme.txt.
        host.perform("type txt_name \"  \"");
        Activity editor = host.perform("click fn_add");

        assertTrue(editor instanceof EditorActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shows(dialog.getWindow().getDecorView(), "Please enter a file name."));
        assertEquals(2, drive.list().length);

        // A name already on the drive closes the dialog, but the editor stays and readme.txt keeps
        // its text.
        host.perform("type txt_name readme");
        assertTrue(host.perform("click fn_add") instanceof EditorActivity);
        assertFalse(dialog.isShowing());
        assertEquals("old", read(new File(drive, "readme.txt")));
        assertEquals(2, drive.list().length);
    }

    /** Signs in, enters Documents, opens notes.txt (confirm, download): the editor on top. */
    private EditorActivity openNotes() throws Exception {
        host.boot(null);
        host.perform("click ng_login");
        host.perform("click Documents");
        host.perform("click notes.txt");
        return (EditorActivity) host.perform("button positive");
    }

    @Test
    public void editedFileIsSavedToTheDriveWithItsLineEndings() throws Exception {
        EditorActivity editor = openNotes();
        EditText text = (EditText) editor.findViewById(R.id.editor);
        // The editor shows the CRLF file with "\n" endings.
        assertEquals("line one\nline two\n", text.getText().toString());

        text.append("line three\n");
        Activity list = host.perform("menu OK");

        assertTrue(list instanceof FileListActivity);
        // After the save, Documents holds only notes.txt, so no backup copy is left beside it, and
        // every line, the new one included, ends in CRLF.
        assertEquals(Arrays.asList("notes.txt"), Arrays.asList(new File(drive, "Documents").list()));
        assertEquals("line one\r\nline two\r\nline three\r\n", read(new File(drive, "Documents/notes.txt")));
        assertTrue(shows(list.getWindow().getDecorView(), "notes.txt"));
    }

    @Test
    public void failedUploadRenamesTheBackupBack() throws Exception {
        host.boot(null);
        host.perform("click ng_login");
        Activity list = host.perform("click Documents");
        // The item at position 1 of the Documents list is cast to DriveItem for its id and local
        // name.
        DriveItem notes = (DriveItem) ((ListView) list.findViewById(R.id.file_list)).getItemAtPosition(1);
        // the editor as DriveManager.openItem starts it, but with a parent folder the drive lacks
        host.perform("open EditorActivity PARAM_OPERATION=2 PARAM_ID=" + notes.getId() + " PARAM_ITEM_NAME=" + AppUtils.getLocalName(notes)
                + " PARAM_PATH=folder_00");
        host.perform("type editor lost");
        assertTrue(host.perform("menu OK") instanceof EditorActivity);

        // After the failed save, the drive keeps one notes.txt with its original text.
        assertEquals(Arrays.asList("notes.txt"), Arrays.asList(new File(drive, "Documents").list()));
        assertEquals("line one\r\nline two\r\n", read(new File(drive, "Documents/notes.txt")));
    }

    @Test
    public void anUploadThatThrowsIsAFailedSave() throws Exception {
        EditorActivity editor = openNotes();
        SDAApplication app = (SDAApplication) editor.getApplication();
        // the network drops during the upload
        app.setConnectClient(new LiveConnectClient(app.getSession()) {
            @Override
            public LiveOperation upload(String folderId, String name, File file) {
                // Throwing from upload must be handled like a refused upload: the editor stays and
                // the drive keeps the old text.
                throw new IllegalStateException("network down");
            }
        });
        host.perform("type editor lost");
        assertTrue(host.perform("menu OK") instanceof EditorActivity);
        assertEquals("line one\r\nline two\r\n", read(new File(drive, "Documents/notes.txt"))); // the backup has its name back
    }

    @Test
    public void aNewFileTheDriveRefusesIsNotReportedSaved() throws Exception {
        host.boot(null);
        host.perform("click ng_login");
        // Operation 1 makes a new file in folder_00; after the name is given the editor stays and
        // no memo.txt appears.
        host.perform("open EditorActivity PARAM_OPERATION=1 PARAM_PATH=folder_00");
        host.perform("type editor words");
        host.perform("menu OK");
        host.perform("type txt_name memo");
        assertTrue(host.perform("click fn_add") instanceof EditorActivity);
        assertFalse(new File(drive, "memo.txt").exists());
    }

    /** AppUtils.getLineEnding names the line ending (3 CRLF, 2 CR, 1 LF or none); the editor loads with "\n" and saves with it. */
    @Test
    public void lineEndingIsDetectedOnLoadAndRestoredOnSave() throws Exception {
        // Mixed text with a CRLF gives 3; text with no line break gives 1, the same as LF.
        assertEquals(3, AppUtils.getLineEnding("a\r\nb\rc"));
        assertEquals(2, AppUtils.getLineEnding("a\rb"));
        assertEquals(1, AppUtils.getLineEnding("a\nb"));
        assertEquals(1, AppUtils.getLineEnding("ab"));

        host.boot(null);
        // A local file with CR endings; the activity is built directly with Robolectric, given
        // only operation 2 and the local name.
        File local = new File(FileTypes.rootPath, "file_1.txt");
        local.getParentFile().mkdirs();
        write(local, "a\rb\r");
        Intent intent = new Intent().putExtra("PARAM_OPERATION", 2).putExtra("PARAM_ITEM_NAME", "file_1.txt");
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        assertEquals("a\nb\n", editor.editor.getText().toString());

        // "c" has no ending after it, so the save writes "a\rb\rc" using the encoding the editor
        // detected on load.
        editor.editor.append("c");
        assertTrue(editor.saveFile("file_1.txt", editor.encoding));
        assertEquals("a\rb\rc", read(local));
        // a new file is saved with the ending its own text holds
        assertTrue(EditorActivity.saveText(editor, "new.txt"));
        // The new file keeps the "\n" endings of its own text.
        assertEquals("a\nb\nc", read(new File(local.getParentFile(), "new.txt")));
    }
}
