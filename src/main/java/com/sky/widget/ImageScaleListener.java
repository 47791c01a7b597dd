/*
 * Applies pinch zoom to a TouchImageView. On begin it sets the view's mode to zoom. Each scale
 * step multiplies saveScale and clamps it to the range minScale to maxScale. It then post-scales
 * the view's shared matrix by the factor actually applied and calls fixTrans to keep the image
 * within bounds.
 */
package com.sky.widget;

import android.view.ScaleGestureDetector;

final class ImageScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	
	private TouchImageView image;
	
	private ImageScaleListener(TouchImageView image) {
		this.image = image;
	}
	
	/**
	 * The byte argument is ignored; this constructor only forwards to the private one.
	 */
	ImageScaleListener(TouchImageView image, byte unused) {
		this(image);
	}
	
	public final boolean onScaleBegin(ScaleGestureDetector detector) {
		// mode 2 = zoom
		this.image.mode = 2;
		return true;
	}
	
	public final boolean onScale(ScaleGestureDetector detector) {
		float mScaleFactor = detector.getScaleFactor();
		float origScale = this.image.saveScale;
		this.image.saveScale *= mScaleFactor;
		
		if (this.image.saveScale > this.image.maxScale) {
			this.image.saveScale = this.image.maxScale;
			// Example: with saveScale 2.5, maxScale 3 and a factor of 1.4, the new scale of 3.5 is
			// clamped to 3, so the factor becomes 3 / 2.5 = 1.2, the amount still left.
			mScaleFactor = this.image.maxScale / origScale;
		}else if (this.image.saveScale < this.image.minScale) {
			this.image.saveScale = this.image.minScale;
			mScaleFactor = this.image.minScale / origScale;
		}
		
		// While the scaled image is no wider or no taller than the view, it scales about the
		// view's centre instead of the fingers' focus point.
		if(this.image.imageWidth * this.image.saveScale <= this.image.viewWidth || this.image.imageHeight * this.image.saveScale <= this.image.viewHeight) {
			this.image.matrix.postScale(mScaleFactor, mScaleFactor, this.image.viewWidth / 2, this.image.viewHeight / 2);
		}else {
			this.image.matrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());
		}
		
		this.image.fixTrans();
		
		return true;
	}

}
