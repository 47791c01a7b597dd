/*
 * Shows an image scaled by a matrix that this view owns, and keeps that matrix within bounds.
 * onMeasure fits the drawable into the view and centres it, then records the fitted size in
 * imageWidth and imageHeight. The scale and touch listeners, which get this view, change matrix,
 * saveScale and the drag points. fixTrans and fixDragTrans keep a zoomed image covering the view
 * along a side where it is larger, and centred along a side where it is smaller. Every change must
 * go through setImageMatrix to show, since the scale type is MATRIX.
 */
package com.sky.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view that fits its image to the view and lets the user drag it and pinch-zoom it.
 */
public class TouchImageView extends ImageView {

	/**
	 * The single transform applied to the drawable. Fitting, zoom and drag all edit this one
	 * instance in place.
	 */
	Matrix matrix = new Matrix();

	// mode: 0 = none, 1 = drag, 2 = zoom
	int mode = 0;

	PointF last = new PointF();
	PointF start = new PointF();
	float minScale = 1f;
	float maxScale = 3f;
	// total zoom over the fitted size
	float saveScale = 1f;

	float viewWidth, viewHeight;
	// image size when fitted to the view, at saveScale 1
	float imageWidth, imageHeight;

	ScaleGestureDetector gestureDetector;

	/**
	 * Scratch buffer for matrix.getValues, reused so fixTrans allocates nothing per call.
	 */
	private float[] m = new float[9];

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The listener gets this view so that it can change matrix and saveScale.
		this.gestureDetector = new ScaleGestureDetector(context, new ImageScaleListener(this, (byte) 0));
		setImageMatrix(this.matrix);
		setScaleType(ScaleType.MATRIX);
		// Touches go to ImageTouchListener, which receives this view.
		setOnTouchListener(new ImageTouchListener(this));
	}

	/**
	 * Moves the image back so it covers the view where it is larger than the view, and centres it
	 * where it is smaller.
	 */
	void fixTrans() {
		this.matrix.getValues(this.m);
		// Content size is the fitted size times the current zoom. A 400 wide fit at saveScale 2 is
		// clamped as 800.
		float fixTransX = getFixTrans(this.m[Matrix.MTRANS_X], this.viewWidth, this.imageWidth * this.saveScale);
		float fixTransY = getFixTrans(this.m[Matrix.MTRANS_Y], this.viewHeight, this.imageHeight * this.saveScale);
		if (fixTransX != 0 || fixTransY != 0) {
			this.matrix.postTranslate(fixTransX, fixTransY);
		}
	}

	private static float getFixTrans(float trans, float viewSize, float contentSize) {
		if (contentSize <= viewSize) {
			// Smaller content is centred. For a view of 100 and content of 60, the target offset
			// is 20, so a trans of 5 returns 15.
			return (viewSize - contentSize) / 2 - trans;
		}
		// The content edge may not come inside the view: trans stays within [view - content, 0].
		float minTrans = viewSize - contentSize;
		// For a view of 100 and content of 300, minTrans is -200. A trans of -250 returns 50, and
		// a trans of 20 returns -20.
		if (trans < minTrans) {
			return minTrans - trans;
		}
		if (trans > 0) {
			return -trans;
		}
		return 0;
	}

	/**
	 * A drag moves the image only along a side where it is larger than the view.
	 */
	static float fixDragTrans(float delta, float viewSize, float contentSize) {
		if (contentSize <= viewSize) {
			return 0;
		}
		return delta;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);

		Drawable drawable = getDrawable();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		float drawableWidth = drawable.getIntrinsicWidth();
		float drawableHeight = drawable.getIntrinsicHeight();

		// Fit the whole image into the view and centre it; a zoom in progress is kept.
		float scale = Math.min(this.viewWidth / drawableWidth, this.viewHeight / drawableHeight);
		// For a 400x800 view and a 200x100 drawable, scale is min(2, 8) = 2. The fitted size is
		// 400x200, moved down by (800 - 200) / 2 = 300.
		this.imageWidth = scale * drawableWidth;
		this.imageHeight = scale * drawableHeight;
		// At zoom 1 the matrix is rebuilt from scratch. With a zoom in progress it keeps the scale
		// and is only re-clamped below.
		if (this.saveScale == 1f) {
			this.matrix.setScale(scale, scale);
			this.matrix.postTranslate((this.viewWidth - this.imageWidth) / 2, (this.viewHeight - this.imageHeight) / 2);
		}
		// Re-clamps after a size change, because the bounds depend on viewWidth and viewHeight.
		fixTrans();
		setImageMatrix(this.matrix);
	}
}
