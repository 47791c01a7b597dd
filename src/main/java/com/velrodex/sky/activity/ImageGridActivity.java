/*
 * Shows the images of the folder named by PARAM_PATH in a grid through the shared ImageLoader.
 * onCreate initializes the loader and the grid, onStart builds and reloads a fresh adapter, and
 * onStop stops the loader's pending work.
 */
package com.velrodex.sky.activity;

import android.os.Bundle;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.velrodex.sky.R;
import com.velrodex.sky.storage.DriveManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageGridActivity extends SherlockFragmentActivity {
    /**
     * Process-wide singleton; it must be initialized in onCreate before the adapter asks it for
     * images.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    ImageGridAdapter adapter;
    DisplayImageOptions displayOptions;
    DriveManager database;
    String path;
    private GridView gridView;
    @Override
	protected void onStop() {
		// Stops the loader's pending work before the activity stops.
		imageLoader.stop();
		super.onStop();
	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_grid);
        
        path = this.getIntent().getExtras().getString("PARAM_PATH");
        database = new DriveManager(this);
        // Initialization ImageLoader
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // Display image options
        displayOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.image_picker_placeholder)
            .cacheInMemory()
            .cacheOnDisc()
            .build();
        // Initialization GridView
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setOnItemClickListener(new ImageGridItemClickListener(this));
        // Hide SDA ActionBar
        getSupportActionBar().hide();
    }
    @Override
	protected void onStart() {
		super.onStart();
		// A new adapter on every start, so images changed while the activity was stopped are
		// picked up by reload.
		adapter = new ImageGridAdapter(this);
		adapter.reload();
		gridView.setAdapter(adapter);
	}
}
