/*
 * Receives the result of preparing a shared file. When PARAM_DONE is true it sends an ACTION_SEND
 * intent with the file named by PARAM_PATH in the SkyDrive folder on external storage; otherwise
 * it shows the share error alert.
 */
package com.velrodex.sky.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.velrodex.sky.R;

import java.io.File;

final class ShareHandler extends Handler {
    private FileListActivity fileListActivity;

    ShareHandler(FileListActivity fileListActivity) {
        this.fileListActivity = fileListActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.getData().getBoolean("PARAM_DONE")) {
            String fileName = message.getData().getString("PARAM_PATH");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // The wildcard type lets any app that accepts a stream offer to receive it.
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_STREAM,
                    Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath() + "/SkyDrive/" + fileName)));
            this.fileListActivity.startActivity(intent);
            return;
        }
        this.fileListActivity.showAlert(this.fileListActivity.activity.getString(R.string.msg_error_share), true);
    }
}
