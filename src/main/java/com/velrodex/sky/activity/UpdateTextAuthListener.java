/*
 * Holds the item id and folder of a text update so that, after sign-in, it can call
 * EditorActivity.updateText again with the same values.
 */
package com.velrodex.sky.activity;

/**
 * Resumes the upload of the given file to the folder once sign-in succeeds. Failures are reported
 * by BaseAuthListener.
 */
final class UpdateTextAuthListener extends BaseAuthListener {

	/** The root activity. */
	private EditorActivity activity;
	
	/** The folder path. */
	private final String folder;
	
	/** The item id. */
	private final String itemId;

	/**
	 * Creates the authentication listener for write task.
	 *
	 * @param activity the activity
	 * @param itemId the item id
	 * @param folder the folder path
	 */
	UpdateTextAuthListener(EditorActivity activity, String itemId, String folder) {
		super(activity);
		this.activity = activity;
		this.itemId = itemId;
		this.folder = folder;		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final void onSignedIn() {
		// Runs only after a successful sign-in, and retries the update with the values captured
		// when this listener was built.
		EditorActivity.updateText(activity, itemId, folder);
	}
}
