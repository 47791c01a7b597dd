/*
 * Syncs FilePickAdapter.selectedPaths with a picker row's checkbox after the box has toggled
 * itself. Ticking adds the absolute path of the file at this position, and unticking removes a
 * matching entry for this file's path. Either way, the activity then updates its selection mode.
 */
package com.sky.widget;

import android.view.View;
import android.widget.CheckBox;

import java.io.File;

final class FilePickItemClickListener implements View.OnClickListener {
    private FilePickAdapter owner;
    private final File file;
    private final int position;

    FilePickItemClickListener(FilePickAdapter filepickadapter, File file1, int i) {
        owner = filepickadapter;
        file = file1;
        position = i;
    }

    @Override
    public final void onClick(View view) {
        // The box has already changed state when onClick runs.
        boolean flag = ((CheckBox) view).isChecked();
        if (!flag) {
            for (int i = 0; i < owner.selectedPaths.size(); i++) {
                String s2 = (String) owner.selectedPaths.get(i);
                String s3 = file.getAbsolutePath();
                if (s2.equals(s3))
                    owner.selectedPaths.remove(i);
            }
        } else {
            // The file is looked up by position, not taken from the captured field.
            File file1 = owner.getFile(position);
            owner.selectedPaths.add(file1.getAbsolutePath());
        }
        owner.activity.updateSelectionMode();
    }
}
