/*
 * A long press on a grid cell paints it a fixed blue, toggles its selection in the grid adapter
 * and returns true so the long press is consumed.
 */
package com.velrodex.sky.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

final class GridItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private FileListActivity fileListActivity;

    GridItemLongClickListener(FileListActivity fileListActivity) {
        this.fileListActivity = fileListActivity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterView, View view, int i, long j) {
        view.setBackgroundColor(Color.rgb(87, 163, 250));
        this.fileListActivity.gridAdapter.toggleSelection(view, i);
        return true;
    }
}
