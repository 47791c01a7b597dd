package com.velrodex.sky.activity;

import android.content.DialogInterface;

/**
 * Dialog button handler that dismisses the dialog; unlike cancel, no cancel listener runs.
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
