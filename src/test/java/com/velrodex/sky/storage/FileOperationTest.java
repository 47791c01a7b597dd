/*
 * Tests FileOperation's table of work for the services; each row has a path, an action number and
 * a status. Rows are queued in bulk, found by path and action, changed by setting their status and
 * updating them, and then listed by state. In these tests queueUpload files rows under action 5
 * and queueDelete under action 8.
 */
package com.velrodex.sky.storage;

import static org.junit.Assert.*;

import com.velrodex.sky.model.TaskInfo;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The queue of operations the services work through: queued, running, failed and finished rows. */
@RunWith(RobolectricTestRunner.class)
public class FileOperationTest {
    private final FileOperation ops = new FileOperation(RuntimeEnvironment.getApplication());

    private static List<String> paths(List<TaskInfo> tasks) {
        List<String> paths = new ArrayList<>();
        for (TaskInfo t : tasks) paths.add(t.getPath());
        return paths;
    }

    /**
     * Status is stored as a string; as the lists below show, 2 is running and 1 is failed.
     */
    private void mark(String path, int status) {
        TaskInfo t = ops.findTask(path, 5);
        t.setStatus(String.valueOf(status));
        ops.updateOperation(t);
    }

    @Test
    public void eachRowIsListedOnlyInTheListOfItsState() {
        ops.queueUpload(new String[] { "/sd/a.txt", "/sd/b.txt", "/sd/c.txt", "/sd/d.txt", "/sd/e.txt" }, "folder_1");
        // meta holds the file name taken from the path, and target the folder.
        assertEquals("a.txt", ops.findTask("/sd/a.txt", 5).getMeta());
        assertEquals("folder_1", ops.findTask("/sd/a.txt", 5).getTarget());
        mark("/sd/d.txt", 2);
        mark("/sd/b.txt", 1);
        ops.markDone("/sd/c.txt", 5);

        // A service only picks queued rows, so a running, failed or finished one never runs again.
        assertEquals(List.of("/sd/a.txt", "/sd/e.txt"), paths(ops.getOperations(5)));
        // The operation list shows the running row, then the queued ones.
        assertEquals(List.of("/sd/d.txt", "/sd/a.txt", "/sd/e.txt"), paths(ops.getQueuedTasks(5)));
        assertEquals(List.of("/sd/b.txt"), paths(ops.getFailedTasks(5)));
        assertEquals(List.of("/sd/c.txt"), paths(ops.getFinishedTasks(5)));
        assertEquals("100", ops.findTask("/sd/c.txt", 5).getMessage()); // the percent the list reads

        // Removing deletes the row outright, so findTask then gives null.
        ops.removeOperation("/sd/a.txt", 5);
        assertNull(ops.findTask("/sd/a.txt", 5));
        assertEquals(List.of("/sd/e.txt"), paths(ops.getOperations(5)));
    }

    @Test
    public void clearingAnActionLeavesTheOtherActionsQueued() {
        ops.queueUpload(new String[] { "/sd/a.txt" }, "folder_1");
        ops.queueDelete(new String[] { "/sd/a.txt" }, "folder_1");
        // Clearing action 5 leaves the delete row for the same path under action 8.
        ops.clearOperations(5);
        assertTrue(ops.getOperations(5).isEmpty());
        assertEquals(1, ops.getOperations(8).size());
    }
}
