/*
 * Handles the copy action in the file list's action mode. When the device is online, it opens
 * FolderChooseDialog with the selected ids, the current root folder and request code 1, then ends
 * the selection. When offline, it shows a network error alert and leaves the selection untouched.
 */
package com.sky.widget;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.AppUtils;

import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener;
import com.velrodex.sky.R;

final class CopyClickListener implements OnMenuItemClickListener {
    private FileListActionCallback owner;

    CopyClickListener(FileListActionCallback fileListActionCallback) {
        owner = fileListActionCallback;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuitem) {
        if (!AppUtils.isOnline(owner.activity)) {
            owner.activity.showAlert(owner.activity.getString(R.string.msg_error_network_operation), false);
            // Both branches return true, so the click always counts as handled.
            return true;
        }
        FragmentManager fragmentmanager = owner.activity.getSupportFragmentManager();
        FolderChooseDialog folderchoosedialog = new FolderChooseDialog(owner.activity);
        Bundle bundle = new Bundle();
        bundle.putStringArray("PARAM_ITEM_NAME", owner.activity.getSelectedIds());
        bundle.putString("PARAM_PATH", owner.activity.getRootFolder());
        // Request code 1 is what tells this dialog apart from CutClickListener's, which sends 2
        // with otherwise identical arguments.
        bundle.putInt("PARAM_REQUEST", 1);
        folderchoosedialog.setArguments(bundle);
        folderchoosedialog.show(fragmentmanager, owner.activity
                .getString(R.string.title_dialog_folder_choose));
        // The selection is cancelled right after show(), before a folder is picked, so the ids
        // must already be in the bundle.
        owner.activity.cancelSelection();
        return true;
    }
}
