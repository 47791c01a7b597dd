package com.velrodex.sky.activity;

/**
 * After AuthListenerBase stores a connected Live session, refreshes the settings screen's storage
 * information.
 */
final class SettingAuthListener extends AuthListenerBase {

	SettingAuthListener(SettingActivity activity) {
		super(activity);
		this.activity = activity;
	}

	private SettingActivity activity;
	
	@Override
	final void onAuthSuccess() { activity.refreshStorageInfo(); }
}
