/*
 * Lets the user pick a destination folder for a copy or move, starting at the root "me/skydrive"
 * and walking down through the list or up with BACK. currentPath is the state that everything else
 * reads: refreshFileList pushes it into the adapter, toggles the OK item against startPath and,
 * when DriveManager says the path needs a refresh, shows a loading indicator and starts
 * FolderLoadTask. onResume and the BACK handler both end in refreshFileList, so each path change
 * goes through that one method.
 */
package com.velrodex.sky.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.velrodex.sky.R;
import com.velrodex.sky.model.DriveItem;
import com.velrodex.sky.storage.DriveManager;
import com.sky.widget.FolderChooseAdapter;

public class FolderChooseActivity extends BasicActivity {
	FolderChooseAdapter adapter;

	LinearLayout loadingView;
	ListView listView;

	DriveManager database;

	String[] itemNames;
	private String startPath;
	/**
	 * Always starts at the root, not at startPath, each time the activity is created.
	 */
	String currentPath = "me/skydrive";
	/**
	 * Stays 0 until onCreate reads PARAM_REQUEST; only 1 (copy) and 2 (move) change the title.
	 */
	int requestType = 0;
	/**
	 * Null until onCreateOptionsMenu runs, which can come after the first onResume, so
	 * refreshFileList checks it before use.
	 */
	private MenuItem okItem;

	Handler handler = new FolderChooseHandler(this);
	/*
	 * UI refresh
	 */
	@Override
	final void refreshContent() {
	    // This method only for compatible with SuperClass
	}
	@Override
	protected final void refreshProgress() {
        // This method only for compatible with SuperClass
	}
	/**
	 * Setup ActionBar
	 */
	@Override
	public final void setupActionBar() {
		// Setup ActionBar, request 1: copy, 2: move
		if (1 == requestType) {
			getSupportActionBar().setTitle(getString(R.string.title_copy_to));
		} else if (2 == requestType) {
			getSupportActionBar().setTitle(getString(R.string.title_move_to));
		}
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
	}
	/*
	 * Refresh file list
	 */
	public final void refreshFileList() {
		if (okItem != null) {
			// Example: if startPath and currentPath are both "folderA", OK is disabled, so items
			// cannot be confirmed into the folder they came from.
			okItem.setEnabled(!currentPath.equals(startPath));
		}
		// Update adapter
		adapter.setPath(currentPath);
		adapter.reload();
		adapter.notifyDataSetChanged();
		// Check if need reload skydrive
		if (database.needsRefresh(currentPath)) {
			// Picks a loading indicator: rows already shown keep the list and get the action bar
			// spinner; an empty list with items on record swaps in the loading view; otherwise
			// neither is shown.
			if (adapter.getCount() > 0) {
				setSupportProgressBarIndeterminateVisibility(true);
			} else if (database.getItemCount(currentPath) > 0) {
				listView.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);
			}

			// Started whichever indicator was chosen, as long as the path needs a refresh.
			new FolderLoadTask(this).execute();
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_list);

		database = new DriveManager(this);

		// Expects the intent to carry an extras bundle; without one getExtras() returns null and
		// this line throws.
		requestType = this.getIntent().getExtras().getInt("PARAM_REQUEST");
		startPath = this.getIntent().getExtras().getString("PARAM_PATH");
		itemNames = this.getIntent().getExtras()
				.getStringArray("PARAM_ITEM_NAME");

		// Setup ActionBar
		setupActionBar();
		// Initial child components
		loadingView = (LinearLayout) findViewById(R.id.td_loading);
		listView = (ListView) findViewById(R.id.file_list);
		// Built with the root path; the refreshFileList in onResume sets the real path and loads
		// rows.
		adapter = new FolderChooseAdapter(this, currentPath);
		listView.setTextFilterEnabled(true);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new FolderChooseItemClickListener(this));
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Cancel button
		MenuItem cancelItem = menu.add(getString(R.string.label_cancel));
		cancelItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		cancelItem.setOnMenuItemClickListener(new FolderChooseMenuListener(this));
		// Ok button, disabled in the folder the items came from
		okItem = menu.add(getString(R.string.label_ok));
		okItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		okItem.setEnabled(!currentPath.equals(startPath));
		okItem.setOnMenuItemClickListener(new FolderConfirmMenuListener(this));
		return true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Defaults to true so a BACK press inside a subfolder is consumed here and does not close
		// the chooser.
		boolean handled = true;
		// Deal with BACK key only
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// At the root, the key goes to the default handling, which leaves the chooser.
			if ("me/skydrive".equalsIgnoreCase(currentPath)) {
				handled = super.onKeyDown(keyCode, event);
			} else {
				// currentPath doubles as an item id; if that item is not in the database,
				// navigation falls back to the root.
				DriveItem parent = database.getItemById(currentPath);
				if (parent != null) {
					currentPath = parent.getParentId();
				} else {
					currentPath = "me/skydrive";
				}
				refreshFileList();
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	@Override
	public void onResume() {
		super.onResume();
		refreshFileList();
	}
}
