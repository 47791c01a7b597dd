/*
 * Handles a transfer row's more icon. It drops the task from the adapter's list by path, then
 * removes the stored operation that matches the task's path and its action converted to an int.
 */
package com.sky.widget;

import android.view.View;

import com.velrodex.sky.model.TaskInfo;

final class TransferItemClickListener implements View.OnClickListener {
	private final TaskInfo item;
	private TransferListAdapter adapter;

	TransferItemClickListener(TransferListAdapter adapter, TaskInfo taskInfo) {
		this.adapter = adapter;
		this.item = taskInfo;
	}

	@Override
	public final void onClick(View view) {
		this.adapter.removeItem(item);
		this.adapter.transferDb.removeOperation(this.item.getPath(), Integer.valueOf(this.item.getAction()).intValue());
	}
}
