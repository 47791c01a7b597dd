/*
 * Menu handler that, when online, opens FilePickActivity for the current folder with request code
 * 3, so the result returns to the activity's onActivityResult with that code.
 */
package com.velrodex.sky.activity;

import android.content.Intent;

import com.actionbarsherlock.view.MenuItem;
import com.velrodex.sky.R;

final class PickFileMenuListener implements MenuItem.OnMenuItemClickListener {
    private FileListActivity fileListActivity;

    PickFileMenuListener(FileListActivity fileListActivity) {
        this.fileListActivity = fileListActivity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // If the AppUtils.isOnline check on the activity fails, the network-operation alert is shown and no
        // picker starts.
        if (!android.support.v4.app.AppUtils.isOnline(this.fileListActivity.activity)) {
            this.fileListActivity.activity.showAlert(this.fileListActivity.activity.getString(R.string.msg_error_network_operation), true);
        } else {
            Intent intent = new Intent(this.fileListActivity, FilePickActivity.class);
            // The current folder id is passed as PARAM_PATH, as in the new-file menu handler.
            intent.putExtra("PARAM_PATH", this.fileListActivity.rootFolder);
            this.fileListActivity.startActivityForResult(intent, 3);
        }
        // True marks the click handled on both paths.
        return true;
    }
}
