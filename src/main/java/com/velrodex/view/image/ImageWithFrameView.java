/*
 * Draws the image as usual, then strokes a white rectangle over the view's edges on top of it.
 */
package com.velrodex.view.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that draws a frame around its bounds.
 */
public class ImageWithFrameView extends ImageView {

	private final Paint framePaint = new Paint();

	public ImageWithFrameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// STROKE draws only the outline, so the image inside the border stays visible.
		framePaint.setColor(Color.WHITE);
		framePaint.setStyle(Paint.Style.STROKE);
		// Four density-independent pixels wide
		framePaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is centred on the rectangle, so inset it by half its width to keep it inside.
		float inset = framePaint.getStrokeWidth() / 2;
		// Example: at density 2 the stroke is 8 px wide and the inset 4, so a 100 by 100 view gets
		// a rectangle from 4,4 to 96,96, whose outer edge meets the view's bounds.
		canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, framePaint);
	}
}
