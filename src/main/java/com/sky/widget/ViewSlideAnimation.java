/*
 * Slides a view that sits in a LinearLayout by animating its bottom margin over 500 ms. A bottom
 * margin of 0 at construction makes the target minus the view's height; any other margin makes the
 * target 0. The constructor makes the view visible so that the slide can be seen. On the last
 * frame the margin is set to its target once, and a view that was visible at construction is then
 * set to GONE.
 */
package com.sky.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public final class ViewSlideAnimation extends Animation {
	
	private int originalMargin;
	private int hiddenMargin;
	private LinearLayout.LayoutParams params;
	private View view;
	/**
	 * Read at construction, before the constructor forces the view visible.
	 */
	private boolean wasVisible = false;
	private boolean finished = false;
	
	public ViewSlideAnimation(View view) {
		setDuration(500L);
		this.view = view;
		// The cast throws unless the view's parent gives it LinearLayout parameters.
		this.params = (LinearLayout.LayoutParams)view.getLayoutParams();
		this.wasVisible = this.view.getVisibility() == View.VISIBLE;
		this.originalMargin = this.params.bottomMargin;
		this.hiddenMargin = 0;
		if(this.originalMargin == 0) {
			// Example: with a height of 120 the target is -120; a view not yet laid out has height
			// 0, so it does not move.
			this.hiddenMargin = -this.view.getHeight();
		}
		this.view.setVisibility(View.VISIBLE);
		
	}
	 

	protected final void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
            // Example: from 0 towards -120 at interpolatedTime 0.5 the margin is 0 + (int)(-120 *
            // 0.5) = -60.
            this.params.bottomMargin = this.originalMargin + (int)(((float)(this.hiddenMargin - this.originalMargin)) * interpolatedTime);
            this.view.requestLayout();
        } else if (!this.finished) {
            this.params.bottomMargin = this.hiddenMargin;
            this.view.requestLayout();
            if (this.wasVisible) {
                this.view.setVisibility(View.GONE);
            }
            // Keeps the final step from running again on any later frame at time 1.
            this.finished = true;
        } 
	}
}
