// Stand-in for the SlidingMenu library's activity base (com.slidingmenu.lib.app.SlidingFragmentActivity).
package com.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.slidingmenu.lib.SlidingMenu;

/**
 * A Sherlock fragment activity with a side menu. The behind view is inflated at once but attached
 * over the content only in onPostCreate, after the window's features and content are set;
 * until then findViewById also looks in it, so fragments can be put into it from onCreate.
 */
public class SlidingFragmentActivity extends SherlockFragmentActivity {

	private SlidingMenu slidingMenu;

	public void setBehindContentView(int layoutRes) {
		getSlidingMenu().setMenu(getLayoutInflater().inflate(layoutRes, null));
	}

	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null) {
			slidingMenu = new SlidingMenu(this);
		}
		return slidingMenu;
	}

	/** Opens the menu when it is closed, closes it when it is open. */
	public void toggle() {
		getSlidingMenu().toggle();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// When neither getSlidingMenu nor setBehindContentView ran, nothing is attached, while the
		// library throws IllegalStateException if setBehindContentView was not called in onCreate.
		if (slidingMenu != null && slidingMenu.getParent() == null) {
			ViewGroup content = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
			content.addView(slidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	public View findViewById(int id) {
		View view = super.findViewById(id);
		if (view == null && slidingMenu != null) {
			view = slidingMenu.findViewById(id);
		}
		return view;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (slidingMenu != null && slidingMenu.onAboveTouch(ev)) {
			// The content saw the start of the drag: cancel it there.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
