/*
 * Bridges the Live SDK download callbacks to ImagePagerActivity's shareHandler. Each outcome
 * closes the task's progress dialog and then posts one message. ShareImageTask also calls
 * onDownloadFailed directly when the download never started.
 */
package com.velrodex.sky.activity;

import android.os.Message;

import com.microsoft.live.LiveDownloadOperation;
import com.microsoft.live.LiveDownloadOperationListener;
import com.microsoft.live.LiveOperationException;

/**
 * Reports a ShareImageTask download to shareHandler: PARAM_DONE true with the file name, or false
 * alone.
 */
final class ShareImageDownloadListener implements LiveDownloadOperationListener {
	
	ShareImageDownloadListener(ShareImageTask task){
		this.task = task;
	}
	
	private ShareImageTask task;

	@Override
	public void onDownloadCompleted(LiveDownloadOperation operation) {
		// The dialog is closed before the message, so the share screen is not opened behind a
		// spinner.
		task.dialog.dismiss();
		
		Message msg = android.support.v4.app.AppUtils.newMessage();
		msg.getData().putBoolean("PARAM_DONE", true);
		// fileName was set by the task in doInBackground before the download started.
		msg.getData().putString("PARAM_PATH", task.fileName);
		task.activity.shareHandler.sendMessage(msg);
	}

	/**
	 * No PARAM_PATH is sent on failure, so receivers must check PARAM_DONE before reading the
	 * path.
	 */
	@Override
	public void onDownloadFailed(LiveOperationException e,
			LiveDownloadOperation operation) {
		// Also reached with null arguments from ShareImageTask.onPostExecute, so neither parameter
		// is read.
		task.dialog.dismiss();
		Message msg = android.support.v4.app.AppUtils.newMessage();
		msg.getData().putBoolean("PARAM_DONE", false);
		task.activity.shareHandler.sendMessage(msg);
	}

	@Override
	public void onDownloadProgress(int totalBytes, int bytesRemaining,
			LiveDownloadOperation operation) {

	}
}
