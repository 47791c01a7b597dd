/*
 * Shows a single list whose rows come from CameraUploadAdapter, under the camera-upload title,
 * with a previous-item arrow as the home icon.
 */
package com.velrodex.sky.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.velrodex.sky.R;
import com.sky.widget.CameraUploadAdapter;

public class CameraListActivity extends SherlockFragmentActivity {

	private CameraUploadAdapter listAdapter;
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_list);

		getSupportActionBar().setTitle(getString(R.string.title_camera_upload));
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setIcon(R.drawable.ic_navigation_previous_item);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		listView = (ListView) findViewById(R.id.camera_list);
		// The adapter is built with this activity and supplies every row; the screen keeps no
		// other state.
		listAdapter = new CameraUploadAdapter(this);
		listView.setAdapter(listAdapter);
	}
}
