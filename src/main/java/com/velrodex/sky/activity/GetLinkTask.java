/*
 * Fetches a Live link for one item in the background while a progress dialog is shown, then passes
 * the link to the pager activity's linkHandler under PARAM_PATH or shows a failure message.
 * onPreExecute and onPostExecute run on the UI thread around doInBackground, so the dialog created
 * in the first is the one dismissed in the last.
 */
package com.velrodex.sky.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.velrodex.sky.R;
import com.velrodex.sky.SDAApplication;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveOperation;

final class GetLinkTask extends AsyncTask<String, Void, Boolean> {
	
	GetLinkTask(ImagePagerActivity activity) {
		this.activity = activity;
	}
	
	private ImagePagerActivity activity;
	private ProgressDialog dialog;
	private String itemId;
	private String linkType;
	private String link;

	@Override
	protected void onPreExecute() {
		dialog = new ProgressDialog(activity);
		dialog.setMessage(activity.context.getString(R.string.msg_getting_link));
		dialog.show();
	}

	/**
	 * params[0] is the item id and params[1] the link type; both must be present, because
	 * indexing happens before the try.
	 */
	@Override
	protected Boolean doInBackground(String... params) {
		// Stays false when offline, when no connect client is stored, or when the call throws.
		Boolean result = false;
		itemId = params[0];
		linkType = params[1];
		try {
			if (android.support.v4.app.AppUtils.isOnline(activity)) {
				LiveConnectClient liveClient = ((SDAApplication)(this.activity.getApplication())).getConnectClient();
				if(liveClient != null){
					// For example, item id A and link type B request the path A/B.
					String path = itemId + "/" + linkType;
					LiveOperation operation = liveClient.get(path);
					// Success means the JSON reply has no error member; optString gives an empty
					// string when link is absent, so such a reply still posts an empty path.
					result = !operation.getResult().has("error");
					link = operation.getResult().optString("link");
				}
			}			
		} catch (Exception e) {
			Log.e("SDM", e.getMessage(), e);
		}		
		
		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		dialog.dismiss();
		if(result){
			Message msg = android.support.v4.app.AppUtils.newMessage();
			msg.getData().putString("PARAM_PATH", link);
			activity.linkHandler.sendMessage(msg);
		} else {
			activity.showMessage("Failed to get link!");
		}			
	}
}
