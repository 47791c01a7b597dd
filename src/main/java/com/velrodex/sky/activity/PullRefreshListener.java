/*
 * When the list is pulled to refresh, passes the list adapter to updateEmptyState and then ends
 * the list view's pull-to-refresh state.
 */
package com.velrodex.sky.activity;

import com.markupartist.android.widget.PullToRefreshListView;

final class PullRefreshListener implements PullToRefreshListView.OnRefreshListener {
    private FileListActivity fileListActivity;

    PullRefreshListener(FileListActivity fileListActivity) {
        this.fileListActivity = fileListActivity;
    }

    @Override
    public final void onRefresh() {
        this.fileListActivity.updateEmptyState(this.fileListActivity.listAdapter);
        ((PullToRefreshListView) this.fileListActivity.listView).onRefreshComplete();
    }
}
