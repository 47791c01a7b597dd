/*
 * Handles the reply to one delete request made by DeleteOperationService. A reply without an
 * "error" key removes the cached item with the stored id. A reply with one, or a thrown error,
 * broadcasts a failure using the service's errorMessage and currentId. Success sends no broadcast
 * here, and every path ends with processNextDelete, so deletes run one after another.
 */
package com.velrodex.sky.service;

import com.microsoft.live.LiveOperation;
import com.microsoft.live.LiveOperationException;
import com.microsoft.live.LiveOperationListener;

import org.json.JSONObject;

/**
 * Listen to file delete event
 * 
 */
final class DeleteOperationListener implements LiveOperationListener {
	private DeleteOperationService service;
	/**
	 * Id of the cached entry removed on success; it is fixed per listener, so each delete request
	 * needs its own instance.
	 */
	private final String itemId;
	
	DeleteOperationListener(DeleteOperationService service, String deleteId)
	{
		this.service = service;
		this.itemId = deleteId;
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
  	  	else
  	  	{			
  	  		service.driveManager.deleteCachedItem(itemId);
  	  	}	  	  	
  	  	
  	  	if (!success)
  	  		service.broadcastOperationStatus(success, service.errorMessage, service.currentId);
  	  	
  	  	service.processNextDelete();
	}

	@Override
	public final void onError(LiveOperationException exception,
			 				  LiveOperation operation) {
  	  	// The failure is broadcast for this delete's folder before the next delete starts.
  	  	service.broadcastOperationStatus(false, service.errorMessage, service.currentId);
		service.processNextDelete();
	}

}
