/*
 * Starts the audio player for the tapped song, passing its songPath under PARAM_PATH.
 */
package com.velrodex.sky.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

final class SongItemClickListener implements AdapterView.OnItemClickListener {
	
	SongItemClickListener(SongListActivity activity) { this.activity = activity; }
	
	private SongListActivity activity;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		Map<String, ?> item = activity.songAdapter.getSong(position);
		// The value must be a String or the cast throws; a missing key passes a null path.
		String songPath = (String)item.get("songPath");
		Intent intent = new Intent(activity, AudioPlayerActivity.class);
		intent.putExtra("PARAM_PATH", songPath);
		activity.startActivity(intent);
	}
}
