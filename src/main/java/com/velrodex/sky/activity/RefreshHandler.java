package com.velrodex.sky.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Clears the loading indicator, then shows and reloads whichever view matches the show mode.
 */
final class RefreshHandler extends Handler {
    private FileListActivity fileListActivity;

    RefreshHandler(FileListActivity fileListActivity) {
        this.fileListActivity = fileListActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        this.fileListActivity.loadingView.setVisibility(8);
        this.fileListActivity.postDone(false);
        // Show mode 0 is the list; any other value uses the grid. 8 is View.GONE and 0 is
        // View.VISIBLE.
        if (this.fileListActivity.getShowMode() == 0) {
            this.fileListActivity.listView.setVisibility(0);
            this.fileListActivity.listAdapter.setPath(this.fileListActivity.rootFolder);
            this.fileListActivity.listAdapter.reload();
            this.fileListActivity.listAdapter.notifyDataSetChanged();
            return;
        }
        this.fileListActivity.gridView.setVisibility(0);
        this.fileListActivity.gridAdapter.setPath(this.fileListActivity.rootFolder);
        this.fileListActivity.gridAdapter.reload();
        this.fileListActivity.gridAdapter.notifyDataSetChanged();
    }
}
