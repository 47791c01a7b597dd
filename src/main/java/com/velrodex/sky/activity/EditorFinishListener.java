/*
 * Menu listener that closes the editor activity and returns true to mark the click as handled.
 */
package com.velrodex.sky.activity;

import com.actionbarsherlock.view.MenuItem;

final class EditorFinishListener implements
		MenuItem.OnMenuItemClickListener {

	private EditorActivity activity;

	EditorFinishListener(EditorActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onMenuItemClick(final MenuItem item) {
		activity.finish();
		return true;
	}
}
