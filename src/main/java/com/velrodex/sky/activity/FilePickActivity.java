/*
 * Lets the user pick local files from external storage, starting at its root. FilePickAdapter
 * holds the current directory and the selection. After every change of directory, refreshFiles
 * must be called so the list and the title (the absolute path) follow. updateSelectionMode starts
 * the action mode when the first file is selected and finishes it when the count drops to zero.
 * Back moves up one directory. getSelectedPaths and getStartPath give the selected files and the
 * PARAM_PATH extra to whoever handles the selection.
 */
package com.velrodex.sky.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.velrodex.imageloader.ThumbnailLoader;
import com.velrodex.sky.R;
import com.sky.widget.FilePickActionCallback;
import com.sky.widget.FilePickAdapter;

import java.util.List;

public class FilePickActivity extends SherlockFragmentActivity {

	private ListView listView;
	
	FilePickAdapter fileAdapter;
	
	private ActionMode actionMode;
	
	/**
	 * Records whether the action mode has already been started for the current selection, so it is
	 * started only once.
	 */
	private boolean selectionActive = false;
	
	private String startPath;
	
	public final void refreshFiles() {
		fileAdapter.refresh();
		fileAdapter.notifyDataSetChanged();
		getSupportActionBar().setTitle(fileAdapter.getDirectory().getAbsolutePath());
	}
	
	public final void updateSelectionMode() {
		
		// The action mode starts when the selection goes from none to some and finishes when it
		// returns to zero; its title follows the count, so 3 selected files give "Selected 3
		// File(s)".
		if (fileAdapter.getSelectedCount() > 0 && !selectionActive) {
			actionMode = startActionMode(new FilePickActionCallback(FilePickActivity.this));
			selectionActive = true;
		} else if (fileAdapter.getSelectedCount() <= 0 && null != actionMode) {
			actionMode.finish();
			selectionActive = false;
		}
		
		if (null != actionMode) {
			actionMode.setTitle("Selected " + fileAdapter.getSelectedCount() + " File(s)");
		}
		
	}
	
	public final void clearSelection() {
		fileAdapter.clearSelection();
		// This clears the adapter and the flag only; it does not finish the action mode or redraw
		// the list.
		selectionActive = false;
	}
	
	public final String[] getSelectedPaths() {
		List<String> selectedList = fileAdapter.getSelectedPaths();
		String[] paths = new String[selectedList.size()];
		for (int i=0; i<paths.length; i++) {
			paths[i] = selectedList.get(i);
		}
		return paths;
	}
	
	public final String getStartPath() {
		return startPath;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_choose);
		// The intent must carry extras holding PARAM_PATH; with no extras, getExtras returns null
		// and this line throws.
		startPath = getIntent().getExtras().getString("PARAM_PATH");

		// The thumbnail cache is set up before the adapter is created and the list is filled.
		ThumbnailLoader.initCache(getApplicationContext());
		
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		
		listView = (ListView) findViewById(R.id.file_list);
		fileAdapter = new FilePickAdapter(FilePickActivity.this);
		// Browsing always starts at the external storage root, whatever startPath holds.
		fileAdapter.setDirectory(Environment.getExternalStorageDirectory());
		
		listView.setAdapter(fileAdapter);
		listView.setOnItemClickListener(new FilePickItemClickListener(this));
		
		refreshFiles();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item = menu.add(getString(R.string.label_cancel));
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		item.setOnMenuItemClickListener(new FilePickMenuListener(this));
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean consumed = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back at a directory with no parent does nothing and is still consumed, so Back never
			// closes this screen through this method.
			if (fileAdapter.hasParent()) {
				fileAdapter.setDirectory(fileAdapter.getDirectory().getParentFile());
				refreshFiles();
			}
		} else {
			consumed = super.onKeyDown(keyCode, keyEvent);
		}
		return consumed;
	}

}
