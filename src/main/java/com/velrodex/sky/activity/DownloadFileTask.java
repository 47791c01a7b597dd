package com.velrodex.sky.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Message;
import android.util.Log;

import com.velrodex.sky.R;
import com.velrodex.sky.SDAApplication;
import com.microsoft.live.LiveConnectClient;

import java.io.File;

/**
 * Background task that puts the item named by the first argument under the SkyDrive folder on
 * external storage and reports the outcome to the activity's shareHandler. Only the first id is
 * read.
 */
final class DownloadFileTask extends AsyncTask
{
	FileListActivity activity;

	private String fileId;

	String fileName;

	final ProgressDialog progressDialog;

	DownloadFileTask(final FileListActivity activity)
	{
		super();
		this.activity = activity;
		progressDialog = new ProgressDialog(activity.activity);
	}

	/**
	 * Returns true when the file is already present locally or its download was started; the
	 * outcome of a download arrives later through DownloadListener. False (offline, no client, an
	 * error) is reported as a failure by onPostExecute.
	 */
	private Boolean downloadFile( final String... fileIds )
	{
		Boolean result = false;
		this.fileId = fileIds[0];

		fileName = this.activity.driveManager.getItemById(this.fileId)
				.getName();

		try
		{
			final String sdcard = Environment.getExternalStorageDirectory()
					.getPath();

			final File rootFolder = new File(sdcard + "/SkyDrive");
			if ( !rootFolder.exists() )
			{
				rootFolder.mkdir();
			}

			final File localFile = new File(sdcard + "/SkyDrive/" + this.fileName);

			// An existing file of the same name counts as done without contacting the server. The
			// dialog is dismissed here because no listener will run.
			if ( localFile.exists() )
			{
				this.progressDialog.dismiss();

				// Show the message about result
				final Message msg = android.support.v4.app.AppUtils.newMessage();
				msg.getData().putBoolean("PARAM_DONE", true);
				msg.getData().putString("PARAM_PATH", fileName);
				this.activity.shareHandler.sendMessage(msg);

				return true;
			}
			else
			{
				if ( android.support.v4.app.AppUtils.isOnline(this.activity.activity) )
				{
					final SDAApplication app = (SDAApplication) (this.activity.getApplication());
					final LiveConnectClient client = app.getConnectClient();
					if ( client != null )
					{
						if ( localFile.exists() )
						{
							localFile.delete();
							localFile.createNewFile();
						}

						// DownloadListener dismisses the dialog and posts the result once the
						// download ends.
						client.downloadAsync(this.fileId + "/content", localFile, 
								new DownloadListener(this));
						result = true;
					}
				}
			}
		}
		catch ( final Exception e )
		{
			Log.e("SDM", e.getMessage(), e);
		}

		return result;
	}

	/**
	 * Callers must pass a String[] to execute, because the varargs array is cast directly.
	 */
	@Override
	protected Object doInBackground( final Object... args )
	{
		return downloadFile((String[]) args);
	}

	@Override
	protected void onPostExecute( final Object result )
	{
		if ( !((Boolean) result).booleanValue() )
		{
			new DownloadListener(this).onDownloadFailed(null, null);
		}
	}

	@Override
	protected void onPreExecute()
	{
		this.progressDialog.setMessage(this.activity.activity.getString(R.string.msg_downloading));
		this.progressDialog.show();
	}
}
