/*
 * Loads the current folder in the background. When online it asks driveManager to connect and load
 * rootFolder; otherwise it shows a network error and returns false. onPostExecute sends message 0
 * to loadHandler to refresh the view unless no connect client existed at the start, and this
 * includes the offline path.
 */
package com.velrodex.sky.activity;

import android.os.AsyncTask;

import com.velrodex.sky.R;
import com.velrodex.sky.SDAApplication;

public final class LoadFilesTask extends AsyncTask {
    private FileListActivity fileListActivity;
    private boolean notConnected = false;

    public LoadFilesTask(FileListActivity fileListActivity) {
        this.fileListActivity = fileListActivity;
    }

    @Override
    protected final Object doInBackground(Object... objArr) {
        if (android.support.v4.app.AppUtils.isOnline(this.fileListActivity.activity)) {
            if (((SDAApplication) this.fileListActivity.activity.getApplication()).getConnectClient() == null) {
                // notConnected is recorded before connectAndLoad runs, so it reflects the state at
                // the start of the task.
                this.notConnected = true;
            }
            this.fileListActivity.driveManager.connectAndLoad(this.fileListActivity, this.fileListActivity.rootFolder);
            return Boolean.valueOf(true);
        }
        this.fileListActivity.showMessage(this.fileListActivity.getString(R.string.msg_error_network));
        return Boolean.valueOf(false);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        if (!this.notConnected) {
            this.fileListActivity.loadHandler.sendEmptyMessage(0);
        }
    }
}
