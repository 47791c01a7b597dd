/*
 * Receives the outcome of one asynchronous copy started by CopyOperationService. It reports that
 * outcome through the service's status broadcast, using the service's current id and error text.
 * It then asks the service for the next queued copy, which chains the whole queue one copy at a
 * time.
 */
package com.velrodex.sky.service;

import com.velrodex.sky.model.DriveItem;
import com.microsoft.live.LiveOperation;
import com.microsoft.live.LiveOperationException;
import com.microsoft.live.LiveOperationListener;

import org.json.JSONObject;

/**
 * Listen to file copy event
 * 
 */
final class CopyOperationListener implements LiveOperationListener {
	/**
	 * Service fields are read when the callback arrives, so currentId must still describe this
	 * copy at that moment.
	 */
	private CopyOperationService service;
	
	CopyOperationListener(CopyOperationService service)
	{
		this.service = service;
	}

	@Override
	public final void onComplete(LiveOperation operation) {
		boolean success = true;
  	  	
  	  	// A result containing an "error" key counts as failure. Otherwise the returned item is
  	  	// cached.
  	  	JSONObject result = operation.getResult();
  	  	
  	  	// Check operation result
  	  	if (result.has("error"))
  	    {
  	  		success = false;		
  	    }
  	  	else // Save item to database
  	  	{			
  	  		DriveItem driveItem = DriveItem.fromJson(result);
  	  		// Cache item to database
  	  		service.driveManager.saveItem(driveItem);
  	  	}	  	  	
  	  	
  	  	// Status is broadcast before the next copy starts. The error path does the same, so the
  	  	// queue advances after every outcome.
  	  	service.broadcastOperationStatus(success, service.errorMessage, service.currentId);
  	  	service.processNextCopy();
	}

	@Override
	public final void onError(LiveOperationException exception,
			 				  LiveOperation operation) {
  	  	// Also called directly with null arguments when a copy could not be sent; neither argument
  	  	// is read, so the queue still moves on.
  	  	service.broadcastOperationStatus(false, service.errorMessage, service.currentId);
  	  	service.processNextCopy();
	}

}
