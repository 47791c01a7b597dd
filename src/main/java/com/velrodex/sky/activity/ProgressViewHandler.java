/*
 * Switches the action view of the activity's menu item by the PARAM_DONE flag: true installs the
 * progress_view layout, false clears it.
 */
package com.velrodex.sky.activity;

import android.os.Handler;
import android.os.Message;

import com.velrodex.sky.R;

final class ProgressViewHandler extends Handler {
	private BasicActivity activity;

	ProgressViewHandler( BasicActivity activity) {
		super();
		 this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		boolean isDone = msg.getData().getBoolean("PARAM_DONE");

		if (isDone) {
			// Messages that arrive while menuItem is null change nothing.
			if (activity.menuItem != null)
				activity.menuItem.setActionView(R.layout.progress_view);
		} else {
			if (activity.menuItem != null) {
				activity.menuItem.setActionView(null);
			}
		}
	}
}
