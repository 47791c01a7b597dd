package com.velrodex.sky.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.velrodex.sky.R;
import com.velrodex.sky.SDAApplication;
import com.velrodex.sky.storage.LiveScopes;
import com.microsoft.live.LiveAuthClient;

import java.util.Arrays;

/**
 * Navigate Screen to check the state of the application and set proper screen
 * to be shown to the user depending on the state the application is currently
 * in.
 */
public class NavigateActivity extends SherlockFragmentActivity {
	/**
	 * Stores the instance of the {@link SDAApplication}
	 */
	SDAApplication app;

	/**
	 * Method which sets view.
	 * 
	 * @param savedInstanceState Previously saved instance state.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		this.app = (SDAApplication) getApplication();
	}

	/**
	 * Method to create the options menu; no items are added.
	 * 
	 * @param menu Menu element of the current Activity.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Method to initialize application.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// If the token is missing or blank, the login screen opens instead.
		SharedPreferences prefs = getSharedPreferences("com.microsoft.live",
				Context.MODE_PRIVATE);
		String refreshToken = prefs.getString("refresh_token", null);
		boolean isRefreshTokenAvailable = refreshToken != null
				&& refreshToken.trim().length() > 0;
		if (isRefreshTokenAvailable) {
			try {
				// When this check fails, the file list opens without contacting the auth service.
				if (android.support.v4.app.AppUtils.isOnline(this)) {
					// An existing connection goes straight to the file list. Otherwise the
					// listener decides where to go once initialisation finishes.
					if (!this.app.isConnected()) {
						LiveAuthClient authClient = new LiveAuthClient(this, "YOUR_LIVE_CLIENT_ID");
						authClient.initialize(Arrays.asList(LiveScopes.scopes),
								new NavigateAuthListener(this, authClient));
					} else {
						openFileList();
					}
				} else {
					openFileList();
				}
			} catch (Exception ex) {
				// Errors are only logged, so the splash screen stays up.
				Log.e("SDM", ex.getMessage(), ex);
			}
		} else {
			startActivity(new Intent(this, SDAActivity.class));
			finish();
		}
	}

	/**
	 * Method which opens the file list screen.
	 */
	final void openFileList() {
		Intent intent = new Intent(this, FileListActivity.class);
		startActivity(intent);
		finish();
	}

}
