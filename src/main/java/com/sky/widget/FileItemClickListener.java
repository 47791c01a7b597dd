/*
 * Keeps FileListAdapter's selectedItems in step with one row's checkbox. Each listener is bound to
 * the item, row view and position that getView built it with. Ticking adds the item at that
 * position and highlights the row; unticking removes the first selected entry with the same id and
 * restores the transparent background. Either way, the activity then refreshes its action mode.
 */
package com.sky.widget;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;

import com.velrodex.sky.R;
import com.velrodex.sky.model.DriveItem;

final class FileItemClickListener implements View.OnClickListener {
    private FileListAdapter owner;
    private final DriveItem item;
    private final View view;
    private final int position;

    FileItemClickListener(FileListAdapter filelistadapter,
            DriveItem driveitem, View view, int i) {
        owner = filelistadapter;
        item = driveitem;
        this.view = view;
        position = i;
    }

    @Override
    public final void onClick(View view) {
        // The checkbox has already toggled when onClick runs, so isChecked gives the new state.
        boolean flag = ((CheckBox) view).isChecked();
        if (!flag) {
            for (int i = 0; i < owner.selectedItems.size(); i++) {
                DriveItem driveitem = (DriveItem) owner.selectedItems.get(i);
                // Matching by getId rather than by reference finds the entry even when it is a
                // different DriveItem instance.
                if (driveitem.getId().equals(item.getId())) {
                    this.view.setBackgroundResource(R.drawable.bk_button_transparent_selector);
                    owner.selectedItems.remove(i);
                    break;
                }
            }
        } else {
            DriveItem driveitem1 = owner.getFileItem(position);
            owner.selectedItems.add(driveitem1);
            this.view.setBackgroundColor(Color.rgb(87, 163, 250));
        }
        owner.activity.updateActionMode();
    }
}
