/*
 * A long press on a list row toggles its selection, with the position shifted down by one as in
 * the tap handler, and returns true so the long press is consumed.
 */
package com.velrodex.sky.activity;

import android.view.View;
import android.widget.AdapterView;

final class FileItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private FileListActivity fileListActivity;

    FileItemLongClickListener(FileListActivity fileListActivity) {
        this.fileListActivity = fileListActivity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterView, View view, int i, long j) {
        this.fileListActivity.listAdapter.toggleSelection(view, i - 1);
        return true;
    }
}
