/*
 * Moves the folder chooser up one level. It switches to the current folder's parent id, or to
 * "me/skydrive" when no stored item has the current id, and then refreshes the list.
 */
package com.sky.widget;

import android.view.View;

import com.velrodex.sky.model.DriveItem;

final class DefaultFolderClickListener implements View.OnClickListener{

	private FolderChooseDialog dialog;
	
	DefaultFolderClickListener(FolderChooseDialog dialog) {
		this.dialog = dialog;
	}
	
	public final void onClick(View v) {
		DriveItem item = this.dialog.driveManager.getItemById(this.dialog.currentFolderId);
		if(item != null) {
			this.dialog.currentFolderId = item.getParentId();
		}else {
			this.dialog.currentFolderId = "me/skydrive";
		}
		this.dialog.refreshFolders();
	}

}
