/*
 * Lists only the child folders of one drive folder, read from a DriveManager. Callers set the
 * folder with setFolderId and then call refresh. refresh clears the list and keeps only the
 * children for which isContainer is true. The adapter never calls notifyDataSetChanged itself.
 * getView fills each row's icon and name from the folder item.
 */
package com.sky.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.sky.R;
import com.velrodex.sky.model.DriveItem;
import com.velrodex.sky.storage.DriveManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FolderListAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private DriveManager store;
	private List folders;
	/**
	 * Null until setFolderId is called, so refresh should come after it.
	 */
	private String folderId;
	
	public FolderListAdapter(Context context) {
		this.context = context;
		this.store = new DriveManager(this.context);
		this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.folders = new ArrayList();
	}

	public final int getCount() {
		return this.folders.size();
	}

	public final Object getItem(int position) {
		return getFolder(position);
	}

	public final DriveItem getFolder(int position) {
		return (DriveItem)this.folders.get(position);
	}
	
	public final long getItemId(int position) {
		// Positions outside the list get -1.
		long id = -1;
		// Drive ids are not numbers (e.g. "folder_..."), so a row's id is the hash of its item's id.
		if(position >= 0 && position < this.folders.size()) {
			// Two items whose ids have equal hash codes get the same row id.
			id = ((DriveItem)this.folders.get(position)).getId().hashCode();
		}
		return id;
	}

	public final View getView(int position, View convert, ViewGroup parent) {
		
		// A new row is inflated on every call, even when a recycled view is passed in.
		convert = inflater.inflate(R.layout.folder_choose_list_item, parent, false);
		
		DriveItem folder = getFolder(position);
		ImageView icon = (ImageView)convert.findViewById(R.id.cli_icon);
		TextView name = (TextView)convert.findViewById(R.id.cli_name);
		
		icon.setImageResource(folder.getIconResource());
		String folderName = folder.getName();
		name.setText(folderName);
		
		return convert;
	}
	
	public final void refresh() {
		// The old folders are dropped first, so each refresh shows one folder's children only.
		this.folders.clear();
		List items = this.store.getChildren(folderId);
		for(Iterator i = items.iterator(); i.hasNext();) {
			DriveItem item = (DriveItem)i.next();
			if(item.isContainer()) {
				this.folders.add(item);
			}
		}
	}

	public final void setFolderId(String folderId) {
		this.folderId = folderId;
	}

}
