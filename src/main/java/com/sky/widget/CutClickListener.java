/*
 * Handles the cut action with the same FolderChooseDialog flow as copy, but with request code 2.
 * The selected rows are also removed from the list as soon as the dialog is shown. When offline,
 * it only shows the network error alert.
 */
package com.sky.widget;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.AppUtils;

import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener;
import com.velrodex.sky.R;

final class CutClickListener implements OnMenuItemClickListener {
    private FileListActionCallback owner;

    CutClickListener(FileListActionCallback filelistactioncallback) {
        owner = filelistactioncallback;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuitem) {
        if (!AppUtils.isOnline(owner.activity)) {
            owner.activity.showAlert(owner.activity.getString(R.string.msg_error_network_operation), false);
            return true;
        }
        FragmentManager fragmentmanager = owner.activity.getSupportFragmentManager();
        FolderChooseDialog folderchoosedialog = new FolderChooseDialog(owner.activity);
        Bundle bundle = new Bundle();
        bundle.putStringArray("PARAM_ITEM_NAME", owner.activity.getSelectedIds());
        bundle.putString("PARAM_PATH", owner.activity.getRootFolder());
        // 2 marks this as the cut request, where CopyClickListener sends 1.
        bundle.putInt("PARAM_REQUEST", 2);
        folderchoosedialog.setArguments(bundle);
        folderchoosedialog.show(fragmentmanager, owner.activity
                .getString(R.string.title_dialog_folder_choose));
        // The ids for the dialog were already read into the bundle above, so dropping the rows
        // here does not change what the dialog receives.
        owner.activity.removeSelectedItems();
        owner.activity.cancelSelection();
        return true;
    }
}
