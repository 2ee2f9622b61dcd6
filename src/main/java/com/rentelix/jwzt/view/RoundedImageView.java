/*
 * ImageView that clips its drawing to an oval or a rounded rectangle, using the riv_oval and
 * riv_corner_radius attributes read once in the constructor. When neither is set it draws like a
 * plain ImageView.
 */
package com.rentelix.jwzt.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.rentelix.jwzt.R;

/**
 * 圆角/圆形图片：布局里 app:riv_oval="true" 裁成圆形（头像），否则按 app:riv_corner_radius 裁圆角
 */
public class RoundedImageView extends ImageView {

	private final float cornerRadius;
	private final boolean oval;
	private final Path path = new Path();
	private final RectF rect = new RectF();

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
		// Dimension in pixels; 0 when the attribute is absent.
		cornerRadius = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 0);
		oval = a.getBoolean(R.styleable.RoundedImageView_riv_oval, false);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Skips building the path when there is nothing to clip.
		if (!oval && cornerRadius <= 0) {
			super.onDraw(canvas);
			return;
		}
		// Clips to the whole view bounds, padding included; a non-square view with oval set gives
		// an ellipse, not a circle.
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		if (oval) {
			path.addOval(rect, Path.Direction.CW);
		} else {
			path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
		}
		// Save and restore limit the clip to the image drawing and keep it from affecting anything
		// drawn afterwards.
		int save = canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
