/*
 * Downloads one drive item to the SkyDrive folder on external storage in the background, shows the
 * percentage in a horizontal progress dialog, then opens the local copy. onPreExecute shows the
 * dialog and hooks its cancel and dismiss listeners to the shared cancelled flag. download streams
 * the content in 5120-byte chunks until the stream ends or the flag is set. On cancel or error,
 * cleanUp closes both streams and deletes the partial file.
 */
package com.velrodex.sky.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.velrodex.sky.R;
import com.velrodex.sky.SDAApplication;
import com.velrodex.sky.model.DriveItem;
import com.velrodex.sky.storage.DriveManager;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveDownloadOperation;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class DownloadTask extends AsyncTask {
    /**
     * Set by the dialog listeners on the UI thread and read by the copy loop on the background
     * thread; once true, the copy stops at the next chunk.
     */
    boolean cancelled;
    private FileListActivity fileListActivity;
    private final ProgressDialog progressDialog;
    private String itemId;
    private File localFile;
    private OutputStream output;
    private InputStream input;
    private DriveItem item;

    DownloadTask(FileListActivity fileListActivity) {
        this.fileListActivity = fileListActivity;
        this.progressDialog = new ProgressDialog(fileListActivity);
        this.cancelled = false;
    }

    /**
     * ids[0] is the item id. Returns true only when the whole file was written.
     */
    private Boolean download(String... ids) {
        int lastProgress = 0;
        Boolean result = Boolean.valueOf(false);
        this.itemId = ids[0];
        try {
            LiveConnectClient connectClient = ((SDAApplication) this.fileListActivity.getApplication()).getConnectClient();
            // Without a connect client there is nothing to download from, so the task ends with
            // false before any file is touched.
            if (connectClient == null) {
                this.progressDialog.dismiss();
                this.fileListActivity.showAlert(this.fileListActivity.activity.getString(R.string.msg_error_open_file), true);
                return result;
            }
            // Sends message 0 to adHandler before the download starts.
            this.fileListActivity.adHandler.sendEmptyMessage(0);
            this.item = this.fileListActivity.driveManager.getItemById(this.itemId);
            String path = Environment.getExternalStorageDirectory().getPath();
            File file = new File(path + "/SkyDrive");
            if (!file.exists()) {
                file.mkdir();
            }
            this.localFile = new File(path + "/SkyDrive/"
                    + android.support.v4.app.AppUtils.getLocalName(this.item));
            if (this.localFile.exists()) {
                this.localFile.delete();
                this.localFile.createNewFile();
            }
            LiveDownloadOperation operation = connectClient.download(this.itemId + "/content");
            this.output = new BufferedOutputStream(new FileOutputStream(this.localFile));
            this.input = new BufferedInputStream(operation.getStream());
            // contentLength is the divisor for the percentage below; a zero length makes that
            // division throw, and the catch then cleans up and returns false.
            long contentLength = operation.getContentLength();
            byte[] buffer = new byte[5120];
            long received = 0;
            while (!this.cancelled) {
                int read = this.input.read(buffer);
                if (read == -1) {
                    break;
                }
                received += read;
                // Example: with contentLength 200000 and 5120 bytes received so far, progress is
                // 100*5120/200000 = 2.
                int progress = (int) ((100 * received) / contentLength);
                // the dialog is only updated once the percentage has moved on
                if (progress >= ++lastProgress) {
                    this.progressDialog.setProgress(progress);
                }
                this.output.write(buffer, 0, read);
                // lastProgress holds the previous chunk's percentage, so the test above passes
                // only when this chunk raised it: from 2 to 2 the test is 2 >= 3 and fails, and
                // from 2 to 3 it is 3 >= 3 and passes.
                lastProgress = progress;
            }
            // A cancel ends the loop early, so the partial file is deleted rather than kept.
            if (this.cancelled) {
                cleanUp();
                return result;
            }
            this.output.flush();
            this.output.close();
            this.input.close();
            return true;
        } catch (Exception e) {
            Log.e("SDM", e.getMessage(), e);
            this.progressDialog.dismiss();
            cleanUp();
        }
        return result;
    }

    /**
     * Closes whichever streams were opened and deletes the local file, so a cancelled or failed
     * download leaves no partial copy; close errors are only logged.
     */
    private void cleanUp() {
        if (this.output != null) {
            try {
                this.output.close();
            } catch (IOException e) {
                Log.e("SDM", e.getMessage(), e);
            }
        }
        if (this.input != null) {
            try {
                this.input.close();
            } catch (IOException e2) {
                Log.e("SDM", e2.getMessage(), e2);
            }
        }
        if (this.localFile.exists()) {
            this.localFile.delete();
        }
    }

    @Override
    protected final Object doInBackground(Object... args) {
        // The single argument is the item id; the Boolean from download becomes the result passed
        // to onPostExecute.
        return download((String[]) args);
    }

    @Override
    protected final void onPostExecute(Object result) {
        this.progressDialog.dismiss();
        // The item is opened only if the copy finished. A dismiss from the background thread
        // sets cancelled only after this runs, so a failed copy is told by the result.
        if (!this.cancelled && ((Boolean) result).booleanValue()) {
            DriveManager.openItem(this.fileListActivity.activity, this.item);
        }
    }

    @Override
    protected final void onPreExecute() {
        // Max 100 matches the percentage computed in download.
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.progressDialog.setMax(100);
        this.progressDialog.setProgress(0);
        this.progressDialog.setMessage(this.fileListActivity.activity.getString(R.string.msg_downloading));
        this.progressDialog.setOnCancelListener(new CancelDownloadListener(this));
        this.progressDialog.setOnDismissListener(new DismissDownloadListener(this));
        this.progressDialog.show();
    }
}
