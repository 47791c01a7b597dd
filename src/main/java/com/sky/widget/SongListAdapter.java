/*
 * Lists songs from a MediaScanner, each one a HashMap whose "songTitle" entry holds a file name
 * under FileTypes.rootPath. getView resolves that file's tags through MediaResolver on every bind
 * and fills in the title, artist, cover and length. When a tag is missing it falls back to a
 * stored drive item's name or the file name, a string resource for the artist, the default audio
 * icon and an empty length. The drive store is consulted only when there is no tag title.
 */
package com.sky.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.AppUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.lib.media.MediaItem;
import com.velrodex.lib.media.MediaResolver;
import com.velrodex.sky.R;
import com.velrodex.sky.model.DriveItem;
import com.velrodex.sky.storage.DriveManager;
import com.velrodex.sky.storage.DurationFormatter;
import com.velrodex.sky.storage.FileTypes;
import com.velrodex.sky.storage.MediaScanner;

import java.util.ArrayList;
import java.util.HashMap;

public final class SongListAdapter extends BaseAdapter {
	
	private Context context;
	private DriveManager store;
	private LayoutInflater inflater;
	/**
	 * Replaced in the constructor by the scanner's list.
	 */
	private ArrayList songs = new ArrayList();
	
	public SongListAdapter(Context context) {
		this.context = context;
		this.store = new DriveManager(context);
		this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Songs are scanned once, here; the list is not rescanned later.
		this.songs = new MediaScanner().getSongs();
	}
	
	public final HashMap getSong(int position) {
		return (HashMap)this.songs.get(position);
	}

	public final int getCount() {
		return this.songs.size();
	}

	public final Object getItem(int position) {
		return getSong(position);
	}

	public final long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public final View getView(int position, View convert, ViewGroup parent) {
		
		if(convert == null) {
			convert = inflater.inflate(R.layout.song_list_item, parent, false);
		}
		
		ImageView cover = (ImageView)convert.findViewById(R.id.sl_cover);
		TextView title = (TextView)convert.findViewById(R.id.sl_title);
		TextView artist = (TextView)convert.findViewById(R.id.sl_artist);
		TextView length = (TextView)convert.findViewById(R.id.sl_time);
		
		// Despite its key, this is the file name, used below both to resolve the file and to look
		// up a drive item.
		String name = (String)getSong(position).get("songTitle");
		
		String songTitle = null;
		String songArtist = null;
		int duration = 0;
		Bitmap bitmap = null;
		
		// Tags are read from the file on the main thread at every bind and are not cached.
		MediaItem media = MediaResolver.resolve(this.context, FileTypes.rootPath + "/" + name);
		if(media != null) {
			songArtist = media.getArtist();
			duration = media.getDuration();
			songTitle = media.getTitle();
			bitmap = media.getCover();
		}
		
		if(songTitle != null) {
			title.setText(songTitle);
		}else {
			
			// Without a tag title, the name of a matching stored drive item is used, otherwise the
			// file name, each shown through AppUtils.getBaseName.
			DriveItem item = this.store.getItemById(AppUtils.getBaseName(name));
			if(item != null) {
				name = item.getName();
				// The drive item's name replaces the file name before getBaseName is applied to
				// it.
				title.setText(AppUtils.getBaseName(name));
			}else {
				title.setText(AppUtils.getBaseName(name));
			}
			
		}
		
		if(songArtist != null) {
			artist.setText(songArtist);
		}else {
			artist.setText(this.context.getString(R.string.label_unknow_artist));
		}
		
		if(bitmap != null) {
			cover.setImageBitmap(bitmap);
		}else {
			cover.setImageResource(R.drawable.audio);
		}
		
		// A duration of 0, including when no media was resolved, leaves the length blank.
		if(duration > 0) {
			DurationFormatter f = new DurationFormatter();
			String len = f.format(duration);
			length.setText(len);
		}else {
			length.setText("");
		}
		
		return convert;
	}

}
