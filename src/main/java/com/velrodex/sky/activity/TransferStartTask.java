/*
 * Hops from a background thread to the activity's handler with an empty message, so the handler's
 * work runs on its own thread; the result is always true.
 */
package com.velrodex.sky.activity;

import android.os.AsyncTask;

public final class TransferStartTask extends AsyncTask<Void, Void, Boolean> {

	public TransferStartTask(TransferActivity activity){
		this.activity = activity;
	}
	
	private TransferActivity activity;
	
	@Override
	protected Boolean doInBackground(Void... params) { 
		activity.handler.sendEmptyMessage(0); 
		return true; 
	}
}
