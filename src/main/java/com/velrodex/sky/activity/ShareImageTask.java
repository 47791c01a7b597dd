/*
 * Shows a progress dialog, then downloads the item by its id into a SkyDrive folder on external
 * storage. The file name is looked up in the local database. The download itself runs
 * asynchronously through the Live client, and its outcome reaches the activity through
 * ShareImageDownloadListener. doInBackground returns true only once downloadAsync has been called;
 * every other path returns false, so that the listener's failure path runs.
 */
package com.velrodex.sky.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.velrodex.sky.R;
import com.velrodex.sky.SDAApplication;
import com.microsoft.live.LiveConnectClient;

import java.io.File;

/**
 * Downloads one file into the SkyDrive folder of external storage. The outcome reaches the
 * activity through ShareImageDownloadListener; a download that could not start (offline, no client, an
 * error) is reported as failed from onPostExecute.
 */
final class ShareImageTask extends AsyncTask<String, Void, Boolean> {

	ShareImageTask(ImagePagerActivity activity) {
		this.activity = activity;
		// Built in the constructor, which runs on the UI thread, so it is ready for onPreExecute.
		dialog = new ProgressDialog(activity);
	}

	ImagePagerActivity activity;
	String fileName;
	/**
	 * Package-visible so the listener can dismiss it.
	 */
	final ProgressDialog dialog;
	private String fileId;

	@Override
	protected void onPreExecute() {
		dialog.setMessage(activity.context.getString(R.string.msg_downloading));
		dialog.show();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		Boolean result = false;
		fileId = params[0];
		// The name comes from the local database by id, so the id must already be stored there.
		fileName = activity.database.getItemById(fileId).getName();
		try {
			// While offline the task skips the download and returns false, and onPostExecute
			// reports a failure.
			if (android.support.v4.app.AppUtils.isOnline(activity)) {
				LiveConnectClient liveClient = ((SDAApplication)(this.activity.getApplication())).getConnectClient();
				if(liveClient != null){
					String path = Environment.getExternalStorageDirectory().getPath();
					File subPath = new File(path + "/SkyDrive");
					if (!subPath.exists())
						subPath.mkdir();
					// fileName comes from the database, so a name containing slashes would point
					// into a subfolder.
					File file = new File(path + "/SkyDrive/" + fileName);
					// An existing file with the same name is replaced by an empty one before the
					// download writes into it.
					if(file.exists()){
						file.delete();
						file.createNewFile();
					}
					liveClient.downloadAsync(fileId + "/content", file,	new ShareImageDownloadListener(this));
					// true means only that the download started; success or failure arrives later
					// through the listener.
					result = true;
				}
			}
		} catch (Exception e) {
			// Any exception, including a null from getItemById or a file error, is logged and
			// treated as not started.
			Log.e("SDM", e.getMessage(), e);
		}

		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// A true result leaves the dialog open, since the listener closes it when the download
		// ends.
		if (!result)
			new ShareImageDownloadListener(this).onDownloadFailed(null, null);
	}
}
