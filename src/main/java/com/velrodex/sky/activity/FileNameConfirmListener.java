package com.velrodex.sky.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velrodex.sky.R;

final class FileNameConfirmListener implements View.OnClickListener {

	/** The dialog. */
	private final Dialog dialog;
	
	/** The error view. */
	private final TextView errorView;	
	
	private EditorActivity activity;

	/**
	 * Creates a confirmation listener for the file name dialog.
	 *
	 * @param dialog the dialog to be closed as confirmed
	 * @param errorView the error view
	 */
	FileNameConfirmListener(EditorActivity activity, final Dialog dialog, final TextView errorView) {
		this.activity = activity;
		this.dialog = dialog;
		this.errorView = errorView;		
	}

	@Override
	public final void onClick(final View view) {
		final String name = ((EditText)dialog.findViewById(R.id.txt_name)).getText().toString();
		// Blank or whitespace-only names show the error and keep the dialog open.
		if(name == null || name.trim().length() == 0)
			errorView.setVisibility(View.VISIBLE);
		else {
			// ".txt" is always appended, so "notes" becomes "notes.txt". The name stays on the
			// activity even when it is unavailable, and the dialog closes either way.
			activity.itemName = name + ".txt";
			if(EditorActivity.fileNameAvailable(activity, activity.itemName))
				EditorActivity.createText(activity, activity.itemName, activity.path);

			dialog.dismiss();
		}
	}
}
