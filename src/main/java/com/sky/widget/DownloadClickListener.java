/*
 * Handles the download action. It queues a download of the selected ids from the root folder
 * through FileOperation.addDownloadOperation, starts DownloadService and ends the selection.
 * Unlike the other list actions, it ends the selection even when offline.
 */
package com.sky.widget;

import android.content.Intent;
import android.support.v4.app.AppUtils;

import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener;
import com.velrodex.sky.R;
import com.velrodex.sky.service.DownloadService;

final class DownloadClickListener implements OnMenuItemClickListener {
    private FileListActionCallback owner;

    DownloadClickListener(FileListActionCallback fileListActionCallback) {
        owner = fileListActionCallback;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuitem) {
        // When AppUtils.isOnline(activity) is false, an alert is shown, the selection is dropped and nothing is
        // queued.
        if (!AppUtils.isOnline(owner.activity)) {
            owner.activity.showAlert(owner.activity.getString(R.string.msg_error_network_operation), false);
            owner.activity.cancelSelection();
            return true;
        }
        // Nothing is removed from the list here; downloaded items stay in place.
        owner.operation.addDownloadOperation(owner.activity.getSelectedIds(),
                owner.activity.getRootFolder());
        Intent intent = new Intent(owner.activity, DownloadService.class);
        owner.activity.startService(intent);
        owner.activity.cancelSelection();
        return true;
    }
}
