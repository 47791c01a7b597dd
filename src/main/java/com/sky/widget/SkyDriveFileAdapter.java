/*
 * Read-only list of the regular files in the SkyDrive folder of external storage, loaded once in
 * the constructor. A title comes from DriveManager when the file's base name matches a drive item
 * id, and stays the file name otherwise. Image titles get a bitmap decoded from the file on every
 * bind; other titles get an extension icon.
 */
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

    private SkyFileItem itemAt(int paramInt) {
        // Returns null outside the list, and getView uses the result without a check.
        if ((paramInt >= this.items.size()) || (paramInt < 0)) {
            return null;
        }
        return (SkyFileItem) this.items.get(paramInt);
    }

    private void loadFiles() {
        File[] files = new File(this.rootPath + "/SkyDrive").listFiles();
        // A null from listFiles, when the folder is absent or can't be read, leaves the list
        // empty.
        if (files == null) return;
        int i = files.length;
        for (int j = 0; j < i; ++j) {
            File file = files[j];
            if (!file.isFile()) {
                continue;
            }
            SkyFileItem item = new SkyFileItem(file.getName(), file.getName());
            // The base name is looked up as the drive item id.
            String itemId = AppUtils.getBaseName(file.getName());
            DriveItem driveItem = this.fileDb.getItemById(itemId);
            if (driveItem != null) {
                item.setTitle(driveItem.getName());
            }
            this.items.add(item);
        }
    }

    public final int getCount() {
        return this.items.size();
    }

    public final Object getItem(int paramInt) {
        return itemAt(paramInt);
    }

    public final long getItemId(int paramInt) {
        // Ids are plain positions.
        return paramInt;
    }

    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        // Each call inflates a new row and ignores paramView.
        View view = this.inflater.inflate(R.layout.transition_manage_item, paramViewGroup, false);
        SkyFileItem item = itemAt(paramInt);
        ImageView icon = (ImageView) view.findViewById(R.id.mli_icon);
        TextView name = (TextView) view.findViewById(R.id.mli_name);
        // The extension comes from the title, which may be the drive name, while the bitmap path
        // uses the on-disk file name.
        if (FileTypes.imageExtensions.contains(AppUtils.getExtension(item.getTitle()))) {
            File file = new File(this.rootPath + "/SkyDrive/" + item.getFileName());
            // Decoded synchronously inside getView with a 160 by 160 bound.
            Bitmap bitmap = AppUtils.decodeScaledBitmap(file, 160, 160);
            icon.setImageBitmap(bitmap);
        } else {
            int iconRes = DriveItem.getIconForExtension(AppUtils.getExtension(item.getTitle()));
            icon.setImageResource(iconRes);
        }
        name.setText(item.getTitle());
        return view;
    }
}
