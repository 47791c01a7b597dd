package com.velrodex.sky.service;

import android.util.Log;

import com.velrodex.sky.R;
import com.velrodex.sky.SDAApplication;
import com.velrodex.sky.model.TaskInfo;

import java.util.List;

import org.json.JSONObject;

public class NewOperationService extends BaseService {

	public NewOperationService() {
		super("SERVICE_NAME_NEW_FOLDER");
	}

	private boolean createFolder(String path, JSONObject data) {
		try {
			this.connectClient = ((SDAApplication) this.getApplication())
					.getConnectClient();
			connectClient.postAsync(path, data, new NewOperationListener(this));
			return true;
		} catch (Exception e) {
			Log.e("SDM", e.getMessage(), e);
		}
		return false;
	}

	/***
	 * Processing pending create folder
	 */
	final void processNextFolder() {
		try {
			// Takes the first pending entry of type 3, whose meta must hold JSON. If parsing fails
			// the entry stays stored. Otherwise it is removed once the request is sent, before the
			// result. A folder that cannot be requested fails as one the drive refuses, and the
			// queue goes on.
			boolean hasNext = false;
			List<TaskInfo> pending = this.operationDb.getOperations(3);
			if (pending.size() > 0) {
				hasNext = true;
				currentOperation = pending.get(0);
				Log.d("SDM", "create folder next(): " + currentOperation.getPath());
			}
			if (hasNext) {
				currentId = currentOperation.getPath();
				JSONObject jData = new JSONObject(currentOperation.getMeta());
				boolean sent = createFolder(currentOperation.getPath(), jData);
				this.operationDb.removeOperation(currentOperation.getPath(),
						3);
				if (!sent) {
					new NewOperationListener(this).onError(null, null);
				}
			}
		} catch (Exception e) {
			Log.e("SDM", e.getMessage(), e);
		}
	}

	@Override
	protected final void processQueue() {
		// Records the error text and continues with the next pending folder.
		this.errorMessage = this.getString(R.string.msg_error_create_folder);
		this.processNextFolder();
	}
}
