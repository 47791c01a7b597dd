/*
 * Lists the regular files found directly in the SkyDrive folder of external storage, read once at
 * construction. Each file becomes a DownloadItem whose title is replaced by the drive item's name
 * when DriveManager knows the file's base name as an item id. Rows show a loaded thumbnail when
 * the title has an image extension, and an extension icon otherwise. The cancel icon routes to the
 * owning DownloadsActivity; removeItem drops rows by file name and refreshes the list.
 */
package com.sky.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.app.AppUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.imageloader.ThumbnailLoader;
import com.velrodex.sky.R;
import com.velrodex.sky.activity.DownloadsActivity;
import com.velrodex.sky.model.DriveItem;
import com.velrodex.sky.storage.DriveManager;
import com.velrodex.sky.storage.FileTypes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class DownloadsListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private DriveManager fileDb;
    private List items;
    private Bitmap placeholder;
    /**
     * Package-visible so DownloadCancelClickListener can reach confirmDelete.
     */
    DownloadsActivity activity;
    private String storageDir = Environment.getExternalStorageDirectory().getPath();

    public DownloadsListAdapter(DownloadsActivity paramDownloadsActivity) {
        this.activity = paramDownloadsActivity;
        this.inflater = ((LayoutInflater) paramDownloadsActivity.getSystemService("layout_inflater"));
        this.fileDb = new DriveManager(paramDownloadsActivity);
        this.items = new ArrayList();
        // Decoded once and handed to ThumbnailLoader as the placeholder for every image row.
        this.placeholder = BitmapFactory.decodeResource(paramDownloadsActivity.getResources(), R.drawable.photo);
        loadFiles();
    }

    private void loadFiles() {
        File[] files = new File(this.storageDir + "/SkyDrive").listFiles();
        // listFiles gives null when the folder is missing or can't be read, and the list then
        // stays empty.
        if (files == null) return;
        int i = files.length;
        for (int j = 0; j < i; ++j) {
            File file = files[j];
            // Subfolders are skipped.
            if (!file.isFile()) {
                continue;
            }
            DownloadItem item = new DownloadItem(file.getName(), file.getName());
            // The file's base name serves as the drive item id. With no match, the title stays the
            // file name.
            String itemId = android.support.v4.app.AppUtils.getBaseName(file.getName());
            DriveItem driveItem = this.fileDb.getItemById(itemId);
            if (driveItem != null) {
                item.setTitle(driveItem.getName());
            }
            this.items.add(item);
        }
    }

    public final DownloadItem itemAt(int paramInt) {
        // A position outside the list gives null instead of throwing.
        if ((paramInt >= this.items.size()) || (paramInt < 0)) {
            return null;
        }
        return (DownloadItem) this.items.get(paramInt);
    }

    public final void removeItem(String paramString) {
        for (int i = 0; i < this.items.size(); ++i) {
            // Entries whose file name matches are removed by index. A single notifyDataSetChanged
            // then refreshes the list.
            if (!((DownloadItem) this.items.get(i)).getFileName().equals(paramString)) {
                continue;
            }
            this.items.remove(i);
        }
        notifyDataSetChanged();
    }

    public final int getCount() {
        return this.items.size();
    }

    public final Object getItem(int paramInt) {
        return itemAt(paramInt);
    }

    public final long getItemId(int paramInt) {
        return paramInt;
    }

    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        // A fresh row is inflated on every call and paramView is not reused.
        View view = this.inflater.inflate(R.layout.downloads_list_item, paramViewGroup, false);
        DownloadItem item = itemAt(paramInt);
        ImageView icon = (ImageView) view.findViewById(R.id.oli_icon);
        TextView name = (TextView) view.findViewById(R.id.oli_name);
        // The type test uses the title's extension, so a drive name can decide it. The thumbnail
        // path still uses the on-disk file name.
        if (FileTypes.imageExtensions.contains(android.support.v4.app.AppUtils.getExtension(item.getTitle()))) {
            String path = this.storageDir + "/SkyDrive/" + item.getFileName();
            ThumbnailLoader.loadImage(this.activity.getResources(), path, icon, this.placeholder);
        } else {
            int iconRes = DriveItem.getIconForExtension(AppUtils.getExtension(item.getTitle()));
            icon.setImageResource(iconRes);
        }
        name.setText(item.getTitle());
        ImageView cancel = (ImageView) view.findViewById(R.id.oli_cancel);
        // The listener holds this row's item rather than its position.
        cancel.setOnClickListener(new DownloadCancelClickListener(this, item));
        return view;
    }

}
