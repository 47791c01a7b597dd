/*
 * Action mode callback for the drive file list. onCreateActionMode builds six action items, each
 * with a listener that holds this callback and reaches the activity and the shared FileOperation
 * through it. Item clicks are handled by those listeners, so onActionItemClicked returns false.
 * When the mode ends, resetSelection is called on the activity.
 */
package com.sky.widget;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.velrodex.sky.R;
import com.velrodex.sky.activity.FileListActivity;
import com.velrodex.sky.storage.FileOperation;

public final class FileListActionCallback implements ActionMode.Callback {
    /**
     * These are the selection kinds that FileListAdapter.getSelectionType reports: SELECTION_NONE
     * for an empty selection, otherwise folder or file.
     */
    public static final Long SELECTION_FOLDER = 0L;
    public static final Long SELECTION_FILE = 1L;
    public static final Long SELECTION_NONE = 2L;
    /**
     * Package-private so the click listeners in this package can reach the activity.
     */
    FileListActivity activity;
    /**
     * One FileOperation per callback, shared by the download, delete and rename listeners to queue
     * their work.
     */
    protected FileOperation operation;

    public FileListActionCallback(FileListActivity activity) {
        this.activity = activity;
        this.operation = new FileOperation(activity);
    }

    @Override
    public final boolean onActionItemClicked(ActionMode actionmode,
            MenuItem menuitem) {
        // Clicks are handled by the OnMenuItemClickListener set on each item in
        // onCreateActionMode, so this returns false.
        return false;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode actionmode, Menu menu) {
        // Download, delete and cut always show as action buttons; copy, rename and share show only
        // if there is room.
        MenuItem menuitem = menu.add(activity.getString(R.string.ab_download));
        menuitem.setIcon(R.drawable.ic_download);
        menuitem.setOnMenuItemClickListener(new DownloadClickListener(this));
        menuitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menuitem = menu.add(activity.getString(R.string.ab_delete));
        menuitem.setIcon(R.drawable.ic_delete);
        menuitem.setOnMenuItemClickListener(new DeleteClickListener(this));
        menuitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menuitem = menu.add(activity.getString(R.string.ab_copy));
        menuitem.setIcon(R.drawable.ic_copy);
        menuitem.setOnMenuItemClickListener(new CopyClickListener(this));
        menuitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menuitem = menu.add(activity.getString(R.string.ab_cut));
        menuitem.setIcon(R.drawable.ic_cut);
        menuitem.setOnMenuItemClickListener(new CutClickListener(this));
        menuitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menuitem = menu.add(activity.getString(R.string.ab_rename));
        menuitem.setIcon(R.drawable.ic_edit);
        menuitem.setOnMenuItemClickListener(new RenameClickListener(this));
        menuitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menuitem = menu.add(activity.getString(R.string.ab_share));
        menuitem.setIcon(R.drawable.ic_share);
        menuitem.setOnMenuItemClickListener(new ShareClickListener(this));
        menuitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode actionmode) {
        // Called whenever the mode ends, which hands selection cleanup to the activity.
        activity.resetSelection();
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode actionmode, Menu menu) {
        // Returning false reports the menu as unchanged, so the items stay as onCreateActionMode
        // created them.
        return false;
    }
}
