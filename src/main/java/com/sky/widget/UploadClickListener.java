/*
 * Upload action of the picker: it queues the selected local paths for upload to the picker's start
 * path through the callback's FileOperation, starts UploadService and closes the picker activity.
 */
package com.sky.widget;

import android.content.Intent;

import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener;
import com.velrodex.sky.service.UploadService;

final class UploadClickListener implements OnMenuItemClickListener {
    private FilePickActionCallback owner;

    UploadClickListener(FilePickActionCallback filepickactioncallback) {
        owner = filepickactioncallback;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuitem) {
        owner.operation.queueUpload(owner.activity.getSelectedPaths(),
                owner.activity.getStartPath());
        Intent intent = new Intent(owner.activity, UploadService.class);
        owner.activity.startService(intent);
        // finish runs right after startService, so the upload continues in the service after the
        // picker has closed.
        owner.activity.finish();
        return true;
    }
}
