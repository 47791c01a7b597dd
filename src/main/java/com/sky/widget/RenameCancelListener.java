/*
 * Cancel button of the rename dialog: it ends the file list selection and dismisses the dialog
 * without renaming anything.
 */
package com.sky.widget;

import android.content.DialogInterface;

final class RenameCancelListener implements DialogInterface.OnClickListener {
    private RenameClickListener owner;

    RenameCancelListener(RenameClickListener renameclicklistener) {
        owner = renameclicklistener;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        owner.owner.activity.cancelSelection();
        dialoginterface.dismiss();
    }
}
