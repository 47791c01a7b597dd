/*
 * Wraps OperationDao with the action and status codes, so services and screens can queue work and
 * read it back by state. The queue methods insert one row per id or path, with a target folder and
 * an action-specific extra value. The services then read queued rows with getOperations, and
 * listeners record outcomes through markDone, updateOperation or removeOperation.
 */
package com.velrodex.sky.storage;

import android.content.Context;
import android.support.v4.app.AppUtils;

import com.velrodex.sky.api.OperationDao;
import com.velrodex.sky.model.TaskInfo;

import java.io.File;
import java.util.List;

/**
 * Queue of file operations kept in the operation table, one row per path and action. Actions: 1
 * copy, 2 move, 3 new folder, 4 rename, 5 upload, 6 download, 7 open, 8 delete. Status: "0"
 * queued, "1" failed, "2" running, "3" done.
 */
public final class FileOperation {
    private OperationDao operationDao;
    /**
     * In the code here it is used only to look up items when building download rows.
     */
    private DriveManager driveManager;

    public FileOperation(Context context) {
        this.operationDao = new OperationDao(context);
        this.driveManager = new DriveManager(context);
    }

    /**
     * Queued rows only, so a running or finished row is never picked again.
     */
    public final List<TaskInfo> getOperations(int action) {
        return this.operationDao.findOperations(action, 0);
    }

    /**
     * The running row first, then the queued ones.
     */
    public final List<TaskInfo> getQueuedTasks(int action) {
        List<TaskInfo> tasks = this.operationDao.findOperations(action, 2);
        // Running rows come ahead of queued ones: with one running and two queued, the list holds
        // three, with the running row first.
        tasks.addAll(this.operationDao.findOperations(action, 0));
        return tasks;
    }

    public final List<TaskInfo> getFinishedTasks(int action) {
        return this.operationDao.findOperations(action, 3);
    }

    public final List<TaskInfo> getFailedTasks(int action) {
        return this.operationDao.findOperations(action, 1);
    }

    public final TaskInfo findTask(String path, int action) {
        return this.operationDao.findOperation(path, action);
    }

    public final void removeOperation(String path, int action) {
        // Both path and action are passed, matching the one row per path and action.
        this.operationDao.deleteOperation(path, action);
    }

    public final void clearOperations(int action) {
        this.operationDao.deleteByAction(action);
    }

    public final void updateOperation(TaskInfo operation) {
        this.operationDao.updateOperation(operation);
    }

    /**
     * Marks the row done; its message holds the percent the operation list shows.
     */
    public final void markDone(String path, int action) {
        TaskInfo operation = this.operationDao.findOperation(path, action);
        // An unknown path and action pair is ignored, so a late callback for a removed row changes
        // nothing.
        if (operation != null) {
            operation.setStatus(String.valueOf(3));
            operation.setMessage(String.valueOf(100));
            this.operationDao.updateOperation(operation);
        }
    }

    /**
     * meta is the local file name under FileTypes.rootPath.
     */
    public final void addDownloadOperation(String[] ids, String folder) {
        for (String id : ids) {
            // Each id is looked up in the item cache to derive the local file name stored with the
            // row.
            this.operationDao.insertOperation(id, folder, 6, AppUtils.getLocalName(this.driveManager.getItemById(id)));
        }
    }

    /**
     * meta is the file name the upload keeps.
     */
    public final void queueUpload(String[] paths, String folder) {
        for (String path : paths) {
            // Only the last path segment is kept, so "/sdcard/DCIM/a.jpg" is stored with the meta
            // value "a.jpg".
            this.operationDao.insertOperation(path, folder, 5, new File(path).getName());
        }
    }

    public final void queueDelete(String[] ids, String folder) {
        for (String id : ids) {
            // No extra value is stored for a delete; the id and folder are all the row needs.
            this.operationDao.insertOperation(id, folder, 8, null);
        }
    }

    public final void queueRename(String id, String folder, String json) {
        // Unlike the other queue methods, this takes a single id, with the rename details carried
        // in json.
        this.operationDao.insertOperation(id, folder, 4, json);
    }

    public final void addCopyOperation(String[] ids, String target) {
        for (String id : ids) {
            // Copy and move rows differ only in the action, 1 or 2; the target is the destination
            // folder id.
            this.operationDao.insertOperation(id, target, 1, null);
        }
    }

    public final void addMoveOperation(String[] ids, String target) {
        for (String id : ids) {
            this.operationDao.insertOperation(id, target, 2, null);
        }
    }

    /**
     * Queues a new folder under parent; json is the body posted for it.
     */
    public final void queueNewFolder(String parent, String json) {
        // The parent is both path and target, so the row is keyed on the parent with action 3.
        this.operationDao.insertOperation(parent, parent, 3, json);
    }
}
