/*
 * Click handler for a download row's cancel icon. It removes nothing itself; it passes the item's
 * file name to the activity's confirmDelete.
 */
package com.sky.widget;

import android.view.View;

final class DownloadCancelClickListener implements View.OnClickListener {
	private final DownloadItem item;
	private DownloadsListAdapter adapter;

	DownloadCancelClickListener(DownloadsListAdapter adapter, DownloadItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public final void onClick(View view) {
		this.adapter.activity.confirmDelete(this.item.getFileName());
	}
}
