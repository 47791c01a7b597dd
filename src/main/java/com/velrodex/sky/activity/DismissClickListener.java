package com.velrodex.sky.activity;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {

	/** The dialog. */
	private final Dialog dialog;

	/**
	 * Creates listener for dismissing dialog.
	 *
	 * @param dialog the dialog to be dismissed
	 */
	DismissClickListener(final Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View view) {
		// dismiss closes the dialog without firing its cancel listener.
		dialog.dismiss();
	}
}
