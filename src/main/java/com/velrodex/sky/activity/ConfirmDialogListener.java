package com.velrodex.sky.activity;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    private FileListActivity fileListActivity;
    private final String path;

    ConfirmDialogListener(FileListActivity fileListActivity, String path) {
        this.fileListActivity = fileListActivity;
        this.path = path;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Downloads and opens the stored path, with an empty string as the second argument.
        this.fileListActivity.downloadAndOpen(this.path, "");
    }
}
