package com.sky.widget;

import android.content.Intent;
import android.view.View;

import com.velrodex.sky.model.TaskInfo;
import com.velrodex.sky.service.DownloadService;
import com.velrodex.sky.service.UploadOperationService;

/**
 * Cancel button for one row in the operation list.
 */
final class OperationCancelListener implements View.OnClickListener {
	
	private OperationListAdapter adapter;
	private final TaskInfo task;
	private final TaskInfo activeTask;
	
	OperationCancelListener(OperationListAdapter adapter, TaskInfo task, TaskInfo activeTask) {
		this.adapter = adapter;
		this.task = task;
		this.activeTask = activeTask;
	}
	
	public final void onClick(View v) {
		// The row leaves the list before the store is touched.
		adapter.removeTask(this.task);
		
		// status 2: the task is currently running, so stop and restart its service
		if(this.activeTask != null && 2 == Integer.valueOf(this.activeTask.getStatus()).intValue()) {
			if(Integer.valueOf(this.activeTask.getAction()).intValue() == 5) {
				// Notification 0 goes with uploads and 1 with downloads here.
				this.adapter.app.cancelOperation();
				this.adapter.notifications.cancel(0);
				this.adapter.activity.startService(new Intent(this.adapter.activity, UploadOperationService.class));
			}else if(Integer.valueOf(this.activeTask.getAction()).intValue() == 6) {
				this.adapter.app.cancelDownload();
				this.adapter.notifications.cancel(1);
				this.adapter.activity.startService(new Intent(this.adapter.activity, DownloadService.class));
			}
		}
		
		// Always runs, so a queued task that is not running is only removed by path and
		// action.
		this.adapter.transferStore.removeOperation(this.task.getPath(), Integer.valueOf(this.task.getAction()).intValue());
	}
}
