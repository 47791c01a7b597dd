/*
 * Save action in the editor's menu. When the activity's operation is 1, it asks for a file name.
 * Otherwise it saves the current file with its encoding and, on success, updates the stored text,
 * or else shows an error message.
 */
package com.velrodex.sky.activity;

import com.actionbarsherlock.view.MenuItem;
import com.devspark.appmsg.AppMsg;
import com.velrodex.sky.R;

final class SaveMenuItemListener implements MenuItem.OnMenuItemClickListener {
	
	private EditorActivity activity;

	SaveMenuItemListener(EditorActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onMenuItemClick(final MenuItem item) {
		if(1 == activity.operation)
			EditorActivity.showFileNameDialog(activity);
		else{
			if(activity.saveFile(activity.itemName, activity.encoding))
				EditorActivity.updateText(activity, activity.itemId, activity.path);
			else android.support.v4.app.AppUtils.showMessage(activity, R.string.msg_error_save_file, AppMsg.STYLE_ALERT);
		}
		return true;
	}
}
