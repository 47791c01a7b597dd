package com.velrodex.sky.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Message;
import android.util.Log;

import com.velrodex.sky.R;
import com.velrodex.sky.model.DriveItem;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveOperation;

import java.io.File;

final class UploadTask extends AsyncTask<String, Integer, Boolean> {

	/** The calling activity. */
	private EditorActivity editor;

	/** The progress dialog. */
	private ProgressDialog progressDialog;

	/**
	 * Creates the task for sending file from editor to SkyDrive.
	 *
	 * @param editor the calling activity
	 */
	UploadTask(EditorActivity editor) {
		this.editor = editor;
	}

	/**
	 * Sends the file to SkyDrive.
	 *
	 * @param args the file name and the target folder
	 * @return the boolean result
	 */
	private Boolean uploadFile(String... args) {
		// Uses the client stored on the application, which BaseAuthListener replaces after each
		// successful sign-in.
		LiveConnectClient client = editor.app.getConnectClient();
		try {
			// args needs the file name, then the folder. Fewer arguments end in the catch block
			// and a false result.
			String fileName = args[0];
			String folder = args[1];

			// The local copy sits under SkyDrive on external storage, under the plain file name.
			File file = new File(Environment.getExternalStorageDirectory() + "/SkyDrive/" + fileName);
			LiveOperation operation = client.upload(folder, fileName, file);
			// A result holding an error key counts as failure. Otherwise the item is recorded
			// under its folder before the local copy is renamed.
			if (!operation.getResult().has("error")) {				
				DriveItem item = DriveItem.fromJson(operation.getResult());
				item.setParentId(folder);
				editor.database.saveItem(item);
				file.renameTo(new File(Environment.getExternalStorageDirectory() + "/SkyDrive/" + android.support.v4.app.AppUtils.getLocalName(item)));
				return true;
			}			
		} catch (Exception e) {
			Log.e("SDM", e.getMessage(), e);
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final Boolean doInBackground(final String... args) {		
		return uploadFile(args);
	}

	/**
	 * Notify activity on transfer finished.
	 *
	 * {@inheritDoc}
	 */
	@Override
	protected final void onPostExecute(final Boolean result) {
		// The dialog created in onPreExecute is closed on the UI thread before the editor is
		// notified of the result.
		progressDialog.dismiss();
		Message msg = android.support.v4.app.AppUtils.newMessage();
		msg.getData().putBoolean("PARAM_DONE", result);
		editor.mainHandler.sendMessage(msg);
	}

	/**
	 * Prepare the progress bar.
	 *
	 * {@inheritDoc}
	 */
	@Override
	protected final void onPreExecute() {
		progressDialog = new ProgressDialog(editor);
		progressDialog.setMessage(editor.context.getString(R.string.msg_saving_file));
		progressDialog.show();
	}
}
