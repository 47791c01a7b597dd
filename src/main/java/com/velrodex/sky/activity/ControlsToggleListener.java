/*
 * On each tap, flips the image screen's bars between hidden and shown, taking the new state from
 * activity.barHidden.
 */
package com.velrodex.sky.activity;

import android.view.View;

final class ControlsToggleListener implements View.OnClickListener {
	
	ControlsToggleListener(ShowImageActivity activity){
		this.activity = activity;
	}
	
	private ShowImageActivity activity;

    @Override
    public void onClick(View v) {
    	ShowImageActivity.setBarHidden(activity, !activity.barHidden);
    }
}
