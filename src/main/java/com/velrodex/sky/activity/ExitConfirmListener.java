/*
 * Closes the file browser when the exit dialog is confirmed.
 */
package com.velrodex.sky.activity;

import android.content.DialogInterface;

/**
 * Positive button of dialog 0, which Back at a root folder shows: leaves the browser.
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener {
    private FileListActivity fileListActivity;

    ExitConfirmListener(FileListActivity fileListActivity) {
        this.fileListActivity = fileListActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Finishes only this activity; any activity below it in the back stack stays.
        this.fileListActivity.finish();
    }
}
