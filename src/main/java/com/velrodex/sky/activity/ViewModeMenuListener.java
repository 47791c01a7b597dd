/*
 * When online, toggles between list (mode 0) and grid (mode 1). It saves the other mode, sets the
 * toggle item's icon and title to offer switching back, and refreshes the view. Offline it only
 * shows a network alert, and the click is reported handled either way.
 */
package com.velrodex.sky.activity;

import com.actionbarsherlock.view.MenuItem;
import com.velrodex.sky.R;

final class ViewModeMenuListener implements MenuItem.OnMenuItemClickListener {
    private FileListActivity fileListActivity;

    ViewModeMenuListener(FileListActivity fileListActivity) {
        this.fileListActivity = fileListActivity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        if (!android.support.v4.app.AppUtils.isOnline(this.fileListActivity.activity)) {
            this.fileListActivity.activity.showAlert(this.fileListActivity.activity.getString(R.string.msg_error_network_operation), true);
        } else {
            if (this.fileListActivity.getShowMode() == 0) {
                // The icon and title show the mode the next tap switches to, so grid mode shows
                // the list icon.
                FileListActivity.saveShowMode(this.fileListActivity, 1);
                this.fileListActivity.viewToggleItem.setIcon(R.drawable.ic_ab_list);
                this.fileListActivity.viewToggleItem.setTitle(R.string.ab_list);
            } else {
                FileListActivity.saveShowMode(this.fileListActivity, 0);
                this.fileListActivity.viewToggleItem.setIcon(R.drawable.ic_collections_view_as_grid);
                this.fileListActivity.viewToggleItem.setTitle(R.string.ab_grid);
            }
            this.fileListActivity.refreshView();
        }
        return true;
    }
}
