/*
 * Tracks one download for DownloadService, updating the notification, the operation database and
 * the client through sendProgress. All callbacks go through service.currentOperation, which must
 * still name the running download. Success marks it done by path and action. Failure stores status
 * "1", sends progress 0 and broadcasts the error with the target. Each outcome calls
 * processNextDownload to move on.
 */
package com.velrodex.sky.service;

import com.velrodex.sky.R;
import com.microsoft.live.LiveDownloadOperation;
import com.microsoft.live.LiveDownloadOperationListener;
import com.microsoft.live.LiveOperationException;

/**
 * Listen to download event
 * 
 */
final class DownloadServiceListener implements LiveDownloadOperationListener {
	private DownloadService service;
	/**
	 * Last percent sent. It begins at 0 per listener, so one listener is needed per download.
	 */
	private int progressPercent;
	
	DownloadServiceListener(DownloadService service)
	{
		this.service = service;
		progressPercent = 0;
	}

	@Override
	public final void onDownloadCompleted(LiveDownloadOperation operation) {
		// Show download complete
		service.updateNotification(
				100, 
				service.getString(R.string.notification_download_success));
		// getAction is parsed as an int. A non-numeric value throws NumberFormatException here,
		// before progress is sent or the next download starts.
		service.operationDb.markDone(
				service.currentOperation.getPath(), 
				Integer.valueOf(service.currentOperation.getAction()).intValue());
		// Broadcast completed percent
		service.sendProgress(
				service.currentOperation.getPath(), 
				100, 
				true);
		service.processNextDownload();
	}

	@Override
	public final void onDownloadFailed(LiveOperationException exception,
							         LiveDownloadOperation operation) {
		service.updateNotification(
				0, service.getString(R.string.notification_download_error));
		// Mark operation failed
		service.currentOperation.setStatus(String.valueOf(1));
		service.operationDb.updateOperation(service.currentOperation);
		// Broadcast failed percent
		service.sendProgress(
				service.currentOperation.getPath(), 
				0, 
				false);
		// Broadcast failed status
		service.broadcastOperationStatus(
				service.getString(R.string.notification_download_error), 
				service.currentOperation.getTarget());
		service.processNextDownload();
	}

	@Override
	public final void onDownloadProgress(int totalBytes,
									   int bytesRemaining,
									   LiveDownloadOperation operation) {
		int percent = DownloadService.getProgress(totalBytes, bytesRemaining);
		// Reports only a rise of at least 2 points. With progressPercent at 10, a reading of 11%
		// is skipped, while 12% is sent and stored as the new mark.
		if (percent >= progressPercent + 2)
		{
			progressPercent = percent;
			service.updateNotification(progressPercent, null);
			service.sendProgress(service.currentOperation.getPath(), progressPercent, true);
		}
	}

}
