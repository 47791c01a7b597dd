package com.velrodex.sky.service;

import android.os.Binder;

/**
 * Binder from music player to bound component
 * 
 */
public final class MusicBinder extends Binder {
	/**
	 * Lets a bound component in the same process call the service directly.
	 */
	private MusicPlayerService service;
	
	/**
	 * Constructor
	 * @param service music player service
	 */
	public MusicBinder(MusicPlayerService service)
	{
		this.service = service;
	}
	
	public final MusicPlayerService getService()
	{
		return service;
	}
}
