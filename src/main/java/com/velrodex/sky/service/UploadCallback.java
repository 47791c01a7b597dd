/*
 * Follows one upload for UploadOperationService and mirrors its state into the status-bar
 * notification, the operation table and broadcasts. Progress moves the bar and sends a progress
 * broadcast in steps of 5 percent. Completion marks the row done and caches the returned item
 * under the target folder, while failure sets the row to failed. Either way the folder id goes out
 * in a status broadcast, and the service's next upload starts if one is pending, so uploads run as
 * a chain.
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
final class UploadCallback implements LiveUploadOperationListener {
	private UploadOperationService service;
	/**
	 * SkyDrive folder the file is uploaded into.
	 */
	private final String folder;
	/**
	 * Last percent reported; starts at 0 for each new listener.
	 */
	private int progressPercent;
	
	UploadCallback(UploadOperationService service, String folder)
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
		// Max 100 with progress 100 fills the bar; the final false keeps the bar determinate.
		service.notification.contentView.setProgressBar(R.id.status_progress, 100, 100, false);
		service.notificationManager.notify(0, service.notification);
		// Action 5 is upload; the row becomes status "3" with message "100".
		service.operationDb.markDone(service.currentOperation.getPath(), 5);
		// Cache the uploaded item under its folder
		DriveItem driveItem = DriveItem.fromJson(operation.getResult());
		// The parent is set from this listener's folder, so the cached item belongs to the folder
		// it was uploaded into.
		driveItem.setParentId(folder);
		service.metadataStore.saveItem(driveItem);
		service.broadcastProgress(service.currentOperation.getPath(), 100, true);
		service.broadcastOperationStatus(true, "", folder);
		// Check if there is any pending upload
		if (service.hasPendingUpload())
		{
			service.uploadCurrent();
		}
	}

	@Override
	public final void onUploadFailed(LiveOperationException exception,
							         LiveOperation operation) {
		service.notification.contentView.setTextViewText(R.id.status_message,
				service.getString(R.string.msg_upload_fail));
		service.notification.contentView.setProgressBar(R.id.status_progress, 100, 0, false);
		service.notificationManager.notify(0, service.notification);
		// Mark operation failed
		service.currentOperation.setStatus(String.valueOf(1));
		// Status "1" moves the row into getFailedTasks and out of the queued and running lists.
		service.operationDb.updateOperation(service.currentOperation);
		service.broadcastProgress(service.currentOperation.getPath(), 0, false);
		service.broadcastOperationStatus(false, service.getString(R.string.msg_upload_fail), folder);
		// The next upload starts after failure as well as success.
		if (service.hasPendingUpload())
		{
			service.uploadCurrent();
		}
	}

	@Override
	public final void onUploadProgress(int totalBytes,
									   int bytesRemaining,
									   LiveOperation operation) {
		// getProgress turns the byte counts into the percent compared against the last report.
		int percent = UploadOperationService.getProgress(totalBytes, bytesRemaining);
		// A report is sent only when the percent has risen by 5 or more since the last one.
		if (percent >= progressPercent + 5)
		{
			// Example: with the last report at 0, a percent of 3 is skipped and 7 is reported; the
			// next report then needs 12 or more.
			progressPercent = percent;
			service.notification.contentView.setProgressBar(R.id.status_progress, 100, progressPercent, false);
			service.notificationManager.notify(0, service.notification);
			// Mid-upload reports also carry done = true.
			service.broadcastProgress(service.currentOperation.getPath(), progressPercent, true);
		}
	}

}
