/*
 * Handles taps on the file list. In selection mode a tap toggles the row's selection. Otherwise a
 * folder tap clears the selection, makes that folder the current one, pushes its name on the path
 * stack and reloads the view, and any other item is opened directly.
 */
package com.velrodex.sky.activity;

import android.view.View;
import android.widget.AdapterView;

import com.velrodex.sky.model.DriveItem;
import com.velrodex.sky.storage.DriveManager;

final class FileItemClickListener implements AdapterView.OnItemClickListener {
    private FileListActivity fileListActivity;

    FileItemClickListener(FileListActivity fileListActivity) {
        this.fileListActivity = fileListActivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // the list's first row is the pull-to-refresh header
        int position = i - 1;
        if (this.fileListActivity.selectionMode) {
            this.fileListActivity.listAdapter.toggleSelection(view, position);
            return;
        }
        DriveItem item = this.fileListActivity.listAdapter.getFileItem(position);
        if (item.isContainer()) {
            this.fileListActivity.activity.resetSelection();
            // rootFolder, the adapter's path and the path stack are all set before refreshView, so
            // the reload shows the new folder.
            this.fileListActivity.rootFolder = this.fileListActivity.listAdapter.getFileItem(position).getId();
            this.fileListActivity.listAdapter.setPath(this.fileListActivity.rootFolder);
            this.fileListActivity.pathStack.push(item.getName());
            this.fileListActivity.refreshView();
            return;
        }
        DriveManager.openItem(this.fileListActivity.activity, item);
    }
}
