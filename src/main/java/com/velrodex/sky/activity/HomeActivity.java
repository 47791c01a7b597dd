/*
 * Shows one screen using the file list item layout and does nothing else.
 */
package com.velrodex.sky.activity;

import android.app.Activity;
import android.os.Bundle;

import com.velrodex.sky.R;

public class HomeActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_list_item);
	}
}
