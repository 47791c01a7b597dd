/*
 * Action mode callback for the local file picker. It adds a single always-shown upload item whose
 * UploadClickListener reaches the activity and this callback's FileOperation, and it clears the
 * picker's selection when the mode ends.
 */
package com.sky.widget;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.velrodex.sky.R;
import com.velrodex.sky.activity.FilePickActivity;
import com.velrodex.sky.storage.FileOperation;

public final class FilePickActionCallback implements ActionMode.Callback {
    FilePickActivity activity;
    /**
     * Package-private so UploadClickListener can queue the upload through it.
     */
    FileOperation operation;

    public FilePickActionCallback(FilePickActivity filePickActivity) {
        activity = filePickActivity;
        operation = new FileOperation(activity);
    }

    @Override
    public final boolean onActionItemClicked(ActionMode actionmode,
            MenuItem menuitem) {
        // Returns false; the upload item's own listener handles its click.
        return false;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode actionmode, Menu menu) {
        MenuItem menuitem = menu.add(activity.getString(R.string.ab_upload));
        menuitem.setOnMenuItemClickListener(new UploadClickListener(this));
        menuitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode actionmode) {
        activity.clearSelection();
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode actionmode, Menu menu) {
        // Returns false because the menu is never changed after creation.
        return false;
    }

}
