package com.velrodex.sky.activity;

import android.view.View;

import com.microsoft.live.LiveAuthException;
import com.microsoft.live.LiveAuthListener;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveStatus;

/**
 * Unlike SDAAuthListener, failures show an error and leave the login state unchanged.
 */
final class SDAStrictAuthListener implements LiveAuthListener{

	SDAStrictAuthListener(SDAActivity activity){
		this.activity = activity;
	}
	private SDAActivity activity;

	@Override
	public void onAuthComplete(LiveStatus status, LiveConnectSession session, Object userState)
    {
        if (status == LiveStatus.CONNECTED)
        {
        	activity.loginButton.setVisibility(View.GONE);
        	activity.onLoggedIn(session);
        }
        else
        {
        	// The status is included so the user can see which non-connected state came back.
        	activity.showError("Login did not connect. Status is " + status + ".");
        }
    }
	
	@Override
	public void onAuthError(LiveAuthException exception, Object userState)
    {
        activity.showError(exception.getMessage());
    }
}
