/*
 * Forwards progress updates for one operation, keyed by its path, to
 * OperationListActivity.updateProgress on this handler's thread.
 */
package com.velrodex.sky.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class OperationProgressHandler extends Handler {
	
	OperationProgressHandler(OperationListActivity activity){
		this.activity = activity;
	}
	
	private OperationListActivity activity;

	@Override
	public void handleMessage(Message msg) {
		Bundle b = msg.getData();
		if (b != null) {
			String path = b.getString("PARAM_PATH");
			// Absent keys read as 0 and false; a message with no path is dropped.
			int progress = b.getInt("PARAM_PROGRESS");
			boolean isDone = b.getBoolean("PARAM_DONE");
			if (path != null) {
				OperationListActivity.updateProgress(activity, path, progress, isDone);
			}
		} else {
			super.handleMessage(msg);
		}
	}	
}
