package com.velrodex.sky.service;

import android.util.Log;

import com.velrodex.sky.R;
import com.velrodex.sky.SDAApplication;
import com.velrodex.sky.model.TaskInfo;

import java.util.List;

import org.json.JSONObject;

public class RenameOperationService extends BaseService {

	public RenameOperationService() {
		super("SERVICE_NAME_RENAME");
	}

	private boolean renameItem(String path, JSONObject data) {
		try {
			this.connectClient = ((SDAApplication) this.getApplication())
					.getConnectClient();
			connectClient.putAsync(path, data, new RenameOperationListener(this));
			return true;
		} catch (Exception e) {
			Log.e("SDM", e.getMessage(), e);
		}
		return false;
	}

	/***
	 * Processing next pending rename file
	 */
	final void processNextRename() {
		try {
			// Takes the first pending entry of type 4, whose meta must hold JSON. If parsing fails
			// the entry stays stored. Otherwise it is removed once the request is sent, before the
			// result. A rename that cannot be sent fails as one the drive refuses, and the queue
			// goes on.
			boolean hasNext = false;
			List<TaskInfo> pending = this.operationDb.getOperations(4);
			if (pending.size() > 0) {
				hasNext = true;
				currentOperation = pending.get(0);
				Log.d("SDM", "rename next(): " + currentOperation.getPath());
			}
			if (hasNext) {
				currentId = currentOperation.getPath();
				JSONObject jData = new JSONObject(currentOperation.getMeta());
				boolean sent = renameItem(currentOperation.getPath(), jData);
				this.operationDb.removeOperation(currentOperation.getPath(), 4);
				if (!sent) {
					new RenameOperationListener(this).onError(null, null);
				}
			}
		} catch (Exception e) {
			Log.e("SDM", e.getMessage(), e);
		}
	}

	@Override
	protected final void processQueue() {
		// Records the error text and continues with the next pending rename.
		this.errorMessage = this.getString(R.string.msg_error_rename);
		this.processNextRename();
	}
}
