package com.velrodex.sky.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.velrodex.sky.SDAApplication;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveOperation;

/**
 * Deletes one image on the server. On success, it posts the id to the activity's deletedHandler.
 */
final class DeleteImageTask
		extends
			AsyncTask
{
	private ImagePagerActivity activity;

	private ProgressDialog progressDialog;

	private String imageId;

	DeleteImageTask( final ImagePagerActivity activity )
	{
		super();
		this.activity = activity;
	}

	/**
	 * Returns false when the AppUtils.isOnline check fails, when there is no client, on any exception, or when
	 * the response has an "error" key. Only the first id is used.
	 */
	private Boolean deleteImage( final String... imageIds )
	{
		Boolean result = false;

		this.imageId = imageIds[0];

		try
		{
			if ( android.support.v4.app.AppUtils.isOnline(this.activity) )
			{
				final SDAApplication app = (SDAApplication) (this.activity
						.getApplication());
				final LiveConnectClient client = app.getConnectClient();
				if ( client != null )
				{
					// The call returns with its result already available, so it must stay in
					// doInBackground, off the UI thread.
					final LiveOperation operation = client.delete(imageIds[0]);
					result = !operation.getResult().has("error");
				}
			}
		}
		catch ( final Exception e )
		{
			Log.e("SDM", e.getMessage(), e);
		}

		return result;
	}

	@Override
	protected Object doInBackground( final Object... args )
	{
		return deleteImage((String[]) args);
	}

	@Override
	protected void onPostExecute( final Object result )
	{
		final Boolean done = (Boolean) result;

		this.progressDialog.dismiss();

		if ( done )
		{
			// Show the message about result
			final Message msg = android.support.v4.app.AppUtils.newMessage();
			msg.getData().putString(
					"PARAM_ID", this.imageId);
			this.activity.deletedHandler.sendMessage(msg);
		}
		else
		{
			this.activity.showMessage(
					"Failed to delete the image!");
		}
	}

	@Override
	protected void onPreExecute()
	{
		// The dialog is created here rather than in the constructor, so onPostExecute depends on
		// onPreExecute having run first.
		this.progressDialog = new ProgressDialog(this.activity);
		this.progressDialog.setMessage("Deleting the image...");
		this.progressDialog.show();
	}
}
