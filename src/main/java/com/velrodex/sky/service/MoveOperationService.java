package com.velrodex.sky.service;

import android.util.Log;

import com.velrodex.sky.R;
import com.velrodex.sky.SDAApplication;
import com.velrodex.sky.model.TaskInfo;

import java.util.List;

public class MoveOperationService extends BaseService {
	public MoveOperationService() {
		super("SERVICE_NAME_MOVE");
	}

	private boolean moveFile(String srcId, String targetId) {
		try {
			this.connectClient = ((SDAApplication) this.getApplication())
					.getConnectClient();
			connectClient.moveAsync(srcId, targetId, new MoveOperationListener(this));
			return true;
		} catch (Exception e) {
			Log.e("SDM", e.getMessage(), e);
		}
		return false;
	}
	
	/***
	 * Processing next pending move operation
	 */
	final void processNextMove() {
		// The entry is removed right after the move is requested, before its result arrives, so a
		// failed move is not retried from the store. A move that cannot be sent fails as one the
		// drive refuses, and the queue goes on.
		boolean hasNext = false;
		List<TaskInfo> pending = this.operationDb.getOperations(2);
		if (pending.size() > 0){
			hasNext = true;
			currentOperation = pending.get(0);
			Log.d("SDM", "Move next(): " + currentOperation.getPath());
		}
		
		if (hasNext) {
			currentId = currentOperation.getTarget();
			String srcId = currentOperation.getPath();
			boolean sent = moveFile(srcId, currentId);
			this.operationDb.removeOperation(currentOperation.getPath(), 2);
			if (!sent) {
				new MoveOperationListener(this).onError(null, null);
			}
		}
	}

	@Override
	protected final void processQueue() {
		// Records the error text and goes on with the next pending move. Anything thrown there is
		// only logged.
		errorMessage = this.getString(R.string.msg_error_move);
		try{
			this.processNextMove();
		} catch(Exception e){
			Log.e("SDM", e.getMessage(), e);
		}
	}
}
