/*
 * List adapter for the drive view. It holds the children of one folder path, which reload loads
 * from DriveManager and sorts with FileItemComparator. It also holds the list of selected
 * DriveItems that the row checkboxes, toggleSelection and the action listeners read and change.
 * Every change to the selection ends with activity.updateActionMode so the action bar follows it.
 * getView builds each row with an icon or remote thumbnail, a count badge, a downloaded marker,
 * name, summary and share access, and selected rows get a blue background.
 */
package com.sky.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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

public final class FileListAdapter extends BaseAdapter {
    FileListActivity activity;
    private String path;
    private DriveManager fileRepository;
    private LayoutInflater inflater;
    private List items;
    /**
     * Package-private so FileItemClickListener can add and remove entries directly;
     * getSelectedItems returns this same list, not a copy.
     */
    List selectedItems;
    /**
     * Every checkbox handed out by getView, so that clearSelection can untick them; reload empties
     * it.
     */
    private List checkBoxes;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayOptions;

    public FileListAdapter(FileListActivity fileListActivity, String s) {
        activity = fileListActivity;
        path = s;
        fileRepository = new DriveManager(activity);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = new ArrayList();
        selectedItems = new ArrayList();
        checkBoxes = new ArrayList();
        // This is the image loader library's shared instance, configured here with default
        // settings for this activity.
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
        // Thumbnails show a placeholder while loading and are cached both in memory and on disk.
        displayOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.image_picker_placeholder).cacheInMemory().cacheOnDisc().build();
    }

    /**
     * Draws the number i in the bottom-right corner of the given view as white text.
     */
    private void showBadge(View view, int i) {
        BadgeView badgeview = new BadgeView(activity, view);
        badgeview.setText(String.valueOf(i));
        badgeview.setBadgePosition(BadgeView.POSITION_BOTTOM_RIGHT);
        badgeview.setTextColor(Color.parseColor("#ffffff"));
        badgeview.setTextSize(18F);
        // #00000000 has zero alpha, so only the number is visible, with no badge background.
        badgeview.setBackgroundColor(Color.parseColor("#00000000"));
        badgeview.show();
    }

    public final DriveItem getFileItem(int i) {
        return (DriveItem) items.get(i);
    }

    /**
     * Rebuilds the list from DriveManager for the current path and drops any selection, so call it
     * after setPath. It does not call notifyDataSetChanged itself.
     */
    public final void reload() {
        items.clear();
        selectedItems.clear();
        checkBoxes.clear();
        items.addAll(fileRepository.getChildren(path));
        FileItemComparator fileitemcomparator = new FileItemComparator();
        Collections.sort(items, fileitemcomparator);
    }

    /**
     * Flips the selection state of row i. If an entry with the same id is selected, it is removed,
     * the box is unticked and the row turns white; otherwise the item is added, ticked and
     * highlighted. For example, with selection [A], toggling A empties it, while toggling B gives
     * [A, B].
     */
    public final void toggleSelection(View view, int i) {
        CheckBox checkbox = (CheckBox) view.findViewById(R.id.fli_check);
        DriveItem driveitem = getFileItem(i);
        int j = 0;
        // The loop ends either by finding the id and returning, or by running past the end of the
        // list, which falls through to the add branch.
        do {
            if (j >= selectedItems.size()) {
                break;
            }
            if (((DriveItem) selectedItems.get(j)).getId().equals(driveitem.getId())) {
                selectedItems.remove(j);
                checkbox.setChecked(false);
                view.setBackgroundColor(Color.WHITE);
                activity.updateActionMode();
                return;
            }
            j++;
        } while (true);
        view.setBackgroundColor(Color.rgb(87, 163, 250));
        selectedItems.add(driveitem);
        checkbox.setChecked(true);
        activity.updateActionMode();
    }

    public final void setPath(String s) {
        path = s;
    }

    /**
     * Unticks every recorded checkbox, empties the selection and redraws, so getView paints every
     * row white.
     */
    public final void clearSelection() {
        for (Iterator iterator = checkBoxes.iterator(); iterator.hasNext();) {
            CheckBox checkbox = (CheckBox) iterator.next();
            if (checkbox != null)
                checkbox.setChecked(false);
        }

        selectedItems.clear();
        notifyDataSetChanged();
    }

    public final boolean hasSingleSelection() {
        // True only for exactly one selected item; zero or several give false.
        return selectedItems.size() == 1;
    }

    // Folder when any selected item is a folder or an album
    public final Long getSelectionType() {
        Long long1 = FileListActionCallback.SELECTION_NONE;
        if (selectedItems.size() == 0) {
            return long1;
        }

        // The loop stops at the first folder or album, so flag stays false only if every selected
        // item is neither.
        boolean flag = false;
        for (Iterator iterator = selectedItems.iterator(); iterator.hasNext();) {
            DriveItem driveItem = (DriveItem) iterator.next();
            flag = "folder".equals(driveItem.getType()) || "album".equals(driveItem.getType());
            if(flag)
                break;
        }

        if(flag)
            long1 = FileListActionCallback.SELECTION_FOLDER;
        else
            long1 = FileListActionCallback.SELECTION_FILE;

        return long1;
    }

    public final List getSelectedItems() {
        return selectedItems;
    }

    /**
     * Removes each selected item from items by equals and leaves selectedItems itself unchanged;
     * all the loop's work happens in its update clause.
     */
    public final void removeSelectedItems() {
        for (Iterator iterator = selectedItems.iterator(); iterator.hasNext(); items.remove((DriveItem) iterator
                .next())) {
        }
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        return getFileItem(i);
    }

    @Override
    public final long getItemId(int i) {
        long l;
        // Drive ids are not numbers (e.g. "folder_..."), so a row's id is the hash of its item's id.
        if (i >= 0 && i < items.size()) {
            DriveItem driveitem = (DriveItem) items.get(i);
            l = driveitem.getId().hashCode();
        } else
            l = -1L;
        return l;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        // The convertView argument is ignored, so every call inflates a new row, whose checkbox is
        // then added to checkBoxes.
        View view1 = inflater.inflate(R.layout.file_list_item, viewgroup, false);
        DriveItem driveitem = getFileItem(i);
        CheckBox checkbox = (CheckBox) view1.findViewById(R.id.fli_check);
        // contains uses DriveItem's equals, while the other selection code matches entries by
        // getId.
        if (selectedItems.contains(driveitem)) {
            checkbox.setChecked(selectedItems.contains(driveitem));
            view1.setBackgroundColor(Color.rgb(87, 163, 250));
        } else {
            view1.setBackgroundColor(Color.WHITE);
        }
        ImageView imageview = (ImageView) view1.findViewById(R.id.fli_icon);
        ImageView downloaded = (ImageView) view1.findViewById(R.id.fli_downloaded);
        TextView textview = (TextView) view1.findViewById(R.id.fli_name);
        TextView shared = (TextView) view1.findViewById(R.id.fli_shared);
        TextView detail = (TextView) view1.findViewById(R.id.fli_detail);

        // Items for which isPhoto is true are cast to PhotoItem and get a remote thumbnail; all
        // others get a bundled icon.
        if (driveitem.isPhoto()) {
            PhotoItem photoitem = (PhotoItem) driveitem;
            imageLoader.displayImage(photoitem.getThumbnailUrl(), imageview, displayOptions);
        } else {
            imageview.setImageResource(driveitem.getIconResource());
        }

        // The type string picks the subclass for the cast: folder goes to FolderItem and album to
        // AlbumItem, and each shows its count as a badge.
        if (driveitem.getType().equals("folder")) {
            FolderItem folderitem = (FolderItem) driveitem;
            showBadge(imageview, folderitem.getCount());
        } else if (driveitem.getType().equals("album")) {
            AlbumItem albumitem = (AlbumItem) driveitem;
            showBadge(imageview, albumitem.getCount());
        }

        if (fileRepository.isDownloaded(driveitem)) {
            downloaded.setVisibility(View.VISIBLE);
        } else {
            downloaded.setVisibility(View.INVISIBLE);
        }

        textview.setText(driveitem.getName());
        detail.setText(driveitem.getSummary());
        // The text is empty when getSharedWith().getAccess() is null.
        shared.setText(driveitem.getSharedWith().getAccess() != null ? driveitem.getSharedWith().getAccess() : "");
        // The listener captures this row view and position i, so that FileItemClickListener can
        // recolour the row and look up the item by position.
        checkbox.setOnClickListener(new FileItemClickListener(this,
                driveitem, view1, i));
        checkBoxes.add(checkbox);
        return view1;
    }
}
