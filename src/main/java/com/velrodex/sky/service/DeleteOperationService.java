/*
 * Runs the delete queue (action 8) with the same chain shape as the copy queue. processNextDelete
 * sends one asynchronous delete for the first queued row and then drops that row. The listener,
 * which is given the item id, takes the outcome; a delete that could not be sent is routed through
 * that listener's error path.
 */
package com.velrodex.sky.service;

import android.util.Log;

import com.velrodex.sky.R;
import com.velrodex.sky.SDAApplication;
import com.velrodex.sky.model.TaskInfo;

import java.util.List;

public class DeleteOperationService extends BaseService {
	public DeleteOperationService() {
		super("SERVICE_NAME_DELETE");
	}

	private boolean deleteItem(String id) {
		try {
			// The client is read from the application on each call rather than kept from an
			// earlier run.
			this.connectClient = ((SDAApplication) this.getApplication())
					.getConnectClient();
			connectClient.deleteAsync(id, new DeleteOperationListener(this, id));
			// True means only that deleteAsync accepted the request, not that the item is gone.
			return true;
		} catch (Exception e) {
			Log.e("SDM", e.getMessage(), e);
		}
		return false;
	}
	
	/***
	 * Processing next pending delete operation
	 */
	final void processNextDelete() {
		boolean hasNext = false;
		// Only the first queued row is used per call; with an empty queue nothing is sent and the
		// chain ends here.
		List<TaskInfo> pending = this.operationDb.getOperations(8);
		if (pending.size() > 0){
			hasNext = true;
			currentOperation = pending.get(0);
			Log.d("SDM", "Delete next(): " + currentOperation.getPath());
		}
		
		if (hasNext) {
			// The folder the item was in, so a failure reloads the list that hid it.
			currentId = currentOperation.getTarget();
			String id = currentOperation.getPath();
			boolean sent = deleteItem(id);
			// The row is removed by item id right after sending, so whatever the outcome it leaves
			// the queue and is never retried.
			this.operationDb.removeOperation(id, 8);
			// A delete that cannot be sent fails as one the drive refuses, and the queue goes on.
			if (!sent) {
				new DeleteOperationListener(this, id).onError(null, null);
			}
		}
	}

	@Override
	protected final void processQueue() {
		// Records the error text and goes on with the next pending delete.
		errorMessage = this.getString(R.string.msg_error_delete);
		try{
			this.processNextDelete();
		} catch(Exception e){
			Log.e("SDM", e.getMessage(), e);
		}
	}
}
