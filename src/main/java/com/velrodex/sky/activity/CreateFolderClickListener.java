/*
 * Handles the Add button of the new-folder dialog. It reads the name and description fields,
 * rejects a blank name with an alert, builds a JSON body with both values, queues it for the
 * current folder and starts NewOperationService to run it. The dialog closes after queuing or on
 * any exception, but stays open after a blank-name alert so the name can be fixed.
 */
package com.velrodex.sky.activity;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.velrodex.sky.R;
import com.velrodex.sky.service.NewOperationService;

import org.json.JSONObject;

final class CreateFolderClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private NewFolderMenuListener menuListener;

    CreateFolderClickListener(NewFolderMenuListener newFolderMenuListener, Dialog dialog) {
        this.menuListener = newFolderMenuListener;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        try {
            EditText nameField = (EditText) this.dialog.findViewById(R.id.fn_name);
            EditText descriptionField = (EditText) this.dialog.findViewById(R.id.fn_description);
            String name = nameField.getText().toString();
            String description = descriptionField.getText().toString();
            // A name of only spaces counts as blank; the description may be empty and is sent as
            // it is.
            if (name == null || name.trim().length() == 0) {
                this.menuListener.fileListActivity.showAlert("Folder name cannot be empty!", true);
                return;
            }
            JSONObject json = new JSONObject();
            json.put("name", name);
            json.put("description", description);
            String folderJson = json.toString();
            // Passes the current folder id and the JSON body to operations.queueNewFolder, then sets
            // postDone(true) and starts NewOperationService.
            this.menuListener.fileListActivity.operations.queueNewFolder(this.menuListener.fileListActivity.rootFolder, folderJson);
            this.menuListener.fileListActivity.postDone(true);
            intent = new Intent(this.menuListener.fileListActivity, NewOperationService.class);
            this.menuListener.fileListActivity.startService(intent);
            this.dialog.dismiss();
        } catch (Exception e) {
            // A failure, including a JSON error, is only logged and the dialog is closed; steps
            // before the failing one have already run.
            Log.e("SDM", e.getMessage(), e);
            this.dialog.dismiss();
        }
    }
}
