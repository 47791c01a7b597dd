/*
 * Handles the Live login on the start screen: a connected result hides the login button and starts
 * the session, any other status shows the button again without a message, and an error shows it
 * with the exception's message.
 */
package com.velrodex.sky.activity;

import android.view.View;

import com.microsoft.live.LiveAuthException;
import com.microsoft.live.LiveAuthListener;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveStatus;

final class SDAAuthListener implements LiveAuthListener{

	SDAAuthListener(SDAActivity activity){
		this.activity = activity;
	}
	private SDAActivity activity;

	@Override
	public void onAuthComplete(LiveStatus status, LiveConnectSession session, Object userState)
    {
        if (status == LiveStatus.CONNECTED)
        {
        	activity.loginButton.setVisibility(View.GONE);
        	SDAActivity.startSession(activity, session);
        }
        else if (status != LiveStatus.CONNECTED)
        {
        	SDAActivity.showLoginButton(activity);
        }
    }
	
	@Override
	public void onAuthError(LiveAuthException exception, Object userState)
    {
		SDAActivity.showLoginButton(activity);
        SDAActivity.showToast(activity, exception.getMessage());
    }
}
