/*
 * Handles the reply to a move request from MoveOperationService. On success the returned JSON
 * becomes a DriveItem; any cached row with its id is deleted and the item is saved again, so the
 * cache holds the data the server returned. Success and failure both broadcast the status with
 * errorMessage and currentId, then call processNextMove to continue the queue.
 */
package com.velrodex.sky.service;

import com.velrodex.sky.model.DriveItem;
import com.microsoft.live.LiveOperation;
import com.microsoft.live.LiveOperationException;
import com.microsoft.live.LiveOperationListener;

import org.json.JSONObject;

/**
 * Listen to file move event
 * 
 */
final class MoveOperationListener implements LiveOperationListener {
	private MoveOperationService service;
	
	MoveOperationListener(MoveOperationService service)
	{
		this.service = service;
	}

	@Override
	public final void onComplete(LiveOperation operation) {
		boolean success = true;
  	  	
  	  	JSONObject result = operation.getResult();
  	  	
  	  	// Check operation result
  	  	if (result.has("error"))
  	    {
  	  		success = false;		
  	    }
  	  	else // Save item to database
  	  	{			
  	  		DriveItem driveItem = DriveItem.fromJson(result);
  	  		// The id comes from the server reply, not from the request, so the entry replaced is
  	  		// the one the server names.
  	  		service.driveManager.deleteCachedItem(driveItem.getId());
  	  		// Cache item to database
  	  		service.driveManager.saveItem(driveItem);
  	  	}	  	  	
  	  	
  	  	service.broadcastOperationStatus(success, service.errorMessage, service.currentId);
  	  	service.processNextMove();
	}

	@Override
	public final void onError(LiveOperationException exception,
			 				  LiveOperation operation) {
  	  	service.broadcastOperationStatus(false, service.errorMessage, service.currentId);
  	  	service.processNextMove();
	}

}
