/*
 * Handles sign-in to the Live service. onStart initializes the auth client with the app's scopes
 * and SDAAuthListener, and a tap on the login button calls login with SDAStrictAuthListener and
 * hides the button. startSession stores the session and a new connect client in the application,
 * opens FileListActivity and finishes this screen. The static helpers give the listener classes
 * access to this activity's members.
 */
package com.velrodex.sky.activity;

import android.accounts.AccountAuthenticatorActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.velrodex.sky.R;
import com.velrodex.sky.SDAApplication;
import com.velrodex.sky.storage.LiveScopes;
import com.microsoft.live.LiveAuthClient;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveConnectSession;

import java.util.Arrays;

public class SDAActivity extends AccountAuthenticatorActivity implements OnClickListener {

	/**
	 * Created with the application object as context and also handed to the application in
	 * onCreate.
	 */
	private LiveAuthClient authClient;

	SDAApplication app;

	Button loginButton;

	/**
	 * Brings the button back after onClick has hidden it.
	 */
	static void showLoginButton(SDAActivity activity) {
		activity.loginButton.setVisibility(View.VISIBLE);
	}

	/*
	 * Store the session and open the file list
	 */
	static void startSession(SDAActivity activity, LiveConnectSession session) {
		assert session != null;
		activity.app.setSession(session);
		activity.app.setConnectClient(new LiveConnectClient(session));
		// finish() follows so this login screen is removed once the file list opens.
		activity.startActivity(new Intent(activity.getApplicationContext(), FileListActivity.class));
		activity.finish();
	}

	static void showToast(SDAActivity activity, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View view) {
		authClient.login(this, Arrays.asList(LiveScopes.scopes),
				new SDAStrictAuthListener(this));

		// Hidden so it cannot be pressed again while login is running.
		loginButton.setVisibility(View.GONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.navigator);
		loginButton = (Button) findViewById(R.id.ng_login);
		loginButton.setOnClickListener(this);
		this.app = (SDAApplication) getApplication();
		authClient = new LiveAuthClient(this.app, "YOUR_LIVE_CLIENT_ID");
		app.setAuthClient(authClient);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super is never called, so the default key handling in Activity.onKeyDown does not run
		// for any key.
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, before the user can press the login button.
		authClient.initialize(Arrays.asList(LiveScopes.scopes),
				new SDAAuthListener(this));
	}
}
