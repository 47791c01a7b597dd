// Stand-in for the Airpush ads SDK (com.wsKgLys.RPNkaJp143170.Airpush); shows no ads.
package com.wsKgLys.RPNkaJp143170;

import android.content.Context;

public class Airpush {

	public Airpush(Context context) {
	}

	/**
	 * Empty here, while the SDK shows ads.
	 */
	public void startSmartWallAd() {
	}

	public void startAppWall() {
	}

	public void startDialogAd() {
	}

	public void startIconAd() {
	}

	public void startLandingPageAd() {
	}
}
