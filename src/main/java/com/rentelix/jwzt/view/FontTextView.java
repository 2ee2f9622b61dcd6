/*
 * TextView that applies the font loaded from assets/fonts/msyh.ttf. The Typeface is loaded once
 * into a static field by the first instance and reused by every later one.
 */
package com.rentelix.jwzt.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 使用微软雅黑字体(assets/fonts/msyh.ttf)显示文字的TextView
 */
public class FontTextView extends TextView {

	/**
	 * 字体文件只读一次，所有FontTextView共用
	 */
	private static Typeface typeface;

	public FontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Loaded from the first instance's context only; later instances never read the asset
		// again.
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/msyh.ttf");
		}
		setTypeface(typeface);
	}
}
