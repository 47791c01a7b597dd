/*
 * Fills a grid with thumbnails for the file paths stored as values in the private shared
 * preferences file "camera_upload_temp". The constructor reads every entry once through loadPaths.
 * It keeps the keys in paths, whose order fixes each cell's position, and the full key-to-value
 * map in entries. getPath turns a position into a key and then into that key's value, which is the
 * file to show. getView reuses recycled cells, shows a thumbnail or the placeholder, and attaches
 * a SelectionToggleListener for the cell's position.
 */
package com.sky.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velrodex.imageloader.ThumbnailLoader;
import com.velrodex.sky.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CameraImageAdapter extends BaseAdapter {
	
	SharedPreferences prefs;
	/**
	 * Keys in the iteration order of the preferences map; position n in the grid is the key at
	 * index n.
	 */
	List paths = new ArrayList();
	/**
	 * Replaced in loadPaths by the map from prefs.getAll(); getPath reads each cell's file path
	 * from its values.
	 */
	Map entries = new HashMap();
	private Context context;
	private LayoutInflater inflater;
	private Bitmap placeholder;
	
	public CameraImageAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.prefs = context.getSharedPreferences("camera_upload_temp", Context.MODE_PRIVATE);
		this.placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_picker_placeholder);
		// The preferences are read only here, so later changes to them do not reach this adapter.
		loadPaths();
	}
	
	public final int getCount() {
		return paths.size();
	}

	public final Object getItem(int position) {
		return getPath(position);
	}
	
	private String getPath(int position) {
		return entries.get(paths.get(position)).toString();
	}
	
	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convert, ViewGroup parent) {
		
		if(convert == null) {
			convert = inflater.inflate(R.layout.item_camera_grid_image, parent, false);
		}
		
		ImageView image = (ImageView)convert.findViewById(R.id.image);
		String path = getPath(position);
		File file = new File(path);
		
		// Files no longer on disk are not loaded; their cell shows the placeholder.
		if(file.exists()) {
			ThumbnailLoader.loadImage(context.getResources(), file.getAbsolutePath(), image, placeholder);
		}else {
			image.setImageBitmap(placeholder);
		}
		
		// A new listener is set on every bind, so a recycled cell's listener always carries the
		// position it now shows.
		convert.setOnClickListener(new SelectionToggleListener(this, position, convert));
		
		return convert;
	}
	
	private void loadPaths() {
		entries = prefs.getAll();
		Set keys = entries.keySet();
		for(Iterator i = keys.iterator(); i.hasNext();) {
			// paths is appended to and never cleared.
			paths.add(i.next().toString());
		}
	}

	
}
