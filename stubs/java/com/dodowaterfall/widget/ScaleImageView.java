/*
 * Stand-in for the Dodo waterfall sample's ScaleImageView (a small UI library no registry serves):
 * an ImageView that fills its column's width and takes the height that keeps the picture's
 * proportions, from the size set by the caller or else from the shown drawable.
 */
package com.dodowaterfall.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ScaleImageView extends ImageView {
	private int imageWidth;
	private int imageHeight;

	public ScaleImageView(Context context) {
		super(context);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public void setImageWidth(int w) {
		imageWidth = w;
		requestLayout();
	}

	public void setImageHeight(int h) {
		imageHeight = h;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int height;
		Drawable d = getDrawable();
		if (imageWidth > 0 && imageHeight > 0) {
			height = width * imageHeight / imageWidth;
		} else if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			height = width * d.getIntrinsicHeight() / d.getIntrinsicWidth();
		} else {
			// Nothing tells the proportions yet: a square keeps the cell visible.
			height = width;
		}
		setMeasuredDimension(width, height);
	}
}
