/*
 * Handles the delete action. When online, it queues a delete of the selected ids under the root
 * folder through the callback's shared FileOperation, starts DeleteOperationService and removes
 * the rows from the list at once. When offline, it only alerts.
 */
package com.sky.widget;

import android.content.Intent;
import android.support.v4.app.AppUtils;

import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener;
import com.velrodex.sky.R;
import com.velrodex.sky.service.DeleteOperationService;

final class DeleteClickListener implements OnMenuItemClickListener {
    private FileListActionCallback owner;

    DeleteClickListener(FileListActionCallback filelistactioncallback) {
        owner = filelistactioncallback;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuitem) {
        // Unlike download, a false AppUtils.isOnline result leaves the selection in place.
        if (!AppUtils.isOnline(owner.activity)) {
            owner.activity.showAlert(owner.activity.getString(R.string.msg_error_network_operation), false);
            return true;
        }
        // The delete is queued first, and then DeleteOperationService is started to process the
        // queue.
        owner.operation
                .queueDelete(owner.activity.getSelectedIds(),
                        owner.activity.getRootFolder());
        owner.activity.postDone(true);
        Intent intent = new Intent(owner.activity, DeleteOperationService.class);
        owner.activity.startService(intent);
        // Rows leave the adapter without waiting for the service's result.
        owner.activity.removeSelectedItems();
        owner.activity.cancelSelection();
        return true;
    }
}
