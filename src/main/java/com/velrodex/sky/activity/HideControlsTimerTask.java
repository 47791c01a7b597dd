/*
 * Timer callback that asks the image pager to hide its bars; it runs on the timer thread, so it
 * only posts a message with isHid true to hideHandler.
 */
package com.velrodex.sky.activity;

import android.os.Bundle;
import android.os.Message;

import java.util.TimerTask;

final class HideControlsTimerTask
		extends
			TimerTask
{
	private ImagePagerActivity activity;

	HideControlsTimerTask( final ImagePagerActivity activity )
	{
		super();
		this.activity = activity;
	}

	@Override
	public void run()
	{
		final Message msg = new Message();
		final Bundle data = new Bundle();
		data.putBoolean("isHid", true);
		msg.setData(data);

		this.activity.hideHandler.sendMessage(msg);
	}
}
