/*
 * Turns download results sent to shareHandler into a share: on success it sends an ACTION_SEND for
 * the file under the SkyDrive folder on external storage, otherwise it shows a failure message.
 */
package com.velrodex.sky.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;

final class ShareFileHandler extends Handler
{
	private ImagePagerActivity activity;

	ShareFileHandler( final ImagePagerActivity activity )
	{
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage( final Message msg )
	{
		// A message missing PARAM_DONE reads as false and takes the failure path.
		final Boolean result = msg.getData().getBoolean("PARAM_DONE");
		if ( result )
		{
			final String path = msg.getData().getString(
					"PARAM_PATH");

			// Share the downloaded file
			final Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			// The wildcard type lets any app that accepts sends be offered.
			shareIntent.setType("*/*");
			shareIntent
					.putExtra(
							Intent.EXTRA_STREAM,
							Uri
									.fromFile(new File(
											Environment.getExternalStorageDirectory()
													.getPath()
													+ "/SkyDrive/"
													+ path)));
			activity.startActivity(shareIntent);
		}
		else
		{
			activity.showMessage(
					"Failed to share the file!");
		}
	}
}
