/*
 * Closes a dialog by dismissing it when one of its buttons is clicked.
 */
package com.velrodex.sky.activity;

import android.content.DialogInterface;

final class DismissShareLinkListener
		implements
			DialogInterface.OnClickListener
{
	/**
	 * Uses dismiss rather than cancel, so no cancel listener runs.
	 */
	@Override
	public void onClick( final DialogInterface dialog, final int which )
	{
		dialog.dismiss();
	}
}
