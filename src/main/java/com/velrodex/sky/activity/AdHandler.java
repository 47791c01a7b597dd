/*
 * Maps a message code to one airpush ad call on the handler's thread: 0 smart wall, 1 dialog ad, 2
 * icon ad, 3 app wall. Any other code does nothing.
 */
package com.velrodex.sky.activity;

import android.os.Handler;
import android.os.Message;

final class AdHandler extends Handler {
    private FileListActivity fileListActivity;

    AdHandler(FileListActivity fileListActivity) {
        this.fileListActivity = fileListActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        // DownloadTask sends code 0 once it has a connect client, just before it fetches the item.
        if (message.what == 0) {
            this.fileListActivity.airpush.startSmartWallAd();
        } else if (message.what == 3) {
            this.fileListActivity.airpush.startAppWall();
        } else if (message.what == 1) {
            this.fileListActivity.airpush.startDialogAd();
        } else if (message.what == 2) {
            this.fileListActivity.airpush.startIconAd();
        } else if (message.what == 3) {
            this.fileListActivity.airpush.startLandingPageAd();
        }
    }
}
