/*
 * Tracks one upload for UploadService and drives its queue. Each callback updates the
 * notification, the operation table and the broadcasts, then uploadNext loads the next task or,
 * when none is left, stops the service. Progress is reported in steps of 2 percent. Completion
 * marks the task done and caches the returned item under the folder given at construction. Failure
 * sets the task to failed and reports the same folder, so a receiver refreshes that folder either
 * way.
 */
package com.velrodex.sky.service;

import com.velrodex.sky.R;
import com.velrodex.sky.model.DriveItem;
import com.microsoft.live.LiveOperation;
import com.microsoft.live.LiveOperationException;
import com.microsoft.live.LiveUploadOperationListener;

/**
 * Listen to upload event
 * 
 */
final class UploadProgressListener implements LiveUploadOperationListener {
	private UploadService service;
	/**
	 * SkyDrive folder the file is uploaded into.
	 */
	private final String folder;
	/**
	 * Last percent reported; starts at 0 for each new listener.
	 */
	private int progressPercent;
	
	UploadProgressListener(UploadService service, String folder)
	{
		this.service = service;
		this.folder = folder;
		progressPercent = 0;
	}

	@Override
	public final void onUploadCompleted(LiveOperation operation) {
		// Show upload complete
		service.notification.contentView.setTextViewText(R.id.status_message,
				service.getString(R.string.msg_upload_done));
		service.notification.contentView.setProgressBar(R.id.status_progress, 100, 100, false);
		service.notificationManager.notify(0, service.notification);
		// Action 5 is upload; the row becomes status "3" with message "100".
		service.operationStore.markDone(service.currentTask.getPath(), 5);
		// Cache the uploaded item under its folder
		DriveItem driveItem = DriveItem.fromJson(operation.getResult());
		driveItem.setParentId(folder);
		// The parent is set to this listener's folder, so the cached item belongs to that folder's
		// listing.
		service.fileStore.saveItem(driveItem);
		service.broadcastProgress(service.currentTask.getPath(), 100, true);
		service.broadcastResult(true, "", folder);
		uploadNext();
	}

	@Override
	public final void onUploadFailed(LiveOperationException exception,
							         LiveOperation operation) {
		service.notification.contentView.setTextViewText(R.id.status_message,
				service.getString(R.string.msg_upload_fail));
		service.notification.contentView.setProgressBar(R.id.status_progress, 100, 0, false);
		service.notificationManager.notify(0, service.notification);
		// Mark task failed
		service.currentTask.setStatus(String.valueOf(1));
		// Status "1" puts the row among the failed tasks, out of the queued and running lists.
		service.operationStore.updateOperation(service.currentTask);
		service.broadcastProgress(service.currentTask.getPath(), 0, false);
		service.broadcastResult(false, service.getString(R.string.msg_upload_fail), folder);
		// The next upload starts after failure as well as success.
		uploadNext();
	}

	@Override
	public final void onUploadProgress(int totalBytes,
									   int bytesRemaining,
									   LiveOperation operation) {
		int percent = UploadService.getCurrentPercent(totalBytes, bytesRemaining);
		// A report is sent only when the percent has risen by 2 or more since the last one.
		if (percent >= progressPercent + 2)
		{
			// Example: from 0, percents of 1 and then 2 give one report at 2, and the next needs 4
			// or more; a jump from 2 to 9 reports 9 at once.
			progressPercent = percent;
			service.notification.contentView.setProgressBar(R.id.status_progress, 100, progressPercent, false);
			service.notificationManager.notify(0, service.notification);
			// Mid-upload reports also carry done = true.
			service.broadcastProgress(service.currentTask.getPath(), progressPercent, true);
		}
	}

	/**
	 * Starts the next pending task; the service stops itself when none is left.
	 */
	private void uploadNext() {
		if (service.loadNextTask())
		{
			service.startUpload();
		}
		else
		{
			// The service is stopped here once the chain is empty, so it keeps running while
			// uploads are in flight.
			service.stopSelf();
		}
	}

}
