/*
 * Menu handler for a new folder. Offline it only shows a network alert. Online it shows the
 * new-folder dialog, with Cancel wired to NewFolderDismissListener and Add wired to
 * CreateFolderClickListener, which reaches the activity through this listener. The click is
 * reported handled either way.
 */
package com.velrodex.sky.activity;

import android.app.Dialog;

import com.actionbarsherlock.view.MenuItem;
import com.velrodex.sky.R;

final class NewFolderMenuListener implements MenuItem.OnMenuItemClickListener {
    /**
     * Package-visible because CreateFolderClickListener reaches the activity through this field.
     */
    FileListActivity fileListActivity;

    NewFolderMenuListener(FileListActivity fileListActivity) {
        this.fileListActivity = fileListActivity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        if (!android.support.v4.app.AppUtils.isOnline(this.fileListActivity.activity)) {
            this.fileListActivity.activity.showAlert(this.fileListActivity.activity.getString(R.string.msg_error_network_operation), true);
        } else {
            Dialog dialog = new Dialog(this.fileListActivity);
            dialog.setContentView(R.layout.dialog_new_folder);
            dialog.setTitle(this.fileListActivity.getString(R.string.title_new_folder));
            dialog.findViewById(R.id.fn_cancel).setOnClickListener(new NewFolderDismissListener(dialog));
            dialog.findViewById(R.id.fn_add).setOnClickListener(new CreateFolderClickListener(this, dialog));
            dialog.show();
        }
        return true;
    }
}
