/*
 * Runs on the UI thread when loading finishes. It hides the loading view and calls
 * postDone(false), then shows either the list or the grid and reloads that adapter for rootFolder
 * before notifying it of the change.
 */
package com.velrodex.sky.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class RefreshHandler extends Handler {
    private FileListActivity fileListActivity;

    RefreshHandler(FileListActivity fileListActivity) {
        this.fileListActivity = fileListActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        this.fileListActivity.loadingView.setVisibility(View.GONE);
        this.fileListActivity.postDone(false);
        // Show mode 0 is the list; any other value uses the grid.
        if (this.fileListActivity.getShowMode() == 0) {
            this.fileListActivity.listView.setVisibility(View.VISIBLE);
            // The path is set before reload so the adapter loads the current folder, and
            // notifyDataSetChanged follows so the view redraws with the new data.
            this.fileListActivity.listAdapter.setPath(this.fileListActivity.rootFolder);
            this.fileListActivity.listAdapter.reload();
            this.fileListActivity.listAdapter.notifyDataSetChanged();
            return;
        }
        this.fileListActivity.gridView.setVisibility(View.VISIBLE);
        this.fileListActivity.gridAdapter.setPath(this.fileListActivity.rootFolder);
        this.fileListActivity.gridAdapter.reload();
        this.fileListActivity.gridAdapter.notifyDataSetChanged();
    }
}
