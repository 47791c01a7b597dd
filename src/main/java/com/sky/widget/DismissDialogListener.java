/*
 * Closes the folder chooser's own dialog from a button click and ignores the interface and button
 * it is passed.
 */
package com.sky.widget;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	
	private FolderChooseDialog dialog;
	
	DismissDialogListener(FolderChooseDialog dialog) {
		this.dialog = dialog;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		this.dialog.getDialog().dismiss();
	}
}
