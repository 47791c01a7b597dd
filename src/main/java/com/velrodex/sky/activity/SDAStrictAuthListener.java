/*
 * A connected result hides the login button and starts the session; a non-connected status shows
 * the button with a toast naming the status, and an error shows it with the exception's message.
 */
package com.velrodex.sky.activity;

import android.view.View;

import com.microsoft.live.LiveAuthException;
import com.microsoft.live.LiveAuthListener;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveStatus;

/**
 * Unlike SDAAuthListener, failures also show an error; the login button comes back either way.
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
        	// The button is hidden before startSession runs, and showLoginButton restores it on
        	// both failure paths.
        	activity.loginButton.setVisibility(View.GONE);
        	SDAActivity.startSession(activity, session);
        }
        else
        {
        	SDAActivity.showLoginButton(activity);
        	SDAActivity.showToast(activity, "Login did not connect. Status is " + status + ".");
        }
    }
	
	@Override
	public void onAuthError(LiveAuthException exception, Object userState)
    {
        SDAActivity.showLoginButton(activity);
        SDAActivity.showToast(activity, exception.getMessage());
    }
}
