/*
 * Applies bar visibility on the handler's thread from the message's isHid flag; a message without
 * it shows the bars, since getBoolean then returns false.
 */
package com.velrodex.sky.activity;

import android.os.Handler;
import android.os.Message;

final class ImagePagerHandler
		extends
			Handler
{
	private ImagePagerActivity activity;

	ImagePagerHandler( final ImagePagerActivity activity )
	{
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage( final Message msg )
	{
		final boolean isHid = msg.getData().getBoolean("isHid");
		this.activity.setBarsHidden(isHid);
	}
};
