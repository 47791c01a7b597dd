/*
 * Toggles one camera image in or out of the owner's preferences. The key is looked up by row
 * position in paths, and whether prefs contains it is the selected state. Selecting stores the
 * entries value for that key as a string. The pli_selected marker's visibility follows the state.
 */
package com.sky.widget;

import android.view.View;

import com.velrodex.sky.R;

final class SelectionToggleListener implements View.OnClickListener {
	private final int position;
	private final View itemView;
	private CameraImageAdapter owner;

	SelectionToggleListener(CameraImageAdapter owner, int position, View itemView) {
		this.owner = owner;
		this.position = position;
		this.itemView = itemView;
	}

	@Override
	public final void onClick(View view) {
		String key = (String) this.owner.paths.get(this.position);
		if (this.owner.prefs.contains(key)) {
			// commit writes synchronously. INVISIBLE hides the marker but keeps its
			// layout space.
			this.owner.prefs.edit().remove(key).commit();
			this.itemView.findViewById(R.id.pli_selected).setVisibility(View.INVISIBLE);
		} else {
			this.owner.prefs.edit().putString(key, this.owner.entries.get(key).toString()).commit();
			this.itemView.findViewById(R.id.pli_selected).setVisibility(View.VISIBLE);
		}
	}
}
