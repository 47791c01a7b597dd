// Stand-in for the SlidingMenu library's side menu view (com.slidingmenu.lib.SlidingMenu).
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Lies over the activity's content: the behind view on the left, its shadow, and the faded rest
 * of the content on the right (behindOffset wide). Shown and hidden by toggle.
 */
public class SlidingMenu extends LinearLayout implements View.OnClickListener {

	public static final int TOUCHMODE_FULLSCREEN = 1;

	private FrameLayout behind;
	private View shadow;
	private View rest;
	private int shadowWidth;
	private int behindOffset;
	private int touchModeAbove;
	private float downX;
	private float downY;

	public SlidingMenu(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		behind = new FrameLayout(context);
		// The behind view is opaque in the theme's background colour and takes its own touches.
		TypedValue value = new TypedValue();
		if (context.getTheme().resolveAttribute(android.R.attr.colorBackground, value, true)) {
			behind.setBackgroundColor(value.data);
		}
		behind.setClickable(true);
		shadow = new View(context);
		rest = new View(context);
		addView(behind, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		addView(shadow, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
		addView(rest, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
		// A tap on the faded content closes the menu.
		setOnClickListener(this);
		setVisibility(GONE);
	}

	/** Sets the view shown behind the content. */
	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		updateWidths();
	}

	public void setShadowDrawable(int resId) {
		shadow.setBackgroundResource(resId);
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		updateWidths();
	}

	/** 0 leaves the content as it is, 1 makes it black while the menu shows. */
	public void setFadeDegree(float degree) {
		// The library fades the behind view as it slides in, but this stub darkens the uncovered
		// content instead.
		setBackgroundColor(Color.argb((int) (degree * 255), 0, 0, 0));
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	private void updateWidths() {
		// The shadow lies on the content's left edge, inside the offset.
		int width = Math.min(shadowWidth, behindOffset);
		((LinearLayout.LayoutParams) shadow.getLayoutParams()).width = width;
		((LinearLayout.LayoutParams) rest.getLayoutParams()).width = behindOffset - width;
		requestLayout();
	}

	public boolean isMenuShowing() {
		return getVisibility() == VISIBLE;
	}

	public void toggle() {
		// Shows or hides at once, while the library slides the content aside with an animation.
		setVisibility(isMenuShowing() ? GONE : VISIBLE);
	}

	@Override
	public void onClick(View v) {
		toggle();
	}

	/**
	 * Called with each touch on the activity. With TOUCHMODE_FULLSCREEN a drag to the right
	 * anywhere on the content opens the menu; returns true when it did.
	 */
	public boolean onAboveTouch(MotionEvent ev) {
		if (touchModeAbove != TOUCHMODE_FULLSCREEN || isMenuShowing()) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dx = ev.getX() - downX;
			float dy = Math.abs(ev.getY() - downY);
			// The library lets the content follow the finger and settle, but here a long enough
			// drag just toggles.
			if (dx > Math.max(behindOffset, ViewConfiguration.get(getContext()).getScaledTouchSlop()) && dx > 2 * dy) {
				toggle();
				return true;
			}
		}
		return false;
	}
}
