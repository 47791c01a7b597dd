/*
 * Share action: it hands the first selected id to activity.downloadFile and ends the selection.
 * With a null or empty id array it does nothing, yet still reports the click as handled. Unlike
 * the other list actions, it makes no online check here.
 */
package com.sky.widget;

import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener;

final class ShareClickListener implements OnMenuItemClickListener {
    private FileListActionCallback owner;

    ShareClickListener(FileListActionCallback filelistactioncallback) {
        owner = filelistactioncallback;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuitem) {
        String as[] = owner.activity.getSelectedIds();
        if (as != null && as.length > 0) {
            String name = as[0];
            owner.activity.downloadFile(name);
            owner.activity.cancelSelection();
        }
        return true;
    }
}
