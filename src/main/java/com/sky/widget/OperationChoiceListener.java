/*
 * Confirms a copy or move of the given paths into the chooser's current folder. It queues the
 * operation in the dialog's operation store, starts the matching service, marks the activity done
 * and closes the dialog.
 */
package com.sky.widget;

import android.content.DialogInterface;
import android.content.Intent;

import com.velrodex.sky.service.CopyOperationService;
import com.velrodex.sky.service.MoveOperationService;

final class OperationChoiceListener implements DialogInterface.OnClickListener {
	
	private FolderChooseDialog dialog;
	private final int action;
	private final String[] paths;
	
	OperationChoiceListener(FolderChooseDialog dialog, int action, String[] paths) {
		this.dialog = dialog;
		this.action = action;
		this.paths = paths;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		// 1 = copy, 2 = move
		if(1 == this.action) {
			this.dialog.operation.addCopyOperation(this.paths, this.dialog.currentFolderId);
			Intent i = new Intent(this.dialog.activity, CopyOperationService.class);
			this.dialog.activity.startService(i);
		}else if(2 == this.action) {
			this.dialog.operation.addMoveOperation(this.paths, this.dialog.currentFolderId);
			Intent i = new Intent(this.dialog.activity,MoveOperationService.class);
			this.dialog.activity.startService(i);
		}
		// Runs for any action value, including one that matched neither branch.
		this.dialog.activity.postDone(true);
		// This dialog is the callback's parameter, which hides the field of the same name.
		dialog.dismiss();
	}
}
