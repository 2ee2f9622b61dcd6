/*
 * HorizontalScrollView subclass with only the two-argument constructor, so it can be inflated from
 * layouts; it adds no behavior.
 */
package com.rentelix.jwzt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 横向滑动的图片条
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
