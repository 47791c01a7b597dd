/*
 * Grid of the drive items under one path. reload reads them from DriveManager and sorts them with
 * FileItemComparator, and items stay empty until reload is called. Photos show a remote thumbnail
 * through the image loader, folders and albums show a folder icon plus a count badge, and other
 * items show their own icon. A selection list tracks tapped cells: toggleSelection moves an item
 * in or out, colours the cell and asks FileListActivity to update its action mode.
 * getSelectionMode, getSelected and removeSelected then read that list.
 */
package com.sky.widget;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.sky.R;
import com.velrodex.sky.activity.FileListActivity;
import com.velrodex.sky.model.AlbumItem;
import com.velrodex.sky.model.DriveItem;
import com.velrodex.sky.model.FolderItem;
import com.velrodex.sky.model.PhotoItem;
import com.velrodex.sky.storage.DriveManager;
import com.velrodex.sky.storage.FileItemComparator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class FileGridAdapter extends BaseAdapter {
    private FileListActivity activity;
    private DriveManager fileDb;
    private List items;
    private LayoutInflater inflater;
    private String path;
    private List selected;
    private DisplayImageOptions displayOptions;
    /**
     * The constructor calls init on this shared instance with a default configuration.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public FileGridAdapter(FileListActivity activity, String path) {
        this.activity = activity;
        this.path = path;
        this.fileDb = new DriveManager(activity);
        this.inflater = ((LayoutInflater) this.activity.getSystemService("layout_inflater"));
        this.items = new ArrayList();
        this.selected = new ArrayList();
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this.activity);
        this.imageLoader.init(config);
        // The stub image shows while a thumbnail loads, and results are cached in memory and on
        // disk.
        this.displayOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.image_picker_placeholder).cacheInMemory().cacheOnDisc().build();
    }

    /**
     * Builds a new badge on each call, showing counter at the bottom right of v in white text on a
     * transparent background.
     */
    private void showBadge(View v, int counter) {
        BadgeView badge = new BadgeView(this.activity, v);
        badge.setText(String.valueOf(counter));
        badge.setBadgePosition(BadgeView.POSITION_BOTTOM_RIGHT);
        badge.setBadgeMargin(12, 20);
        badge.setTextColor(Color.parseColor("#ffffff"));
        badge.setTextSize(18);
        badge.setBackgroundColor(Color.parseColor("#00000000"));
        badge.show();
    }

    public final DriveItem itemAt(int position) {
        return (DriveItem) this.items.get(position);
    }

    public final void reload() {
        // Clearing selected here keeps it from holding items of the previous listing. reload does
        // not call notifyDataSetChanged.
        this.items.clear();
        this.selected.clear();
        this.items.addAll(this.fileDb.getChildren(this.path));
        FileItemComparator comp = new FileItemComparator();
        Collections.sort(this.items, comp);
    }

    public final void toggleSelection(View v, int position) {
        DriveItem item = itemAt(position);
        // Selected items are matched by getId. A match is removed, the cell turns white and the
        // method returns; otherwise the item is added and the cell turns blue (87, 163, 250).
        for (int i = 0; i < this.selected.size(); i++) {
            if (((DriveItem) this.selected.get(i)).getId().equals(item.getId())) {
                this.selected.remove(i);
                this.activity.updateActionMode();
                v.setBackgroundColor(Color.WHITE);
                return;
            }
        }
        v.setBackgroundColor(Color.rgb(87, 163, 250));
        this.selected.add(item);
        this.activity.updateActionMode();
    }

    public final void setPath(String path) {
        // Only stores the path; the listing changes on the next reload.
        this.path = path;
    }

    public final boolean isSingleSelected() {
        return this.selected.size() == 1;
    }

    // Folder mode as soon as any selected item is a folder or an album
    public final Long getSelectionMode() {
        Long result = FileListActionCallback.SELECTION_NONE;
        // An empty selection gives SELECTION_NONE, otherwise the result is SELECTION_FILE unless a
        // container is found. For example, one photo plus one album gives SELECTION_FOLDER.
        if (this.selected.size() == 0) {
            return result;
        }
        boolean hasContainer = false;
        Iterator it = this.selected.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            DriveItem item = (DriveItem) it.next();
            if ("folder".equals(item.getType()) || "album".equals(item.getType())) {
                hasContainer = true;
            }
            // The loop stops at the first folder or album.
            if (hasContainer) {
                break;
            }
        }
        if (hasContainer) {
            return FileListActionCallback.SELECTION_FOLDER;
        }
        return FileListActionCallback.SELECTION_FILE;
    }

    public final List getSelected() {
        // Returns the adapter's own list, not a copy.
        return this.selected;
    }

    public final void clearSelection() {
        this.selected.clear();
        notifyDataSetChanged();
    }

    public final void removeSelected() {
        // Each selected item is removed from items through List.remove(Object), which uses equals.
        // selected itself is left as it is.
        for (DriveItem item : (List<DriveItem>) this.selected) {
            this.items.remove(item);
        }
        notifyDataSetChanged();
    }

    public final int getCount() {
        return this.items.size();
    }

    public final Object getItem(int position) {
        return itemAt(position);
    }

    public final long getItemId(int position) {
        // Drive ids are not numbers (e.g. "folder_..."), so a cell's id is the hash of its item's id.
        if (position >= 0 && position < this.items.size()) {
            return ((DriveItem) this.items.get(position)).getId().hashCode();
        }
        return -1;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call and convertView is not reused, so each cell also
        // gets its own new badge.
        View view = this.inflater.inflate(R.layout.file_grid_item, parent, false);
        DriveItem item = itemAt(position);
        ImageView thumb = (ImageView) view.findViewById(R.id.fgi_icon);
        TextView name = (TextView) view.findViewById(R.id.fgi_name);
        if (item.isPhoto()) {
            // A photo's cell uses the PhotoItem thumbnail URL and hides the name.
            this.imageLoader.displayImage(((PhotoItem) item).getThumbnailUrl(), thumb, this.displayOptions);
            name.setVisibility(View.INVISIBLE);
        } else {
            name.setVisibility(View.VISIBLE);
            if ("folder".equals(item.getType()) || "album".equals(item.getType())) {
                thumb.setImageResource(R.drawable.ic_grid_folder_blue);
            } else {
                thumb.setImageResource(item.getIconResource());
            }
        }
        // Selected cells get the same blue as toggleSelection uses; the others get the transparent
        // selector background.
        if (this.selected.contains(item)) {
            view.setBackgroundColor(Color.rgb(87, 163, 250));
        } else {
            view.setBackgroundResource(R.drawable.bk_button_transparent_selector);
        }
        // The casts depend on a "folder" type always being a FolderItem and an "album" type always
        // being an AlbumItem.
        if (item.getType().equals("folder")) {
            FolderItem folder = (FolderItem) item;
            showBadge(thumb, folder.getCount());
        } else if (item.getType().equals("album")) {
            AlbumItem album = (AlbumItem) item;
            showBadge(thumb, album.getCount());
        }
        name.setText(item.getName());
        return view;
    }
}
