/*
 * Sets the download task's cancelled flag when its progress dialog is cancelled, which stops the
 * copy loop and deletes the partial file.
 */
package com.velrodex.sky.activity;

import android.content.DialogInterface;

final class CancelDownloadListener implements DialogInterface.OnCancelListener {
    private DownloadTask task;

    CancelDownloadListener(DownloadTask downloadTask) {
        this.task = downloadTask;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.task.cancelled = true;
    }
}
