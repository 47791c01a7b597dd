/*
 * Lists the container entries under one path. reload fills items from DriveManager.getChildren,
 * keeping only items whose isContainer is true. Nothing is loaded until reload runs, and setPath
 * only changes which path the next reload reads. Every row shows the same folder icon with the
 * item's name and summary, and its checkbox hidden.
 */
package com.sky.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.sky.R;
import com.velrodex.sky.activity.FolderChooseActivity;
import com.velrodex.sky.model.DriveItem;
import com.velrodex.sky.storage.DriveManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FolderChooseAdapter extends BaseAdapter {
    private FolderChooseActivity activity;
    private DriveManager fileDb;
    private List items;
    private LayoutInflater inflater;
    private String path;

    public FolderChooseAdapter(FolderChooseActivity paramFolderChooseActivity, String paramString) {
        this.activity = paramFolderChooseActivity;
        this.path = paramString;
        this.fileDb = new DriveManager(paramFolderChooseActivity);
        this.inflater = ((LayoutInflater) this.activity.getSystemService("layout_inflater"));
        // Stays empty until reload is called.
        this.items = new ArrayList();
    }

    public final DriveItem itemAt(int paramInt) {
        // No bounds check, so an out-of-range position throws IndexOutOfBoundsException.
        return (DriveItem) this.items.get(paramInt);
    }

    // Keeps only the container entries of the current path
    public final void reload() {
        // Clearing first makes a reload replace the list rather than append to it. No
        // notifyDataSetChanged is called here.
        this.items.clear();
        Iterator localIterator = this.fileDb.getChildren(this.path).iterator();
        while (true) {
            DriveItem localDriveItem;
            // The method leaves by returning once the iterator runs out, and non-containers are
            // skipped by continue.
            if (!localIterator.hasNext())
                return;
            localDriveItem = (DriveItem) localIterator.next();
            if (!localDriveItem.isContainer())
                continue;
            this.items.add(localDriveItem);
        }
    }

    public final void setPath(String paramString) {
        // Takes effect on the next reload.
        this.path = paramString;
    }

    public final int getCount() {
        return this.items.size();
    }

    public final Object getItem(int paramInt) {
        return itemAt(paramInt);
    }

    public final long getItemId(int paramInt) {
        long l = -1L;
        // Drive ids are not numbers (e.g. "folder_..."), so a row's id is the hash of its item's id.
        if ((paramInt >= 0) && (paramInt < this.items.size()))
            l = ((DriveItem) this.items.get(paramInt)).getId().hashCode();
        // -1 for positions outside the list.
        return l;
    }

    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        // A recycled row is reused. The check visibility, name, icon and detail set below
        // overwrite whatever it showed before.
        if (paramView == null)
            paramView = this.inflater.inflate(R.layout.file_list_item, paramViewGroup, false);
        View localView = paramView;
        DriveItem localDriveItem = itemAt(paramInt);
        ImageView localImageView = (ImageView) localView.findViewById(R.id.fli_icon);
        TextView localTextView1 = (TextView) localView.findViewById(R.id.fli_name);
        TextView localTextView2 = (TextView) localView.findViewById(R.id.fli_detail);
        // INVISIBLE hides the checkbox but keeps its space.
        localView.findViewById(R.id.fli_check).setVisibility(View.INVISIBLE);
        localTextView1.setText(localDriveItem.getName());
        // The icon is the same for every container, whatever its type.
        localImageView.setImageResource(R.drawable.ic_nonemptydocumentfolder);
        localTextView2.setText(localDriveItem.getSummary());
        return localView;
    }

}
