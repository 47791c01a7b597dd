/*
 * OK button of the rename dialog. It takes the typed text, sets it as the item's name and queues a
 * rename with the JSON body {"name": text} for the first selected id under the root folder. It
 * then starts RenameOperationService and ends the selection. Any exception is logged under tag
 * SDM, and the remaining steps are skipped.
 */
package com.sky.widget;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.EditText;

import com.velrodex.sky.model.DriveItem;
import com.velrodex.sky.service.RenameOperationService;

import org.json.JSONObject;

final class RenameConfirmListener implements DialogInterface.OnClickListener {
    private RenameClickListener owner;
    private final EditText input;
    private final DriveItem item;

    RenameConfirmListener(RenameClickListener renameclicklistener,
            EditText edittext, DriveItem driveitem) {
        owner = renameclicklistener;
        input = edittext;
        item = driveitem;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        try {
            String newName = input.getText().toString();
            // The DriveItem's name changes in memory at once, ahead of the queued server call.
            item.setName(newName);
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("name", newName);
            // Like the prefilled name, this takes entry 0 of the activity's selection.
            String itemId = owner.owner.activity.getSelectedIds()[0];
            owner.owner.operation.queueRename(itemId, owner.owner.activity
                    .getRootFolder(), jsonobject.toString());
            // postDone runs before the service starts, in the same order as in
            // DeleteClickListener.
            owner.owner.activity.postDone(true);
            Intent intent = new Intent(owner.owner.activity,
                    RenameOperationService.class);
            owner.owner.activity.startService(intent);
            owner.owner.activity.cancelSelection();
        } catch (Exception ex) {
            Log.e("SDM", ex.getMessage(), ex);
        }
    }
}
