/*
 * Next-track button handler that advances the player service's index by one and wraps to the first
 * song after the last.
 */
package com.velrodex.sky.activity;

import android.view.View;

final class NextTrackClickListener
		implements
			View.OnClickListener
{
	private AudioPlayerActivity activity;

	NextTrackClickListener( final AudioPlayerActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onClick( final View v )
	{
		// Clicks before the player service is available do nothing.
		if ( this.activity.playerService == null ) return;
		if ( this.activity.playerService.getCurrentIndex() < (this.activity.songList.size() - 1) )
		{
			this.activity.playAt(this.activity.playerService.getCurrentIndex() + 1);
		}
		else
		{
			this.activity.playAt(0);
		}
	}
}
