/*
 * Browses drive folders from a local store (driveManager) and shows them as a list or a grid,
 * following the SHOW_MODE preference. rootFolder names the current folder. The action-bar list
 * switches between three fixed roots, and pathStack supplies the location line shown in list mode.
 * refreshView is the central step: it points the active adapter at rootFolder, sets which views
 * are visible, and starts LoadFilesTask when the store says the folder needs a refresh. Selection
 * is spread over the adapters, actionMode and the selectionMode flag, which updateActionMode,
 * cancelSelection and resetSelection keep in step. Downloads need the network and sign in through
 * LiveAuthClient when the app is not connected.
 */
package com.velrodex.sky.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.velrodex.sky.R;
import com.velrodex.sky.SDAApplication;
import com.velrodex.sky.model.DriveItem;
import com.velrodex.sky.storage.LiveScopes;
import com.sky.widget.FileGridAdapter;
import com.sky.widget.FileListActionCallback;
import com.sky.widget.FileListAdapter;
import com.google.analytics.tracking.android.EasyTracker;
import com.markupartist.android.widget.PullToRefreshListView;
import com.microsoft.live.LiveAuthClient;
import com.wsKgLys.RPNkaJp143170.Airpush;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class FileListActivity extends BasicActivity implements ActionBar.OnNavigationListener {
	
	ListView listView;
	
	LinearLayout loadingView;
	
	private LinearLayout emptyView;
	
	private LinearLayout upButton;
	
	private TextView locationText;
	
	private View locationSeparator;
	
	FileListAdapter listAdapter;
	
	FileGridAdapter gridAdapter;
	
	private ActionMode actionMode;
	
	/**
	 * Set to this in onCreate and used as the Context by the download and dialog code, so those
	 * methods rely on onCreate having run.
	 */
	FileListActivity activity;
	
	MenuItem viewToggleItem;
	
	GridView gridView;
	
	/**
	 * True while the selection action mode is up. dispatchKeyEvent reads it to decide whether Back
	 * cancels the selection or goes on to normal handling.
	 */
	boolean selectionMode = false;
	
	/**
	 * Set when the activity is opened on a folder: the action bar's list reports position 0 once it
	 * is laid out, and that report must not move the activity to a root.
	 */
	private boolean keepFolder;
	
	/**
	 * Holds one entry per level entered. It is empty in a folder the activity was opened on, so up
	 * and back pop only when it has an entry.
	 */
	Stack pathStack;
	
	/**
	 * Each handler is built with this activity so that work done off the main screen can report
	 * back to it.
	 */
	Handler loadHandler = new RefreshHandler(this);
	
	Handler shareHandler = new ShareHandler(this);
	
	Handler adHandler = new AdHandler(this);
	
	/**
	 * Assigned in onCreate. Every getShowMode call reads it, so no view or menu code that depends
	 * on the mode may run earlier.
	 */
	SharedPreferences settings;
	
	SDAApplication app;
	
	public FileListActivity() {
		// Raw stack whose entries are printed with toString in the location line;
		// onNavigationItemSelected clears it whenever the root changes.
		pathStack = new Stack();	
	}
	
	Airpush airpush;
	
	/**
	 * Only the view for the current mode (list for 0, grid otherwise) is changed; the hidden one
	 * is left as it was.
	 */
	private void setLayoutVisibility(int mainViewVisibility, int loadingVisibility, int emptyVisibility) {
		if (getShowMode() == 0) {
			listView.setVisibility(mainViewVisibility);
		} else {
			gridView.setVisibility(mainViewVisibility);
		}
		loadingView.setVisibility(loadingVisibility);
		emptyView.setVisibility(emptyVisibility);
	}
	
	static void saveShowMode(FileListActivity activity, int mode) {
		// commit writes the preference at once. 0 means list and any other value means grid, so
		// the next getShowMode and refreshView pick up the change.
		activity.settings.edit().putInt("SHOW_MODE", mode).commit();
	}
	
	/**
	 * Every branch leaves the toggle visible. For non-root folders the stored item's type is read
	 * first. The toggle is null until the options menu exists, and the folder may not be stored.
	 */
	private void updateMenuItems() {
		if ("me/skydrive".equals(rootFolder)) {
			if (null != viewToggleItem)
				viewToggleItem.setVisible(true);
		} else if ("me/skydrive/recent_docs".equals(rootFolder)) {
			if (null != viewToggleItem)
				viewToggleItem.setVisible(true);
		} else if ("me/skydrive/shared".equals(rootFolder)) {
			if (null != viewToggleItem)
				viewToggleItem.setVisible(true);
		}
		else if (null != driveManager.getItemById(rootFolder) && "album".equalsIgnoreCase(driveManager.getItemById(rootFolder).getType())) {
			if (null != viewToggleItem)
				viewToggleItem.setVisible(true);
		} else if (null != viewToggleItem)
			viewToggleItem.setVisible(true);
	}
	final int getShowMode() {
		// Returns 0 (list) when no mode has been saved yet.
		return settings.getInt("SHOW_MODE", 0);
	}
	
	static void clearSelectionFlag(FileListActivity activity) {
		activity.selectionMode = false;
	}
	
	public final void updateEmptyState(BaseAdapter adapter) {
		// In either branch the adapter's cached rows stay on screen, or the loading view shows
		// when the store has items but the adapter is empty. In every case loadFolder then starts
		// a fresh load.
		if (adapter.getCount() > 0) {
			postDone(true);
		} else if (0 < driveManager.getItemCount(rootFolder)) {
			postDone(true);
			setLayoutVisibility(View.GONE, View.VISIBLE, View.GONE);
			
		}
		// Runs whatever the counts are, so an empty folder still triggers a load; loadFolder also
		// calls postDone(true) itself.
		loadFolder();
	}
	
	@Override
	public void onStart() {
	    super.onStart(); 
	    EasyTracker.getInstance().activityStart(this);
	    // Runs on every start, so a folder reached again from another screen is reloaded from the
	    // store.
	    refreshView();
	 }
	@Override
	public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance().activityStop(this);
	}

	public final void downloadAndOpen(String path, String folderId) {
		if (android.support.v4.app.AppUtils.isOnline(this)) {
			if (app.isConnected()) {
				new DownloadTask(FileListActivity.this).execute(new String[]{path, folderId});
			} else {
				LiveAuthClient auth = new LiveAuthClient(activity, "YOUR_LIVE_CLIENT_ID");
				activity.postDone(true);
				// The callback keeps path and folderId so the download can go ahead once sign-in
				// completes.
				auth.initialize(Arrays.asList(LiveScopes.scopes), new PathPairAuthCallback(this, path, folderId));
			}
		} else {
			showAlert(activity.getString(R.string.msg_error_network), true);
		}
	}
	
	@Override
	public final void refreshContent() {
		// The flag is cleared before the action mode is finished, so later key handling no longer
		// treats Back as cancelling a selection.
		selectionMode = false;
		if (null != actionMode) {
			actionMode.finish();
			actionMode = null;
		}
		refreshView();
	}
	
	public final void downloadFile(String filename) {
		if (android.support.v4.app.AppUtils.isOnline(this)) {
			if (app.isConnected()) {
				new DownloadFileTask(FileListActivity.this).execute(new String[]{filename});
			} else {
				LiveAuthClient auth = new LiveAuthClient(activity, "YOUR_LIVE_CLIENT_ID");
				auth.initialize(Arrays.asList(LiveScopes.scopes), new PathAuthCallback(this, filename));
			}
		} else {
			showAlert(activity.getString(R.string.msg_error_network), true);
		}
	}
	
	@Override
	protected final void refreshProgress() {
	}
	
	public final void confirmOpenFile(final String path) {
		
		// The open dialog appears only when AppUtils.isOnline(activity) is true; otherwise an alert with the
		// network open-file message is shown.
		if (android.support.v4.app.AppUtils.isOnline(activity)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(FileListActivity.this)
			.setTitle(FileListActivity.this.getString(R.string.title_dialog_open))
			.setMessage(FileListActivity.this.getString(R.string.msg_download_open))
			.setPositiveButton(FileListActivity.this.getString(R.string.label_ok), new ConfirmDialogListener(this, path))
			.setNegativeButton(FileListActivity.this.getString(R.string.label_cancel), null);
			builder.show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(FileListActivity.this)
			.setTitle(FileListActivity.this.getString(R.string.title_dialog_alert))
			.setMessage(FileListActivity.this.getString(R.string.msg_error_network_open_file))
			.setPositiveButton(FileListActivity.this.getString(R.string.label_ok), new DismissDialogListener());
			builder.show();
		}
		
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean consumed = true;
		// Only the release of Back is caught while selecting. It cancels the selection and is
		// consumed; every other event goes to the normal dispatch.
		if (selectionMode && 
		(KeyEvent.KEYCODE_BACK == event.getKeyCode()) && 
		(KeyEvent.ACTION_UP == event.getAction())) {
			cancelSelection();
		} else {
			consumed = super.dispatchKeyEvent(event);
		}
		return consumed;
	}
	
	public final void refreshView() {
		if (getShowMode() == 0) {
			findViewById(R.id.file_list_view).setVisibility(View.VISIBLE);
			findViewById(R.id.file_grid_layout).setVisibility(View.GONE);
		} else {
			findViewById(R.id.file_list_view).setVisibility(View.GONE);
			findViewById(R.id.file_grid_layout).setVisibility(View.VISIBLE);
		}
		
		// The list branch does the full update; the grid branch below only reloads and shows the
		// grid.
		if (getShowMode() == 0) {
			// Refresh current folder
			listAdapter.setPath(rootFolder);
			listAdapter.reload();
			listAdapter.notifyDataSetChanged();
		
			// Display location.
			if (!"me/skydrive".equals(rootFolder) &&
				!"me/skydrive/recent_docs".equals(rootFolder) &&	
				!"me/skydrive/shared".equals(rootFolder)) {
				// The up button shows only outside the three roots, which have no parent to go to.
				upButton.setVisibility(View.VISIBLE);
			} else {
				upButton.setVisibility(View.GONE);
			}
			
			if (0 != pathStack.size()) {
				Iterator i = pathStack.iterator();
				StringBuffer sb = new StringBuffer();
				sb.append("SkyDrive:/");
				while (i.hasNext()) {
					sb.append("/");
					sb.append(i.next().toString());
				}
				locationText.setVisibility(View.VISIBLE);
				locationSeparator.setVisibility(View.VISIBLE);
				locationText.setText(sb.toString());
			} else {
				locationText.setVisibility(View.GONE);
				locationSeparator.setVisibility(View.GONE);
			}
		
			updateMenuItems();
		
			if (listAdapter.getCount() == 0) {
				setLayoutVisibility(View.GONE, View.GONE, View.VISIBLE);
			} else {
				setLayoutVisibility(View.VISIBLE, View.GONE, View.GONE);
			}
		
			// Network loading happens only when the store marks the folder as needing a refresh;
			// otherwise the cached rows are all that is shown.
			if (driveManager.needsRefresh(rootFolder)) {
				updateEmptyState(listAdapter);
			}
		} else {
			// Unlike the list branch, this leaves the up button, the location line and the empty
			// view alone and shows the grid even when it has no items.
			gridAdapter.setPath(rootFolder);
			gridAdapter.reload();
			gridAdapter.notifyDataSetChanged();
			gridView.setVisibility(View.VISIBLE);
			updateMenuItems();
			if (driveManager.needsRefresh(rootFolder)) {
				updateEmptyState(gridAdapter);
			}
		}
	}
	
	public final void updateActionMode() {
		
		Long currentSelection;
		if (getShowMode() == 0) {
			// The list reports its selection through getSelectionType and the grid through
			// getSelectionMode; both are compared with the FileListActionCallback constants.
			currentSelection = listAdapter.getSelectionType();
		} else {
			currentSelection = gridAdapter.getSelectionMode();
		}
		if (currentSelection.longValue() == FileListActionCallback.SELECTION_NONE.longValue()) {
			if (null != actionMode) {
				actionMode.finish();
				actionMode = null;
				selectionMode = false;
			}
		} else {
			if (null == actionMode)
				actionMode = startActionMode(new FileListActionCallback(FileListActivity.this));
			// All six action items are made visible first, and the checks below then hide some.
			// For a single folder, items 0 and 5 are hidden. With more than one item selected, 4
			// and 5 are hidden. In recent_docs or shared, 1 to 5 are hidden, so at most item 0
			// remains.
			actionMode.getMenu().getItem(0).setVisible(true);
			actionMode.getMenu().getItem(1).setVisible(true);
			actionMode.getMenu().getItem(2).setVisible(true);
			actionMode.getMenu().getItem(3).setVisible(true);
			actionMode.getMenu().getItem(4).setVisible(true);
			actionMode.getMenu().getItem(5).setVisible(true);
			
			if (currentSelection.longValue() == FileListActionCallback.SELECTION_FOLDER.longValue()) {
				actionMode.getMenu().getItem(0).setVisible(false);
				actionMode.getMenu().getItem(5).setVisible(false);
			}
			if (getShowMode() == 0 ? listAdapter.hasSingleSelection()
					: gridAdapter.isSingleSelected()) {
				actionMode.getMenu().getItem(4).setVisible(true);
			} else {
				actionMode.getMenu().getItem(4).setVisible(false);
				actionMode.getMenu().getItem(5).setVisible(false);
			}
			
			if (rootFolder.equals("me/skydrive/recent_docs") || rootFolder.equals("me/skydrive/shared")) {
				actionMode.getMenu().getItem(1).setVisible(false);
				actionMode.getMenu().getItem(2).setVisible(false);
				actionMode.getMenu().getItem(3).setVisible(false);
				actionMode.getMenu().getItem(4).setVisible(false);
				actionMode.getMenu().getItem(5).setVisible(false);
			}
			selectionMode = true;
		}
	}
	
	public final void cancelSelection() {
		
		if (getShowMode() == 0) {
			if (null != listAdapter) {
				listAdapter.clearSelection();
				listAdapter.notifyDataSetChanged();
			}
		} else {
			
			if (null != gridAdapter) {
				gridAdapter.clearSelection();
				gridAdapter.notifyDataSetChanged();
			}
		}
		
		// updateActionMode reads the just-cleared adapter's selection again. The reference is then
		// set to null whatever it did, and the flag is reset below.
		if (null != actionMode) {
			updateActionMode();
			actionMode = null;
		}
		
		selectionMode = false;
		
	}
	
	public final void resetSelection() {
		
		// Clears both adapters whatever the mode is and drops the actionMode reference without
		// calling finish on it.
		if (null != listAdapter)
			listAdapter.clearSelection();
		if (null != gridAdapter)
			gridAdapter.clearSelection();
		
		actionMode = null;
		selectionMode = false;
		
	}
	
	public final String[] getSelectedIds() {
		
		List<DriveItem> selected;
		if (getShowMode() == 0) {
			selected = listAdapter.getSelectedItems();
		} else {
			selected = gridAdapter.getSelected();
		}
		String[] ids;
		
		// An empty selection gives a zero-length array and never null, so callers can loop over
		// the result without a check.
		if (0 != selected.size()) {
			ids = new String[selected.size()];
			for (int i=0; i< selected.size(); i++) {
				DriveItem item = selected.get(i);
				ids[i] = item.getId();
			}
		} else {
			ids = new String[0];
		}
		
		return ids;
		
	}
	
	public final List getSelectedItems() {
		
		if (getShowMode() == 0) {
			return listAdapter.getSelectedItems();
		} else {
			return gridAdapter.getSelected();
		}
		
	}
	
	public final void removeSelectedItems() {
		if (getShowMode() == 0) {
			listAdapter.removeSelectedItems();
		} else {
			gridAdapter.removeSelected();
		}
	}
	
	public final void loadFolder() {
		
		postDone(true);
		// The task gets no arguments and works from this activity's state, so rootFolder must be
		// set before this is called.
		new LoadFilesTask(this).execute();
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Result codes 1 and 2 give postDone(true); any other code, including RESULT_OK (-1) and
		// RESULT_CANCELED (0), gives postDone(false).
		if (resultCode == 1 || resultCode == 2) {
			postDone(true);
		} else {
			postDone(false);
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_list);
		settings = getSharedPreferences("skydrive_setting", MODE_PRIVATE);
		airpush = new Airpush(getApplicationContext());
		app = (SDAApplication) getApplication();
		
	    Bundle bundle = getIntent().getExtras();
	    if (null != bundle && null != bundle.getString("PARAM_PATH"))
	        this.rootFolder = bundle.getString("PARAM_PATH");
	    // keepFolder is true only for a folder other than "me/skydrive". When opened on
	    // "me/skydrive", the list's first report of position 0 sets the same root again and clears
	    // the empty stack, which changes nothing.
	    keepFolder = !"me/skydrive".equals(rootFolder);
	    activity = this;
	
        // The entries' order in skydrive_catalog must match the positions that
        // onNavigationItemSelected maps to the three roots.
        ArrayAdapter<CharSequence> list = ArrayAdapter.createFromResource(
                activity,
                R.array.skydrive_catalog,
                R.layout.file_list_spinner_item);
        list.setDropDownViewResource(R.layout.file_list_spinner_dropdown_item);
             
        //Enabling dropdown list navigation for the action bar
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

        //Defining Navigation listener
        getSupportActionBar().setListNavigationCallbacks(list, this);
        getSupportActionBar().setTitle("");
		
	    setupActionBar();
	    
		loadingView = (LinearLayout) findViewById(R.id.td_loading);
		listView = (ListView) findViewById(R.id.file_list);
		gridView = (GridView) findViewById(R.id.file_gridview);
		emptyView = (LinearLayout) findViewById(R.id.empty_view);
		// Both adapters start on the opening folder, and refreshView points them at rootFolder
		// again on each refresh.
		listAdapter = new FileListAdapter(this, rootFolder);
		gridAdapter = new FileGridAdapter(this, rootFolder);
		
		// The file_list view in the layout must be a PullToRefreshListView, or the cast below
		// fails with ClassCastException.
		listView.setTextFilterEnabled(true);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new FileItemClickListener(this));
		listView.setOnItemLongClickListener(new FileItemLongClickListener(this));
		((PullToRefreshListView)listView).setOnRefreshListener(new PullRefreshListener(this));
		
		upButton = (LinearLayout) findViewById(R.id.button_up);
		upButton.setOnClickListener(new UpNavigationListener(this));
		
		locationText = (TextView) findViewById(R.id.fl_location);
		locationSeparator = findViewById(R.id.fl_location_seperator);
		
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new GridItemClickListener(this));
		gridView.setOnItemLongClickListener(new GridItemLongClickListener(this));
		
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
	   
	    switch (id) {
	    // Id 0 is the exit confirmation that onKeyDown opens at a root; any other id returns null.
	    case 0:
	    	AlertDialog.Builder confirmExitAlert = new AlertDialog.Builder(FileListActivity.this);
	    	confirmExitAlert.setTitle(activity.getString(R.string.title_exist));
			confirmExitAlert.setMessage(activity.getString(R.string.msg_exist_confirm));
			confirmExitAlert.setPositiveButton(activity.getString(R.string.label_ok), new ExitConfirmListener(this));
			confirmExitAlert.setNegativeButton(activity.getString(R.string.label_cancel), new CancelDialogListener());
			dialog = confirmExitAlert.create();
	        break;
	    }
	    return dialog;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// At any of the three roots, Back asks for confirmation before leaving.
			if ("me/skydrive".equalsIgnoreCase(rootFolder) || "me/skydrive/recent_docs".equalsIgnoreCase(rootFolder) ||
					"me/skydrive/shared".equalsIgnoreCase(rootFolder)) {
				showDialog(0);
			} else if ("me/skydrive/recent_docs".equalsIgnoreCase(rootFolder) || "me/skydrive/shared".equalsIgnoreCase(rootFolder)) {
				consumed = super.onKeyDown(keyCode, event);
			} else {
				// Moves to the parent folder, using "me/skydrive" when the folder is not stored,
				// and removes one location entry if there is one.
				DriveItem item = driveManager.getItemById(rootFolder);
				if (null != item)
					rootFolder = item.getParentId();
				else
					rootFolder = "me/skydrive";
				
				if (!pathStack.isEmpty())
					pathStack.pop();
				refreshView();
			}
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		
		return consumed;
	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// menuItem is a field this class inherits and is set here to the refresh entry.
		menuItem = menu.add(getString(R.string.ab_refresh));
		menuItem.setIcon(R.drawable.stat_notify_sync);
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menuItem.setOnMenuItemClickListener(new RefreshMenuListener(this));
		
		MenuItem uploadEntry = menu.add(getString(R.string.ab_upload));
		uploadEntry.setIcon(R.drawable.ic_ab_upload);
        uploadEntry.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        uploadEntry.setOnMenuItemClickListener(new PickFileMenuListener(this));
		
		// The toggle's label names the mode it switches to: in grid mode (1) it offers the list,
		// otherwise the grid.
		if (1 == getShowMode()) {
			viewToggleItem = menu.add(getString(R.string.ab_list));
			viewToggleItem.setIcon(R.drawable.ic_ab_list);
		} else {
			viewToggleItem = menu.add(getString(R.string.ab_grid));
			viewToggleItem.setIcon(R.drawable.ic_collections_view_as_grid);
		}
		viewToggleItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		viewToggleItem.setOnMenuItemClickListener(new ViewModeMenuListener(this));
		
		SubMenu newMenu = menu.addSubMenu(getString(R.string.ab_new));
		newMenu.setIcon(R.drawable.ic_add);
		
		MenuItem newFolderItem = newMenu.add(R.string.ab_folder_new);
		newFolderItem.setOnMenuItemClickListener(new NewFolderMenuListener(this));
		
		MenuItem newFileItem = newMenu.add(R.string.ab_create_text);
		newFileItem.setOnMenuItemClickListener(new NewFileMenuListener(this));

		// In recent_docs and shared, upload, the view toggle and the New submenu are hidden. This
		// check runs only when the menu is built.
		if (rootFolder.equals("me/skydrive/recent_docs") || rootFolder.equals("me/skydrive/shared")) {
			uploadEntry.setVisible(false);
			viewToggleItem.setVisible(false);
			newMenu.getItem().setVisible(false);
		}
		return true;
		
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// Positions follow the order of the skydrive_catalog array; any position past 1 selects
		// shared. Switching roots also empties the location path. The list's first report keeps
		// the folder the activity was opened on; the user cannot pick 0 while 0 is shown.
		if (keepFolder) {
			keepFolder = false;
			if (itemPosition == 0)
				return true;
		}
		if (itemPosition == 0) {
			
			rootFolder = "me/skydrive";
			
		} else if (itemPosition == 1) {
			
			rootFolder = "me/skydrive/recent_docs";

		} else {
			rootFolder = "me/skydrive/shared";

		}
		// A new root starts with an empty location path and no selection before the view is
		// reloaded.
		pathStack.clear();
		selectionMode = false;
		refreshView();
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
