/*
 * Holds one slide menu row's title and icon resource id; SlideMenuAdapter reads the fields
 * directly.
 */
package com.sky.widget;

final class SlideMenuItem {
	
	public String title;
	public int iconRes;
	
	public SlideMenuItem(String title, int iconRes) {
		this.title = title;
		this.iconRes = iconRes;
	}
	
	
}
