/*
 * Runs on the service's side of the Messenger link and keeps at most one client. The latest
 * registration replaces the previous replyTo, and any unregister message clears it whoever sent
 * it.
 */
package com.velrodex.sky.service;

import android.os.Handler;
import android.os.Message;

/**
 * Handle client request to activate the service
 * 
 */
final class UploadMessageHandler extends Handler{
	private UploadService service;
	
	/**
	 * Constructor
	 * @param service upload service
	 */
	UploadMessageHandler(UploadService service)
	{
		super();
		this.service = service;
	}
	
	@Override
	 public final void handleMessage(Message msg)
	{
		// 1 registers the client, 2 unregisters it
		if (msg.what == 1)
		{			
			service.replyMessenger = msg.replyTo;
		}
		else if (msg.what == 2)
		{
			service.replyMessenger = null;
		}
		else
			super.handleMessage(msg);
	}
}
