/*
 * Dismisses a dialog from a plain view click, such as a button inside the dialog's layout.
 */
package com.velrodex.sky.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog it was built with on any click.
 */
final class NewFolderDismissListener implements View.OnClickListener {
    private final Dialog dialog;

    NewFolderDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
