/*
 * Handles the reply to a folder-creation request from NewOperationService. A reply without "error"
 * is parsed into a DriveItem, given service.currentId as its parent and cached. The status is then
 * broadcast, and processNextFolder starts the next request. onError broadcasts a failure and also
 * moves on.
 */
package com.velrodex.sky.service;

import com.velrodex.sky.model.DriveItem;
import com.microsoft.live.LiveOperation;
import com.microsoft.live.LiveOperationException;
import com.microsoft.live.LiveOperationListener;

import org.json.JSONObject;

/**
 * Listen to folder creation event
 * 
 */
final class NewOperationListener implements LiveOperationListener {
	private NewOperationService service;
	
	NewOperationListener(NewOperationService service)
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
  	  		// Save parent for folder
  	  		driveItem.setParentId(service.currentId);
  	  		// Cache item to database
  	  		service.driveManager.saveItem(driveItem);
  	  	}	  	  	
  	  	
  	  	service.broadcastOperationStatus(success, service.errorMessage, service.currentId);
  	  	service.processNextFolder();
	}

	@Override
	public final void onError(LiveOperationException exception,
			 				  LiveOperation operation) {
  	  	service.broadcastOperationStatus(false, service.errorMessage, service.currentId);
  	  	service.processNextFolder();
	}

}
