/*
 * Turns a link message into an ACTION_SEND intent with plain text.
 */
package com.velrodex.sky.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Receives the link got by GetLinkTask in PARAM_PATH and shares it as text.
 */
final class ShareLinkHandler extends Handler
{
	private ImagePagerActivity activity;

	ShareLinkHandler( final ImagePagerActivity activity )
	{
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage( final Message msg )
	{
		// A message without PARAM_PATH gives a null link, and the intent is still sent.
		final String link = msg.getData().getString(
				"PARAM_PATH");

		// Share the link
		final Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, link);
		// Starts the send intent directly, with no chooser.
		activity.startActivity(shareIntent);
	}
}
