package com.velrodex.sky.activity;

import android.content.DialogInterface;

/**
 * Sets the download task's cancelled flag whenever its progress dialog is dismissed, including the
 * dismiss in onPostExecute and the one on the error path.
 */
final class DismissDownloadListener implements DialogInterface.OnDismissListener {
    private DownloadTask task;

    DismissDownloadListener(DownloadTask downloadTask) {
        this.task = downloadTask;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.task.cancelled = true;
    }
}
