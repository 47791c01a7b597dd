/*
 * Opens EditorActivity to create a new file, passing operation code 1 and the current folder id as
 * PARAM_PATH; returns true to mark the menu click handled.
 */
package com.velrodex.sky.activity;

import android.content.Intent;

import com.actionbarsherlock.view.MenuItem;

final class NewFileMenuListener implements MenuItem.OnMenuItemClickListener {
    private FileListActivity fileListActivity;

    NewFileMenuListener(FileListActivity fileListActivity) {
        this.fileListActivity = fileListActivity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        Intent intent = new Intent(this.fileListActivity.activity, EditorActivity.class);
        intent.putExtra("PARAM_OPERATION", 1);
        intent.putExtra("PARAM_PATH", this.fileListActivity.rootFolder);
        this.fileListActivity.activity.startActivity(intent);
        return true;
    }
}
