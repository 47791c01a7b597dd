/*
 * Menu item handler that does nothing but return true, marking every click as consumed.
 */
package com.velrodex.sky.activity;

import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener;

final class NoOpMenuItemClickListener implements OnMenuItemClickListener
{
	@Override
	public boolean onMenuItemClick( final MenuItem item )
	{
		return true;
	}
}
