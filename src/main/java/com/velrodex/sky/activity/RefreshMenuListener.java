/*
 * Refresh menu handler that passes the adapter for the current show mode to updateEmptyState, the
 * list for mode 0 and the grid otherwise, and reports the click handled.
 */
package com.velrodex.sky.activity;

import com.actionbarsherlock.view.MenuItem;

final class RefreshMenuListener implements MenuItem.OnMenuItemClickListener {
    private FileListActivity fileListActivity;

    RefreshMenuListener(FileListActivity fileListActivity) {
        this.fileListActivity = fileListActivity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        if (this.fileListActivity.getShowMode() == 0) {
            this.fileListActivity.updateEmptyState(this.fileListActivity.listAdapter);
        } else {
            this.fileListActivity.updateEmptyState(this.fileListActivity.gridAdapter);
        }
        return true;
    }
}
