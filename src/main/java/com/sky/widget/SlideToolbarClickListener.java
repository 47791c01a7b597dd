/*
 * When a list row is clicked, starts a ViewSlideAnimation on that row's toolbar view, which slides
 * it into or out of view by changing its bottom margin.
 */
package com.sky.widget;

import android.view.View;
import android.widget.AdapterView;

import com.velrodex.sky.R;

final class SlideToolbarClickListener implements AdapterView.OnItemClickListener {

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		View toolbar = view.findViewById(R.id.toolbar);
		ViewSlideAnimation a = new ViewSlideAnimation(toolbar);
		toolbar.startAnimation(a);
	}
}
