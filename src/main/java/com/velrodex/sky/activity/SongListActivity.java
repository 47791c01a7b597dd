/*
 * Song list screen with a sliding side menu. onCreate sets the layouts and the menu's look.
 * onStart builds a fresh SongListAdapter each time the activity starts, wires item clicks to
 * SongItemClickListener and shows the empty view instead when there are no songs. The options menu
 * adds an audio player item that is visible only while MusicPlayerService is among the running
 * services.
 */
package com.velrodex.sky.activity;

import android.app.ActivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.velrodex.sky.R;
import com.velrodex.sky.service.MusicPlayerService;
import com.sky.widget.SlideMenuFragment;
import com.sky.widget.SongListAdapter;
import com.google.analytics.tracking.android.EasyTracker;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

public class SongListActivity extends SlidingFragmentActivity {	
	private ListView listView;

	SongListAdapter songAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set the Behind View
		setBehindContentView(R.layout.menu_frame);
		setContentView(R.layout.playlist);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setIcon(R.drawable.ic_app_menu);    	
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setTitle(getString(R.string.title_play_list));

		// Fills the behind view set just above with the shared SlideMenuFragment.
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new SlideMenuFragment()).commit();

		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);   	

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuItem playerItem = menu.add(getString(R.string.ab_audio_player));
		playerItem.setIcon(R.drawable.ic_media_player);
		playerItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		playerItem.setOnMenuItemClickListener(new OpenPlayerMenuListener(this));

		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		boolean serviceRunning = false;
		// Integer.MAX_VALUE asks for every running service, so no cap can hide the player; the
		// match is by fully qualified class name.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (MusicPlayerService.class.getName().equals(service.service.getClassName())) {   
				serviceRunning = true;
				break;
			}
		}
		if(serviceRunning)
			playerItem.setVisible(true);
		else
			playerItem.setVisible(false);

		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			toggle();
			return true;
		}
		return false;
	}

	@Override
	public void onStart() {
		super.onStart();

		listView = (ListView)findViewById(R.id.song_list);
		songAdapter = new SongListAdapter(this);
		listView.setTextFilterEnabled(true);
		listView.setAdapter(songAdapter);
		listView.setOnItemClickListener(new SongItemClickListener(this));
		
		// With no songs the list is hidden and list_empty shown. Both branches set both views, so
		// a list that filled or emptied since the last start still displays correctly.
		if(songAdapter.getCount() == 0){
			listView.setVisibility(View.GONE);			
			findViewById(R.id.list_empty).setVisibility(View.VISIBLE);
		}else{
			listView.setVisibility(View.VISIBLE);			
			findViewById(R.id.list_empty).setVisibility(View.GONE);
		}
		EasyTracker.getInstance().activityStart(this);
	}
}
