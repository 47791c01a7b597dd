/*
 * Builds the sliding menu's rows in onActivityCreated and, on a tap, starts the activity at the
 * same index in TARGETS. After starting it, the fragment asks its host to toggle the menu, so the
 * host must be a SlidingFragmentActivity or the cast throws. Adding, removing or reordering a row
 * needs the same change in TARGETS, or taps open the wrong screen or run past the array.
 */
package com.sky.widget;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.velrodex.sky.R;
import com.velrodex.sky.activity.CameraActivity;
import com.velrodex.sky.activity.DownloadsActivity;
import com.velrodex.sky.activity.FileListActivity;
import com.velrodex.sky.activity.SettingActivity;
import com.velrodex.sky.activity.SongListActivity;
import com.velrodex.sky.activity.TransferActivity;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * The sliding menu's list. Each row opens one of the screens that host the menu; the rows and
 * targets are in the same order.
 */
public class SlideMenuFragment extends ListFragment {

	/**
	 * Index i is the screen for row i: 0 is FileListActivity, the app_name row, and 5 is
	 * SettingActivity.
	 */
	private static final Class[] TARGETS = new Class[] { FileListActivity.class, SongListActivity.class,
			CameraActivity.class, DownloadsActivity.class, TransferActivity.class, SettingActivity.class };

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is rebuilt each time the host activity is created, so rows never pile up
		// across recreations.
		SlideMenuAdapter adapter = new SlideMenuAdapter(getActivity());
		adapter.add(new SlideMenuItem(getString(R.string.app_name), R.drawable.ic_folder_blue));
		adapter.add(new SlideMenuItem(getString(R.string.title_play_list), R.drawable.ic_media_player));
		adapter.add(new SlideMenuItem(getString(R.string.title_camera_upload), R.drawable.ic_ab_upload));
		adapter.add(new SlideMenuItem(getString(R.string.title_downloads), R.drawable.ic_download));
		adapter.add(new SlideMenuItem(getString(R.string.title_transfer), android.R.drawable.ic_menu_upload));
		adapter.add(new SlideMenuItem(getString(R.string.title_setting), android.R.drawable.ic_menu_preferences));
		setListAdapter(adapter);
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		// Position comes straight from the list, so it is always within the six rows added above.
		startActivity(new Intent(getActivity(), TARGETS[position]));
		// The menu is closed on the screen that is left.
		((SlidingFragmentActivity) getActivity()).toggle();
	}
}
