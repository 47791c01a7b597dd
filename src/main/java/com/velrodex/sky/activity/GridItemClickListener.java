/*
 * Handles taps on the grid the way the list handler does, but uses grid positions as they are,
 * since the grid has no header row, and does not reset the selection before entering a folder.
 */
package com.velrodex.sky.activity;

import android.view.View;
import android.widget.AdapterView;

import com.velrodex.sky.model.DriveItem;
import com.velrodex.sky.storage.DriveManager;

final class GridItemClickListener implements AdapterView.OnItemClickListener {
    private FileListActivity fileListActivity;

    GridItemClickListener(FileListActivity fileListActivity) {
        this.fileListActivity = fileListActivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        if (this.fileListActivity.selectionMode) {
            this.fileListActivity.gridAdapter.toggleSelection(view, i);
            return;
        }
        DriveItem item = this.fileListActivity.gridAdapter.itemAt(i);
        if (item.isContainer()) {
            // Entering a folder updates rootFolder, the grid's path and the path stack before
            // refreshView reloads from rootFolder.
            this.fileListActivity.rootFolder = this.fileListActivity.gridAdapter.itemAt(i).getId();
            this.fileListActivity.gridAdapter.setPath(this.fileListActivity.rootFolder);
            this.fileListActivity.pathStack.push(item.getName());
            this.fileListActivity.refreshView();
            return;
        }
        DriveManager.openItem(this.fileListActivity.activity, item);
    }
}
