/*
 * Handles one-finger drag and tap on a TouchImageView. Each event goes to the view's gesture
 * detector first. A press records the start and last points and enters drag mode. Moves translate
 * the shared matrix by the finger's movement, limited by fixDragTrans and then fixTrans. A release
 * or a secondary pointer lifting leaves drag mode. After every event the matrix is applied and the
 * view redrawn.
 */
package com.sky.widget;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

final class ImageTouchListener implements View.OnTouchListener {
	
	private TouchImageView image;
	
	ImageTouchListener(TouchImageView image) {
		this.image = image;
	}
	
	public final boolean onTouch(View v, MotionEvent e) {
		
		this.image.gestureDetector.onTouchEvent(e);
		
		PointF curr = new PointF(e.getX(), e.getY());

		// mode: 0 = none, 1 = drag
		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.image.last.set(curr);
				// start keeps the press point for the click test on release, while last follows
				// each drag step.
				this.image.start.set(this.image.last);
				this.image.mode = 1;
				break;
			case MotionEvent.ACTION_MOVE:
				// Moves only pan in drag mode; during a pinch ImageScaleListener sets mode 2, so
				// moves are ignored here.
				if(this.image.mode == 1) {
					float deltaX = curr.x - this.image.last.x;
					float deltaY = curr.y - this.image.last.y;
					float fixTransX = TouchImageView.fixDragTrans(deltaX, this.image.viewWidth, this.image.imageWidth * this.image.saveScale);
					float fixTransY = TouchImageView.fixDragTrans(deltaY, this.image.viewHeight, this.image.imageHeight * this.image.saveScale);
					this.image.matrix.postTranslate(fixTransX, fixTransY);
					this.image.fixTrans();
					this.image.last.set(curr.x, curr.y);
				}
				break;
			case MotionEvent.ACTION_UP:
				this.image.mode = 0;
				int xDiff = (int)Math.abs(curr.x - this.image.start.x);
				// Example: a press at (100,100) and a release at (102,101) give differences of 2
				// and 1, both below 3, so this counts as a click.
				int yDiff = (int)Math.abs(curr.y - this.image.start.y);
				// a release within a few pixels of the press counts as a click
				if(xDiff < 3 && yDiff < 3) {
					this.image.performClick();
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				this.image.mode = 0;
				break;
		}
			
		this.image.setImageMatrix(this.image.matrix);
		this.image.invalidate();
		
		// Every event is consumed.
		return true;
	}
}
