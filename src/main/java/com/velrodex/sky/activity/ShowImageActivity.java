/*
 * Full-screen image viewer whose bottom bar is toggled by taps on the image through
 * ControlsToggleListener. Showing the bar starts a Timer that runs HideControlsTask, and hiding it
 * cancels that timer; uiHandler is built with this activity.
 */
package com.velrodex.sky.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrodex.sky.R;

import java.util.Timer;

public class ShowImageActivity extends Activity {
	private ImageView imageView;
	Timer hideTimer;
	LinearLayout bottomBar;
	boolean barHidden = false;

	/** Hides or shows the bottom bar; a shown bar is hidden again after five seconds. */
	static void setBarHidden(ShowImageActivity activity, boolean hidden) {
		activity.barHidden = hidden;
		if(activity.barHidden){
			activity.bottomBar.setVisibility(View.GONE);
			// hideTimer stays null until the bar is first shown; cancel then purge stops a pending
			// hide and drops it from the timer's queue.
			if(activity.hideTimer != null){
				activity.hideTimer.cancel();
				activity.hideTimer.purge();
			}
		}else{
			activity.bottomBar.setVisibility(View.VISIBLE);
			activity.hideTimer = new Timer();
			activity.hideTimer.schedule(new HideControlsTask(activity), 5000);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_view);

		bottomBar = (LinearLayout) findViewById(R.id.actionBarBottom);
		imageView = (ImageView)findViewById(R.id.imageView1);
		imageView.setOnClickListener(new ControlsToggleListener(this));
	}

	Handler uiHandler = new ControlsHandler(this);

}
