// Stand-in for ViewBadger's badge (com.readystatesoftware.viewbadger.BadgeView).
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A text badge over a target view. show() puts the target into a FrameLayout at its place in its
 * parent and the badge on top of it, in a corner given by the position.
 */
public class BadgeView extends TextView {

	// The library's positions: 2 is top right (its default), 4 bottom right
	public static final int POSITION_BOTTOM_RIGHT = 4;

	private View target;
	private int badgePosition = 2;
	private int horizontalMargin;
	private int verticalMargin;

	public BadgeView(Context context, View target) {
		// Unlike the library, this sets no red rounded background or white text on the badge.
		super(context);
		this.target = target;
		horizontalMargin = verticalMargin = (int) (5 * getResources().getDisplayMetrics().density);
	}

	public void setBadgePosition(int position) {
		badgePosition = position;
	}

	public void setBadgeMargin(int horizontal, int vertical) {
		horizontalMargin = horizontal;
		verticalMargin = vertical;
	}

	public void show() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Any other position gives top right here, while the library also places the badge top
		// left, bottom left or centred.
		params.gravity = Gravity.RIGHT | (badgePosition == POSITION_BOTTOM_RIGHT ? Gravity.BOTTOM : Gravity.TOP);
		params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
		if (getParent() == null) {
			ViewGroup parent = (ViewGroup) target.getParent();
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams targetParams = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout container = new FrameLayout(getContext());
			container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			container.addView(this, params);
			parent.addView(container, index, targetParams);
		} else {
			setLayoutParams(params);
		}
		setVisibility(VISIBLE);
	}
}
