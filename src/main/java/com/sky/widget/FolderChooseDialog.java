/*
 * Lets the user browse drive folders and pick a target folder. onCreateDialog builds an up row, a
 * list backed by FolderListAdapter, and OK and Cancel buttons. onStart and each row click set
 * currentFolderId and call refreshFolders, which shows cached sub-folders and, when needed, starts
 * a load behind the shared progress dialog. The load's completion arrives as a message on handler,
 * and handleMessage redraws the list and hides that progress dialog. The OK listener receives the
 * request code and the ids to act on.
 */
package com.sky.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velrodex.sky.R;
import com.velrodex.sky.SDAApplication;
import com.velrodex.sky.activity.BasicActivity;
import com.velrodex.sky.activity.FileListActivity;
import com.velrodex.sky.storage.DriveManager;
import com.velrodex.sky.storage.FileOperation;
import com.velrodex.sky.storage.LiveScopes;
import com.microsoft.live.LiveAuthClient;

import java.util.Arrays;

/**
 * Chooses the target folder of a copy (request 1) or a move (request 2) of the selected items.
 * Arguments: PARAM_ITEM_NAME (ids), PARAM_PATH (the folder to start in) and PARAM_REQUEST.
 */
public final class FolderChooseDialog extends DialogFragment implements Handler.Callback, AdapterView.OnItemClickListener {

	/**
	 * Static, so every instance shares the one created most recently in onCreateDialog.
	 * refreshFolders and handleMessage therefore need onCreateDialog to have run first.
	 */
	private static ProgressDialog progressDialog;

	FileListActivity activity;
	/**
	 * Starts as PARAM_PATH and changes with each clicked row.
	 */
	String currentFolderId;
	/**
	 * Message 0 is sent by FolderLoadTask once the folder has been loaded.
	 */
	Handler handler;
	DriveManager driveManager;
	/**
	 * Store the copy or move operations are queued in.
	 */
	FileOperation operation;
	private FolderListAdapter folderAdapter;

	public FolderChooseDialog(FileListActivity activity) {
		this.activity = activity;
		this.handler = new Handler(this);
		this.driveManager = new DriveManager(activity);
		this.operation = new FileOperation(activity);
		this.folderAdapter = new FolderListAdapter(activity);
	}

	static ProgressDialog getProgressDialog() {
		return progressDialog;
	}

	final void loadFolder(BasicActivity activity, String folderId) {
		this.driveManager.connectAndLoad(activity, folderId);
	}

	final void startLoad() {
		new FolderLoadTask(this).execute();
	}

	/**
	 * Shows the cached sub-folders of currentFolderId, and loads the folder again when its cache
	 * is old, signing in first when there is no client.
	 */
	final void refreshFolders() {
		this.folderAdapter.setFolderId(this.currentFolderId);
		this.folderAdapter.refresh();
		this.folderAdapter.notifyDataSetChanged();
		// When the cache is fresh, only the list is redrawn and no progress dialog appears.
		if (this.driveManager.needsRefresh(this.currentFolderId)) {
			progressDialog.show();
			SDAApplication app = (SDAApplication) this.activity.getApplication();
			// Without a client, the load is not started here; the client and this dialog go to
			// LiveAuthCallback instead.
			if (app.getConnectClient() == null) {
				LiveAuthClient client = new LiveAuthClient(this.activity, "YOUR_LIVE_CLIENT_ID");
				client.initialize(Arrays.asList(LiveScopes.scopes), new LiveAuthCallback(this, this.activity, app, client));
			} else {
				startLoad();
			}
		}
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		String[] ids = args.getStringArray("PARAM_ITEM_NAME");
		this.currentFolderId = args.getString("PARAM_PATH");
		// Bundle.getInt gives 0 when PARAM_REQUEST is missing, which leaves the dialog without a
		// title.
		int request = args.getInt("PARAM_REQUEST");
		progressDialog = new ProgressDialog(this.activity);

		// The up row above the folder list
		LinearLayout layout = new LinearLayout(this.activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView up = new TextView(this.activity);
		up.setText("..");
		up.setPadding(20, 20, 20, 20);
		up.setOnClickListener(new DefaultFolderClickListener(this));
		layout.addView(up);
		ListView listView = new ListView(this.activity);
		listView.setAdapter(this.folderAdapter);
		listView.setOnItemClickListener(this);
		layout.addView(listView);

		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		// request 1: copy, 2: move
		if (1 == request) {
			builder.setTitle(R.string.title_copy_to);
		} else if (2 == request) {
			builder.setTitle(R.string.title_move_to);
		}
		builder.setView(layout);
		builder.setPositiveButton(this.activity.getString(R.string.label_ok), new OperationChoiceListener(this, request, ids));
		builder.setNegativeButton(this.activity.getString(R.string.label_cancel), new DismissDialogListener(this));
		return builder.create();
	}

	/**
	 * The list is filled once the dialog shows, so the progress dialog appears above it.
	 */
	@Override
	public final void onStart() {
		super.onStart();
		refreshFolders();
	}

	/**
	 * Enters the folder of the clicked row.
	 */
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.currentFolderId = this.folderAdapter.getFolder(position).getId();
		refreshFolders();
	}

	@Override
	public final boolean handleMessage(Message msg) {
		// msg is not inspected, so any message redraws the list the same way.
		this.folderAdapter.setFolderId(this.currentFolderId);
		this.folderAdapter.refresh();
		this.folderAdapter.notifyDataSetChanged();
		progressDialog.dismiss();
		// Returning true tells the Handler that the message has been handled.
		return true;
	}
}
