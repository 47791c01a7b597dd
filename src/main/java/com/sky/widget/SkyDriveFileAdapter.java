package com.sky.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.AppUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.sky.R;
import com.velrodex.sky.model.DriveItem;
import com.velrodex.sky.storage.DriveManager;
import com.velrodex.sky.storage.FileTypes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the plain files directly inside SkyDrive under external storage, one row per file.
 * Subdirectories are skipped. The list is read once, in the constructor.
 */
public final class SkyDriveFileAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private DriveManager fileDb;
    private List items;
    private String rootPath = Environment.getExternalStorageDirectory().getPath();

    public SkyDriveFileAdapter(Context paramContext) {
        this.inflater = (LayoutInflater) paramContext.getSystemService("layout_inflater");
        this.fileDb = new DriveManager(paramContext);
        this.items = new ArrayList();
        loadFiles();
    }

    /**
     * Returns null instead of throwing for a position outside 0..size-1.
     */
    private SkyFileItem itemAt(int paramInt) {
        if ((paramInt >= this.items.size()) || (paramInt < 0)) {
            return null;
        }
        return (SkyFileItem) this.items.get(paramInt);
    }

    private void loadFiles() {
        // The directory is rootPath plus "/SkyDrive", e.g. "/sdcard/SkyDrive" for a root of
        // "/sdcard".
        File[] arrayOfFile = new File(this.rootPath + "/SkyDrive").listFiles();
        if (arrayOfFile == null) return;
        int i = arrayOfFile.length;
        for (int j = 0; j < i; ++j) {
            File localFile = arrayOfFile[j];
            if (!localFile.isFile()) {
                continue;
            }
            // The title starts as the file name. It is replaced only when the drive database knows
            // the item, so unknown files still show a name.
            SkyFileItem localSkyFileItem = new SkyFileItem(localFile.getName(), localFile.getName());
            String str2 = AppUtils.getBaseName(localFile.getName());
            DriveItem localDriveItem = this.fileDb.getItemById(str2);
            if (localDriveItem != null) {
                localSkyFileItem.setTitle(localDriveItem.getName());
            }
            this.items.add(localSkyFileItem);
        }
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
        // A new row is inflated on every call and the recycled view is ignored, so no state
        // carries over between rows.
        View localView = this.inflater.inflate(R.layout.transition_manage_item, paramViewGroup, false);
        SkyFileItem localSkyFileItem = itemAt(paramInt);
        ImageView localImageView = (ImageView) localView.findViewById(R.id.mli_icon);
        TextView localTextView = (TextView) localView.findViewById(R.id.mli_name);
        // The extension comes from the title, not the file name, so a database name decides
        // between thumbnail and icon.
        if (FileTypes.imageExtensions.contains(AppUtils.getExtension(localSkyFileItem.getTitle()))) {
            File localFile = new File(this.rootPath + "/SkyDrive/" + localSkyFileItem.getFileName());
            Bitmap localBitmap = AppUtils.decodeScaledBitmap(localFile, 160, 160);
            localImageView.setImageBitmap(localBitmap);
        } else {
            int i = DriveItem.getIconForExtension(AppUtils.getExtension(localSkyFileItem.getTitle()));
            localImageView.setImageResource(i);
        }
        localTextView.setText(localSkyFileItem.getTitle());
        return localView;
    }
}
