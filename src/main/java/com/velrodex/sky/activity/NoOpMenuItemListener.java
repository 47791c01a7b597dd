/*
 * Menu listener that ignores the item and reports each click as handled by returning true.
 */
package com.velrodex.sky.activity;

import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener;

final class NoOpMenuItemListener implements OnMenuItemClickListener
{
	@Override
	public boolean onMenuItemClick( final MenuItem item )
	{
		return true;
	}
}
