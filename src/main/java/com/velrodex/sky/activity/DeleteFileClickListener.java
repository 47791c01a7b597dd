/*
 * Dialog button handler that deletes the named file under FileTypes.rootPath and drops its entry
 * from the downloads list.
 */
package com.velrodex.sky.activity;

import android.content.DialogInterface;

import com.velrodex.sky.storage.FileTypes;

import java.io.File;

final class DeleteFileClickListener implements DialogInterface.OnClickListener {
	private DownloadsActivity activity;
	private final String fileName;

	DeleteFileClickListener(DownloadsActivity activity, String fileName) {
	
		this.activity = activity;
		this.fileName = fileName;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		File file = new File(FileTypes.rootPath + "/"
				+ this.fileName);
		// The list entry is removed only when the file existed and was writable; the dialog is
		// cancelled in every case.
		if (file.exists() && file.canWrite()) {
			file.delete();
			this.activity.adapter.removeItem(this.fileName);
		}
		dialog.cancel();
	}
}
