/*
 * On any message, shows the transfer activity's viewName and request as they are when the message
 * is handled, not when it was sent.
 */
package com.velrodex.sky.activity;

import android.os.Handler;
import android.os.Message;

final class TransferHandler extends Handler {
	
	TransferHandler(TransferActivity activity){
		this.activity = activity;
	}
	
	private TransferActivity activity;
	
	@Override
	public void handleMessage(Message msg) {		
		activity.showView(activity.viewName, activity.request);			
	}	
}
