/*
 * List adapter over the entries of one local directory, used to choose files for upload. Calling
 * setDirectory and then refresh loads directory.listFiles() and drops any selection. The selection
 * is kept as absolute path strings in selectedPaths, which toggleSelection and each row's
 * FilePickItemClickListener change, followed each time by activity.updateSelectionMode. getView
 * fills a row with the name, an image thumbnail or type icon, and a size and last-modified line;
 * directory rows have their checkbox disabled.
 */
package com.sky.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.AppUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.imageloader.ThumbnailLoader;
import com.velrodex.sky.R;
import com.velrodex.sky.activity.FilePickActivity;
import com.velrodex.sky.model.DriveItem;
import com.velrodex.sky.storage.FileTypes;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class FilePickAdapter extends BaseAdapter {
    FilePickActivity activity;
    /**
     * Absolute paths of the chosen files. It is package-private so FilePickItemClickListener can
     * edit it directly, and getSelectedPaths returns this same list.
     */
    ArrayList selectedPaths;
    private final LayoutInflater inflater;
    private File directory;
    /**
     * Null until refresh runs, and also null when listFiles fails; getCount then reports 0.
     */
    private File files[];
    /**
     * Checkboxes of rows bound by getView, kept for clearSelection to untick; refresh empties it.
     */
    private ArrayList checkBoxes;
    private SimpleDateFormat dateFormat;
    private Bitmap defaultBitmap;

    public FilePickAdapter(FilePickActivity filepickactivity) {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        inflater = (LayoutInflater) filepickactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        activity = filepickactivity;
        selectedPaths = new ArrayList();
        checkBoxes = new ArrayList();
        // Decoded once and passed to ThumbnailLoader for every image row.
        defaultBitmap = BitmapFactory.decodeResource(filepickactivity.getResources(), R.drawable.photo);
    }

    public final File getFile(int i) {
        return files[i];
    }

    /**
     * setDirectory must have run first. Entries stay in whatever order listFiles returns, with no
     * sorting.
     */
    public final void refresh() {
        files = directory.listFiles();
        selectedPaths.clear();
        checkBoxes.clear();
    }

    /**
     * Adds file i's absolute path to the selection, or removes it if already present. The row's
     * checkbox is ticked or unticked to match, and the activity's selection mode is refreshed.
     */
    public final void toggleSelection(View view, int i) {
        CheckBox checkbox = (CheckBox) view.findViewById(R.id.fli_check);
        File file1 = files[i];
        int j = 0;
        do {
            if (j >= selectedPaths.size())
                break;
            String s1 = (String) selectedPaths.get(j);
            String s2 = file1.getAbsolutePath();
            // Paths are compared as strings, so a file must always be recorded through
            // getAbsolutePath.
            if (!s1.equals(s2)) {
                j++;
                continue;
            }
            selectedPaths.remove(j);
            checkbox.setChecked(false);
            activity.updateSelectionMode();
            return;
        } while (true);
        selectedPaths.add(file1.getAbsolutePath());
        checkbox.setChecked(true);
        activity.updateSelectionMode();
    }

    public final void setDirectory(File file1) {
        directory = file1;
    }

    /**
     * Unlike FileListAdapter.clearSelection, this does not call notifyDataSetChanged; only the
     * recorded checkboxes are unticked.
     */
    public final void clearSelection() {
        selectedPaths.clear();
        for (Iterator iterator = checkBoxes.iterator(); iterator.hasNext();) {
            CheckBox checkbox = (CheckBox) iterator.next();
            if (checkbox != null)
                checkbox.setChecked(false);
        }

    }

    public final File getDirectory() {
        return directory;
    }

    public final boolean hasParent() {
        // False at a filesystem root or before setDirectory has been called.
        return directory != null && directory.getParentFile() != null;
    }

    public final int getSelectedCount() {
        int i;
        if (selectedPaths == null)
            i = 0;
        else
            i = selectedPaths.size();
        return i;
    }

    public final List getSelectedPaths() {
        return selectedPaths;
    }

    @Override
    public final int getCount() {
        int i;
        if (files == null)
            i = 0;
        else
            i = files.length;
        return i;
    }

    @Override
    public final Object getItem(int i) {
        return files[i];
    }

    @Override
    public final long getItemId(int i) {
        // The position itself serves as the id, so ids follow the current order of files.
        return (long) i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        // Rows are recycled here, so the checkbox state is always reset from selectedPaths below.
        // Each call still appends the checkbox to checkBoxes.
        if (view == null)
            view = inflater.inflate(R.layout.file_list_item, viewgroup, false);
        File file1 = files[i];
        CheckBox checkbox = (CheckBox) view.findViewById(R.id.fli_check);
        boolean flag = selectedPaths.contains(file1.getAbsolutePath());
        checkbox.setChecked(flag);
        ImageView imageview = (ImageView) view.findViewById(R.id.fli_icon);
        TextView textview = (TextView) view.findViewById(R.id.fli_name);
        TextView textview2 = (TextView) view.findViewById(R.id.fli_detail);
        textview.setText(file1.getName());
        Date date = new Date();
        date.setTime(file1.lastModified());
        String modified = dateFormat.format(date);
        long l = file1.length();
        String size;
        // Human readable size with decimal (1000-based) units
        if (l < 1000L) {
            size = (new StringBuilder()).append(l).append(" B").toString();
        } else {
            // j is the number of whole powers of 1000. For 1,500,000 bytes, the log ratio is about
            // 2.06, so j is 2, the unit is charAt(1) = M and the text is 1.5 MB. For 1,500 bytes,
            // j is 1, which gives 1.5 kB.
            int j = (int) (Math.log(l) / Math.log(1000D));
            String unit = (new StringBuilder()).append("kMGTPE".charAt(j - 1))
                    .toString();
            double d = Math.pow(1000D, j);
            Object aobj[] = new Object[2];
            Double double1 = Double.valueOf(l / d);
            aobj[0] = double1;
            aobj[1] = unit;
            size = String.format("%.1f %sB", aobj);
        }
        // Directories get a folder icon and cannot be ticked.
        if (file1.isDirectory()) {
            imageview.setImageResource(R.drawable.ic_nonemptydocumentfolder);
            checkbox.setEnabled(false);
        } else {
            // When AppUtils.getExtension(name) gives a value listed in FileTypes.imageExtensions, the file goes to
            // ThumbnailLoader with defaultBitmap. Otherwise the icon comes from
            // DriveItem.getIconForExtension.
            String extension = AppUtils.getExtension(file1.getName());
            if (extension != null && FileTypes.imageExtensions.contains(extension))
                ThumbnailLoader.loadImage(activity.getResources(),
                        file1.getAbsolutePath(), imageview, defaultBitmap);
            else
                imageview.setImageResource(DriveItem
                        .getIconForExtension(AppUtils.getExtension(file1.getName())));
            checkbox.setEnabled(true);
        }
        // Produces, for example, 1.5 MB - followed by the modified time in yyyy-MM-dd HH:mm:ss.
        textview2.setText((new StringBuilder()).append(size).append(" - ")
                .append(modified).toString());
        // Each bind creates a new listener for this file and position.
        checkbox.setOnClickListener(new FilePickItemClickListener(this,
                file1, i));
        checkBoxes.add(checkbox);
        return view;
    }
}
