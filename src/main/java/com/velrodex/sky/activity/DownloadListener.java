/*
 * Completion callbacks for a DownloadFileTask: each outcome dismisses the task's progress dialog
 * and sends the activity's shareHandler a message carrying PARAM_DONE and, on success, the file
 * name as PARAM_PATH.
 */
package com.velrodex.sky.activity;

import android.os.Message;

import com.microsoft.live.LiveDownloadOperation;
import com.microsoft.live.LiveDownloadOperationListener;
import com.microsoft.live.LiveOperationException;

final class DownloadListener
		implements
			LiveDownloadOperationListener
{
	private DownloadFileTask task;

	DownloadListener( final DownloadFileTask task )
	{
		this.task = task;
	}

	@Override
	public void onDownloadCompleted( final LiveDownloadOperation operation )
	{
		this.task.progressDialog.dismiss();

		// Show the message about result
		final Message msg = android.support.v4.app.AppUtils.newMessage();
		msg.getData().putBoolean("PARAM_DONE", true);
		msg.getData().putString("PARAM_PATH", this.task.fileName);
		this.task.activity.shareHandler.sendMessage(msg);
	}

	/**
	 * DownloadFileTask.onPostExecute also calls this with two nulls when the download never
	 * started, so neither argument may be dereferenced here.
	 */
	@Override
	public void onDownloadFailed( final LiveOperationException exception,
			final LiveDownloadOperation operation )
	{
		this.task.progressDialog.dismiss();

		// Show the message about result
		final Message msg = android.support.v4.app.AppUtils.newMessage();
		// No PARAM_PATH is set on failure, so the receiver must read it only when PARAM_DONE is
		// true.
		msg.getData().putBoolean("PARAM_DONE", false);
		this.task.activity.shareHandler.sendMessage(msg);
	}

	/**
	 * Progress is ignored; the dialog is not updated until completion or failure.
	 */
	@Override
	public void onDownloadProgress( final int totalBytes,
			final int bytesRemaining,
			final LiveDownloadOperation operation )
	{
	}
}
