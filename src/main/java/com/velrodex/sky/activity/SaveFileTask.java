/*
 * Saves an edited file back to the drive in the background while a progress dialog is shown.
 * saveFile renames the remote original to a backup name and uploads the local copy under the
 * original name into the parent folder. It then records the new item in the database, renames the
 * local file to match, and deletes the backup and its cached entry. A failed upload renames the
 * backup back, and the Boolean result reaches the editor through mainHandler.
 */
package com.velrodex.sky.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Message;
import android.util.Log;

import com.velrodex.sky.R;
import com.velrodex.sky.SDAApplication;
import com.velrodex.sky.model.DriveItem;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveOperation;

import java.io.File;

import org.json.JSONObject;

final class SaveFileTask extends AsyncTask {
    private ProgressDialog progressDialog;
    private EditorActivity editorActivity;

    SaveFileTask(EditorActivity editorActivity) {
        this.editorActivity = editorActivity;
    }

    /**
     * strArr[0] is the item id and strArr[1] the parent folder id; a null client makes the first
     * call throw, which returns false.
     */
    private Boolean saveFile(String... strArr) {
        LiveConnectClient client = ((SDAApplication) this.editorActivity.getApplication()).getConnectClient();
        boolean result;
        String itemId;
        String parentId;
        String name;
        DriveItem item;
        try {
            itemId = strArr[0];
            parentId = strArr[1];
            item = this.editorActivity.database.getItemById(itemId);
            name = item.getName();
            // the remote original is renamed to a backup name before the edited copy is uploaded
            JSONObject jSONObject = new JSONObject();
            // If getBaseName gives notes and getExtension gives txt, the backup name is
            // notes_bk.txt.
            jSONObject.put("name",
                    new StringBuilder(
                            String.valueOf(android.support.v4.app.AppUtils.getBaseName(name))).append("_bk.").append(
                            android.support.v4.app.AppUtils.getExtension(name)).toString());
            if (client.put(itemId, jSONObject).getResult().has("error")) {
                result = false;
            } else {
                result = true;
            }
            // Stopping here when the rename fails leaves the remote file untouched and skips the
            // upload.
            if (!result) {
                return result;
            }
        } catch (Exception e) {
            Log.e("SDM", e.getMessage(), e);
            return false;
        }
        try {
            // An upload that throws leaves false, as one that answers with an error does.
            result = false;
            File file = new File(Environment.getExternalStorageDirectory() + "/SkyDrive/" + android.support.v4.app.AppUtils.getLocalName(item));
            LiveOperation upload = client.upload(parentId, name, file);
            // After a failed upload, the backup is renamed back to the original name before
            // false is returned.
            if (upload.getResult().has("error")) {
                try {
                    JSONObject jSONObject2 = new JSONObject();
                    jSONObject2.put("name", name);
                    client.put(itemId, jSONObject2);
                } catch (Exception e3) {
                    Log.e("SDM", e3.getMessage(), e3);
                }
                return false;
            }
            // From here on the upload stands, so a later throw returns true without renaming the
            // backup back.
            result = true;
            DriveItem fromJson = DriveItem.fromJson(upload.getResult());
            fromJson.setParentId(parentId);
            this.editorActivity.database.saveItem(fromJson);
            // The local copy takes the new item's local name, so it matches the database entry
            // saved above.
            file.renameTo(
                    new File(Environment.getExternalStorageDirectory() + "/SkyDrive/" + android.support.v4.app
                            .AppUtils.getLocalName(fromJson)));
            result = true;
        } catch (Exception e2) {
            Log.e("SDM", e2.getMessage(), e2);
            // An upload that throws renames the backup back too.
            if (!result) {
                try {
                    client.put(itemId, new JSONObject().put("name", name));
                } catch (Exception e5) {
                    Log.e("SDM", e5.getMessage(), e5);
                }
            }
            return result;
        }
        try {
            // The old item, now under the backup name, is deleted, and its cache entry is removed
            // even when the delete answers with an error; a throw here leaves the result true.
            LiveOperation delete = client.delete(itemId);
            this.editorActivity.database.deleteCachedItem(itemId);
            if (delete.getResult().has("error")) {
                result = false;
            } else {
                result = true;
            }
        } catch (Exception e4) {
            Log.e("SDM", e4.getMessage(), e4);
        }
        return result;
    }

    @Override
    protected final Object doInBackground(Object... objArr) {
        return saveFile((String[]) objArr);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        // The editor's main handler receives the result as PARAM_DONE.
        this.progressDialog.dismiss();
        Message message = android.support.v4.app.AppUtils.newMessage();
        message.getData().putBoolean("PARAM_DONE", (Boolean) obj);
        this.editorActivity.mainHandler.sendMessage(message);
    }

    @Override
    protected final void onPreExecute() {
        // The dialog is created here on the UI thread, and onPostExecute relies on it; AsyncTask
        // runs onPreExecute first.
        this.progressDialog = new ProgressDialog(this.editorActivity);
        this.progressDialog.setMessage(this.editorActivity.context.getString(R.string.msg_saving_file));
        this.progressDialog.show();
    }
}
