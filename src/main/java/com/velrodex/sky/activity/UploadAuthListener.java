package com.velrodex.sky.activity;

/**
 * Resumes the upload of the given file to the folder once sign-in succeeds. Failures are reported
 * by BaseAuthListener.
 */
final class UploadAuthListener extends BaseAuthListener {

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
	UploadAuthListener(EditorActivity activity, String fileName, String folder) {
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
		EditorActivity.updateText(activity, fileName, folder);
	}
}
