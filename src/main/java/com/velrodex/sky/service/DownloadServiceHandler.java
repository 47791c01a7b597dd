package com.velrodex.sky.service;

import android.os.Handler;
import android.os.Message;

/**
 * Handle client request to activate the service
 * 
 */
final class DownloadServiceHandler extends Handler{
	private DownloadService service;
	
	/**
	 * Constructor
	 * @param service download service
	 */
	DownloadServiceHandler(DownloadService service)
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
			// The sender's replyTo becomes the single client, and a later registration replaces
			// it. Other message codes go to the default Handler.
			service.clientMessenger = msg.replyTo;
		}
		else if (msg.what == 2)
		{
			service.clientMessenger = null;
		}
		else
			super.handleMessage(msg);
	}
}
