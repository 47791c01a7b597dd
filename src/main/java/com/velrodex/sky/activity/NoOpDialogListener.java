/*
 * Dialog click handler with no action of its own.
 */
package com.velrodex.sky.activity;

import android.content.DialogInterface;

final class NoOpDialogListener
		implements
			DialogInterface.OnClickListener
{
	@Override
	public void onClick( final DialogInterface dialog, final int which )
	{

	}
}
