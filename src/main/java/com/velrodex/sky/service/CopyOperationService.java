/*
 * Runs the copy queue (action 1) one item at a time. processNextCopy takes the first queued row,
 * starts an asynchronous copy of its path into its target, and removes the row.
 * CopyOperationListener then calls processNextCopy again after each outcome, until no queued row
 * is left.
 */
package com.velrodex.sky.service;

import android.util.Log;

import com.velrodex.sky.R;
import com.velrodex.sky.SDAApplication;
import com.velrodex.sky.model.TaskInfo;

import java.util.List;

public class CopyOperationService extends BaseService {
	public CopyOperationService() {
		super("SERVICE_NAME_COPY");
	}

	private boolean copyFile(String srcId, String targetId) {
		try {
			// The client is read from the application on every call rather than kept from an
			// earlier run.
			this.connectClient = ((SDAApplication) this.getApplication())
					.getConnectClient();
			connectClient.copyAsync(srcId, targetId, new CopyOperationListener(this));
			// True means only that the request was sent; the real result arrives later in the
			// listener.
			return true;
		} catch (Exception e) {
			Log.e("SDM", e.getMessage(), e);
		}
		return false;
	}
	
	/***
	 * Processing next pending copy operation
	 */
	final void processNextCopy() {
		boolean hasNext = false;
		List<TaskInfo> pending = this.operationDb.getOperations(1);
		if (pending.size() > 0){
			hasNext = true;
			currentOperation = pending.get(0);
			Log.d("SDM", "Copy next(): " + currentOperation.getPath());
		}
		
		if (hasNext) {
			currentId = currentOperation.getTarget();
			String srcId = currentOperation.getPath();
			boolean sent = copyFile(srcId, currentId);
			// The row is deleted right after sending, before the result is known, so a failed copy
			// never returns to the queue.
			this.operationDb.removeOperation(currentOperation.getPath(), 1);
			// A copy that cannot be sent fails as one the drive refuses, and the queue goes on.
			if (!sent) {
				new CopyOperationListener(this).onError(null, null);
			}
		}
	}

	@Override
	protected final void processQueue() {
		// Records the error text and goes on with the next pending copy.
		errorMessage = this.getString(R.string.msg_error_copy);
		try{
			this.processNextCopy();
		} catch(Exception e){
			Log.e("SDM", e.getMessage(), e);
		}
	}
}
