/*
 * Handles the rename action. When online, it opens a dialog with an editable field prefilled with
 * the first selected item's name. OK is wired to RenameConfirmListener with that field and item,
 * and Cancel to RenameCancelListener. When offline, it shows the network error alert and opens no
 * dialog.
 */
package com.sky.widget;

import android.app.AlertDialog;
import android.support.v4.app.AppUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener;
import com.velrodex.sky.R;
import com.velrodex.sky.model.DriveItem;

final class RenameClickListener implements OnMenuItemClickListener {
    /**
     * Package-private so the dialog's listeners can reach the activity and FileOperation through
     * owner.owner.
     */
    FileListActionCallback owner;

    RenameClickListener(FileListActionCallback filelistactioncallback) {
        owner = filelistactioncallback;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuitem) {
        if (!AppUtils.isOnline(owner.activity)) {
            owner.activity.showAlert(owner.activity.getString(R.string.msg_error_network_operation), false);
            return true;
        }
        FrameLayout framelayout = new FrameLayout(
                owner.activity);
        EditText edittext = new EditText(owner.activity);
        // Only index 0 is used, so at least one item must be selected and only the first one is
        // renamed.
        DriveItem driveitem = (DriveItem) owner.activity.getSelectedItems().get(0);
        edittext.setText(driveitem.getName());
        // Wrapping the field in a frame lets it fill the dialog's custom view area.
        framelayout.addView(edittext, new android.widget.FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Multi-line input is allowed, so a long name wraps instead of scrolling sideways.
        edittext.setSingleLine(false);
        // The text starts at the top of the box.
        edittext.setGravity(Gravity.TOP);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                owner.activity);
        builder.setView(framelayout).setTitle(R.string.title_file_name);
        builder.setPositiveButton(owner.activity.getString(R.string.label_ok), new RenameConfirmListener(this,
                edittext, driveitem));
        builder.setNegativeButton(owner.activity.getString(R.string.label_cancel), new RenameCancelListener(this));
        android.app.AlertDialog alertdialog = builder.create();
        alertdialog.show();
        return true;
    }
}
