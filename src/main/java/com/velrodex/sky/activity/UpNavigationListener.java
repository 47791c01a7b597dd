package com.velrodex.sky.activity;

import android.view.View;

import com.velrodex.sky.model.DriveItem;

final class UpNavigationListener implements View.OnClickListener {
    private FileListActivity fileListActivity;

    UpNavigationListener(FileListActivity fileListActivity) {
        this.fileListActivity = fileListActivity;
    }

    @Override
    public final void onClick(View view) {
        // A folder found in the database moves up to its parent and drops one name, if any. An
        // unknown id falls back to the root "me/skydrive" and clears the whole stack.
        DriveItem itemById = this.fileListActivity.driveManager.getItemById(this.fileListActivity.rootFolder);
        if (itemById != null) {
            this.fileListActivity.rootFolder = itemById.getParentId();
            if (!this.fileListActivity.pathStack.isEmpty())
                this.fileListActivity.pathStack.pop();
        } else {
            this.fileListActivity.rootFolder = "me/skydrive";
            this.fileListActivity.pathStack.clear();
        }
        this.fileListActivity.refreshView();
        // A selection made in the folder just left is cleared after navigating.
        if (this.fileListActivity.selectionMode) {
            FileListActivity.clearSelectionFlag(this.fileListActivity);
            this.fileListActivity.listAdapter.clearSelection();
            this.fileListActivity.updateActionMode();
        }
    }
}
