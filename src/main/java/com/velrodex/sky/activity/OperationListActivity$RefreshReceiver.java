package com.velrodex.sky.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velrodex.sky.model.TaskInfo;

/*
 * Refresh List Adapter
 */
public class OperationListActivity$RefreshReceiver extends BroadcastReceiver {

	private OperationListActivity activity;

	protected OperationListActivity$RefreshReceiver(OperationListActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onReceive(Context context, Intent intent) {
		String path = intent.getExtras().getString("PARAM_PATH");
		// The task carries only the path taken from the broadcast.
		TaskInfo task = new TaskInfo();
		task.setPath(path);
		OperationListActivity.getAdapter(activity).removeTask(task);
    }
}
