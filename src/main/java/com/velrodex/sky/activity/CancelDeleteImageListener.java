/*
 * Closes a dialog by cancelling it when one of its buttons is clicked.
 */
package com.velrodex.sky.activity;

import android.content.DialogInterface;

final class CancelDeleteImageListener
		implements
			DialogInterface.OnClickListener
{
	/**
	 * Uses cancel rather than dismiss, so the dialog's cancel listener also runs.
	 */
	@Override
	public void onClick( final DialogInterface dialog, final int which )
	{
		dialog.cancel();
	}
}
