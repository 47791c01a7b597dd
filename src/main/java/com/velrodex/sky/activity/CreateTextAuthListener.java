/*
 * Holds the file name and folder of a save so that, after sign-in, it can call
 * EditorActivity.createText again with the same values.
 */
package com.velrodex.sky.activity;

/**
 * Resumes a save to the given folder once sign-in succeeds. Failure reporting is inherited from
 * BaseAuthListener.
 */
final class CreateTextAuthListener extends BaseAuthListener {

	/** The root activity. */
	private EditorActivity activity;
	
	/** The folder path. */
	private final String folder;
	
	/** The file name. */
	private final String fileName;

	/**
	 * Creates the authentication listener for write task.
	 *
	 * @param activity the activity
	 * @param fileName the file name
	 * @param folder the folder path
	 */
	CreateTextAuthListener(EditorActivity activity, String fileName, String folder) {
		super(activity);
		this.activity = activity;
		this.fileName = fileName;
		this.folder = folder;		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final void onSignedIn() {
		// Runs only after a successful sign-in, and retries the create with the values captured
		// when this listener was built.
		EditorActivity.createText(activity, fileName, folder);
	}
}
