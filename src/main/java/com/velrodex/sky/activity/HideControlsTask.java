/*
 * Runs on a Timer thread, so it touches no views itself; it posts a message with isHid set to true
 * to the activity's uiHandler, asking for the bars to be hidden.
 */
package com.velrodex.sky.activity;

import android.os.Bundle;
import android.os.Message;

import java.util.TimerTask;

final class HideControlsTask extends TimerTask {
	
	HideControlsTask(ShowImageActivity activity){ this.activity = activity; }
	
	private ShowImageActivity activity;
	@Override
	public void run() {
		Message msg = new Message();
        Bundle b = new Bundle();
        b.putBoolean("isHid", true);
        msg.setData(b);
        activity.uiHandler.sendMessage(msg);
	}	
}
