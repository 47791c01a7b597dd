/*
 * Reports one download for OpenOperationService, tagging each broadcast with the item's id and
 * parent id. It only broadcasts: success as done at 100, failure as not done at 0, and progress
 * steps in between. It starts no further work itself.
 */
package com.velrodex.sky.service;

import com.velrodex.sky.model.DriveItem;
import com.microsoft.live.LiveDownloadOperation;
import com.microsoft.live.LiveDownloadOperationListener;
import com.microsoft.live.LiveOperationException;

/**
 * Listen to download event
 * 
 */
final class OpenDownloadListener implements LiveDownloadOperationListener {
	private OpenOperationService service;
	private final DriveItem item;
	/**
	 * Last percent broadcast, starting at 0 for each listener.
	 */
	private int progressPercent;
	
	OpenDownloadListener(OpenOperationService service, DriveItem item)
	{
		this.service = service;
		this.item = item;
		progressPercent = 0;
	}

	@Override
	public final void onDownloadCompleted(LiveDownloadOperation operation) {
		service.broadcastProgress(true, 100, item.getId(), item.getParentId());
	}

	@Override
	public final void onDownloadFailed(LiveOperationException exception,
							         LiveDownloadOperation operation) {
		service.broadcastProgress(false, 0, item.getId(), item.getParentId());
	}

	@Override
	public final void onDownloadProgress(int totalBytes,
									   int bytesRemaining,
									   LiveDownloadOperation operation) {
		int percent = OpenOperationService.getProgress(totalBytes, bytesRemaining);
		// The test is strictly greater than. From progressPercent 10, a reading of 15% is skipped
		// and 16% is sent.
		if (percent > progressPercent + 5)
		{
			progressPercent = percent;
			service.broadcastProgress(true, percent, item.getId(), item.getParentId());
		}
	}

}
