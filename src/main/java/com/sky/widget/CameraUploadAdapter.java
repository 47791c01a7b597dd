/*
 * Lists pending camera uploads kept in the private preferences file "camera_upload_temp". Each
 * preference key becomes a row, and that key's value, turned into a string, is the file path the
 * row shows. The constructor loads everything once. Rows are read through keys by index and then
 * through values by key, so both collections must change together; removeKey does that and then
 * writes the removal to preferences.
 */
package com.sky.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.v4.app.AppUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.sky.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class CameraUploadAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * keys holds the row order and values maps each key to its stored path. Both are
	 * package-visible so the cancel listener and removeKey can reach them.
	 */
	SharedPreferences prefs;
	List keys;
	Map values;

	public CameraUploadAdapter(Context context) {
		this.keys = new ArrayList();
		this.values = new HashMap();
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService("layout_inflater");
		this.prefs = context.getSharedPreferences("camera_upload_temp", Context.MODE_PRIVATE);
		loadPrefs();
	}

	/**
	 * Resolves row i through keys to its map entry. A preference value may be of any stored type,
	 * so toString turns it into path text.
	 */
	private String getPathAt(int i) {
		return values.get(keys.get(i)).toString();
	}

	private void loadPrefs() {
		// values is replaced by the map from getAll. keys takes its order from that map's key
		// iteration, so row order follows the map.
		this.values = this.prefs.getAll();
		Iterator localIterator = this.values.keySet().iterator();
		while (localIterator.hasNext()) {
			Object localObject = localIterator.next();
			this.keys.add(localObject.toString());
		}
	}

	// Drops a pending upload from the list and from the stored preferences
	static void removeKey(CameraUploadAdapter adapter, String key) {
		adapter.values.remove(key);
		adapter.keys.remove(key);
		adapter.notifyDataSetChanged();
		// The in-memory collections change and the list refreshes first. The preference removal is
		// then committed synchronously.
		adapter.prefs.edit().remove(key.toString()).commit();
	}

	@Override
	public final int getCount() {
		return this.keys.size();
	}

	@Override
	public final Object getItem(int i) {
		return getPathAt(i);
	}

	@Override
	public final long getItemId(int i) {
		// Ids are plain positions, so they shift when a key is removed.
		return i;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewGroup) {
		View localView = view;
		if (localView == null)
			localView = this.inflater.inflate(R.layout.camera_list_item,viewGroup, false);
		ImageView icon = (ImageView) localView.findViewById(R.id.cli_icon);
		TextView name = (TextView) localView.findViewById(R.id.cli_name);
		TextView status = (TextView) localView.findViewById(R.id.cli_status);
		ImageView cancel = (ImageView) localView.findViewById(R.id.cli_cancel);
		// A new listener is made on each bind and holds the position the row has now.
		cancel.setOnClickListener(new CameraCancelClickListener(this, i));
		File file = new File(getPathAt(i));
		// Only a file that still exists fills in the row; a recycled row is emptied otherwise.
		if (file.exists()) {
			// The file is decoded through AppUtils with a 160 by 160 bound on every bind.
			Bitmap bitmap = AppUtils.decodeScaledBitmap(file, 160, 160);
			icon.setImageBitmap(bitmap);
			name.setText(file.getName());
			status.setText(this.context.getString(R.string.msg_waiting_upload));
		} else {
			icon.setImageBitmap(null);
			name.setText(null);
			status.setText(null);
		}
		return localView;
	}
	
}
