/*
 * Shows the rows of DownloadsListAdapter beside a sliding side menu, with an empty-state view
 * instead of the list when the adapter has no rows. Taps on a row go to DownloadItemClickListener.
 * confirmDelete asks for confirmation and passes the named file to DeleteFileClickListener only
 * when OK is chosen.
 */
package com.velrodex.sky.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.velrodex.imageloader.ThumbnailLoader;
import com.velrodex.sky.R;
import com.sky.widget.DownloadsListAdapter;
import com.sky.widget.SlideMenuFragment;
import com.google.analytics.tracking.android.EasyTracker;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

public class DownloadsActivity extends SlidingFragmentActivity {

	private ListView listView;
	DownloadsListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBehindContentView(R.layout.menu_frame);
		setContentView(R.layout.downloads);

		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new SlideMenuFragment()).commit();

		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		// The thumbnail cache is set up with the application context before the list adapter is
		// created.
		ThumbnailLoader.initCache(getApplicationContext());

		listView = (ListView) findViewById(R.id.download_list);
		adapter = new DownloadsListAdapter(this);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		listView.setOnItemClickListener(new DownloadItemClickListener(this));

		// Whether to show the list or the empty view is decided once, from the row count right
		// after the adapter is attached.
		if (adapter.getCount() == 0) {
			listView.setVisibility(View.GONE);
			findViewById(R.id.list_empty).setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			findViewById(R.id.list_empty).setVisibility(View.GONE);
		}

		getSupportActionBar().setTitle(getString(R.string.title_downloads));
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setIcon(R.drawable.ic_app_menu);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The home icon opens or closes the side menu; other items return false.
				toggle();
				return true;
		}
		return false;
	}

	/**
	 * The file name goes only to the OK listener, and Cancel gets a listener without arguments, so
	 * nothing is deleted unless OK is tapped.
	 */
	public final void confirmDelete(String fileName) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);

		dialog.setTitle(getString(R.string.title_dialog_delete));
		dialog.setMessage(getString(R.string.msg_delete_file));
		dialog.setPositiveButton(getString(R.string.label_ok), new DeleteFileClickListener(this, fileName));
		dialog.setNegativeButton(getString(R.string.label_cancel), new CancelClickListener());

		dialog.create().show();
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
