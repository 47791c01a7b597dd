/*
 * Dialog button handler that cancels the dialog, so its cancel listener, if any, runs.
 */
package com.velrodex.sky.activity;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
