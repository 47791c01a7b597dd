/*
 * Settings screen with a sliding side menu that shows the Live account and storage use and offers
 * a logout button. onCreate lays out the views and then calls refreshStorageInfo. That method
 * starts a QuotaTask when the app is connected, or initialises a fresh auth client whose
 * SettingAuthListener takes over. Offline, both labels show the unknown text. quotaHandler and
 * progressHandler are built with this activity, and formatSize, toGigabytes and clearLiveTokens
 * are static helpers.
 */
package com.velrodex.sky.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.devspark.appmsg.AppMsg;
import com.velrodex.sky.R;
import com.velrodex.sky.SDAApplication;
import com.velrodex.sky.storage.LiveScopes;
import com.sky.widget.SlideMenuFragment;
import com.google.analytics.tracking.android.EasyTracker;
import com.microsoft.live.LiveAuthClient;
import com.microsoft.live.LiveConnectClient;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.text.DecimalFormat;
import java.util.Arrays;

public class SettingActivity extends SlidingFragmentActivity {

	TextView spaceView;
	TextView accountView;
	ProgressBar percentBar;
	private Button logoutButton;	
	LiveConnectClient liveClient;
	Context context;
	SDAApplication app;

	/**
	 * Zero or negative sizes return "0" with no unit. Otherwise the unit index is the whole part
	 * of the base-1024 logarithm: for 1536 bytes it is 1, and 1536/1024 = 1.5 formats as "1.5 KB"
	 * (at most one decimal, thousands grouped).
	 */
	public static String formatSize(long size) {
		if(size <= 0) return "0";

		String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
		int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
		String formatSize = (new DecimalFormat("#,##0.#")).format(size / Math
				.pow(1024, digitGroups));
		return formatSize + " " + units[digitGroups];
	}

	Handler quotaHandler = new QuotaHandler(this);

	Handler progressHandler = new SettingProgressHandler(this);

	/** Converts a size in bytes to whole gigabytes. */
	static long toGigabytes(long size) {
		// Each integer division truncates, so anything under 1 GB gives 0 and 1.9 GB gives 1.
		return size / 1024 / 1024 / 1024;
	}

	/** Removes the stored Live login tokens. */
	static void clearLiveTokens(SettingActivity activity) {
		// Each removal is committed on its own and synchronously.
		SharedPreferences preferences = activity.getSharedPreferences("com.microsoft.live", Context.MODE_PRIVATE);
		preferences.edit().remove("refresh_token").commit();
		preferences.edit().remove("cookies").commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Window features must be requested before setContentView, and this one lets the
		// indeterminate spinner be toggled later.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setBehindContentView(R.layout.menu_frame);
		setContentView(R.layout.setting);
		context = this;
		app = (SDAApplication) getApplication();
		liveClient = app.getConnectClient();		
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.menu_frame, new SlideMenuFragment())
		.commit();
		
		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setIcon(R.drawable.ic_app_menu);    	
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setTitle(getString(R.string.title_setting));

		spaceView = (TextView) findViewById(R.id.st_space_num);
		percentBar = (ProgressBar) findViewById(R.id.st_percent);
		accountView = (TextView) findViewById(R.id.st_account);
		logoutButton = (Button) findViewById(R.id.st_logout);

		logoutButton.setOnClickListener(new LogoutClickListener(this));
		// Runs after the views are found, because the offline branch writes to accountView and
		// spaceView.
		refreshStorageInfo();		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// toggle menu
		switch (item.getItemId()) {
		// The home icon opens or closes the sliding menu; other items are left unhandled.
		case android.R.id.home:
			toggle();
			return true;
		}
		return false;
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

	final void refreshStorageInfo() {

		if (android.support.v4.app.AppUtils.isOnline(context)) {
			// A connected app fetches the storage figures directly. Otherwise a fresh auth client
			// is initialised with the app scopes, and SettingAuthListener handles the outcome.
			if(app.isConnected()){
				new QuotaTask(this).execute();
			}else{
				LiveAuthClient authClient = new LiveAuthClient(context, "YOUR_LIVE_CLIENT_ID");		
				authClient.initialize(Arrays.asList(LiveScopes.scopes), new SettingAuthListener(this));
			}
		}else{
			// Offline, both labels show the unknown text and the spinner is hidden, so nothing is
			// left waiting on a request.
			accountView.setText(getString(R.string.label_unknow));
			spaceView.setText(getString(R.string.label_unknow));
			android.support.v4.app.AppUtils.showMessage(this, R.string.msg_error_network, AppMsg.STYLE_ALERT);
			setSupportProgressBarIndeterminateVisibility(false);
		}
	}
}
