/*
 * Loads the chooser's current folder off the main thread and then sends message 0 to the dialog's
 * handler on the main thread. When the application has no connect client, the folder is still
 * loaded but no message is sent.
 */
package com.sky.widget;

import android.os.AsyncTask;

import com.velrodex.sky.SDAApplication;

public final class FolderLoadTask extends AsyncTask<Object, Object, Object> {
	
	private boolean notSignedIn = false;
	private FolderChooseDialog dialog;
	
	
	public FolderLoadTask(FolderChooseDialog dialog) {
		this.dialog = dialog;
	}
	
	protected final Object doInBackground(Object... params) {
		SDAApplication application = (SDAApplication)this.dialog.activity.getApplication();
		if(application.getConnectClient() == null) {
			this.notSignedIn = true;
		}
		// This runs even when notSignedIn was just set.
		this.dialog.loadFolder(this.dialog.activity, this.dialog.currentFolderId);
		return true;
	}
	
	protected final void onPostExecute(Object result) {
		if(!this.notSignedIn) {
			this.dialog.handler.sendEmptyMessage(0);
		}
	}
}
