/*
 * Builds a settings row in code: the title comes from the layout's android:text, a ">" arrow is
 * pinned to the right, and a small red dot sits just left of the arrow. All three views are
 * created in the constructor with sizes in dp converted through the screen density. The dot starts
 * hidden, and setDot_visibility is the only way to show it.
 */
package com.rentelix.jwzt.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 设置页一行：左边标题（布局里的android:text），右边箭头，箭头前可显示小红点（如有新版本）
 */
public class CustomSettingArrowView extends RelativeLayout {

	private View dot;

	public CustomSettingArrowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Reads only android:text; when the layout leaves it out, getText returns null and the
		// title shows nothing.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
		CharSequence title = a.getText(0);
		a.recycle();
		float density = getResources().getDisplayMetrics().density;
		// 15dp in pixels; at density 2 this is 30px. It is used as both the title's left margin
		// and the arrow's right margin.
		int padding = (int) (15 * density);

		TextView tv_title = new TextView(context);
		tv_title.setText(title);
		tv_title.setTextColor(Color.parseColor("#333333"));
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(ALIGN_PARENT_LEFT);
		titleParams.addRule(CENTER_VERTICAL);
		titleParams.leftMargin = padding;
		addView(tv_title, titleParams);

		TextView tv_arrow = new TextView(context);
		// The arrow needs an id so the dot's LEFT_OF rule has something to refer to; without it
		// the dot would not be placed beside the arrow.
		tv_arrow.setId(View.generateViewId());
		tv_arrow.setText(">");
		tv_arrow.setTextColor(Color.parseColor("#999999"));
		tv_arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		LayoutParams arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		arrowParams.addRule(ALIGN_PARENT_RIGHT);
		arrowParams.addRule(CENTER_VERTICAL);
		arrowParams.rightMargin = padding;
		addView(tv_arrow, arrowParams);

		dot = new View(context);
		GradientDrawable red = new GradientDrawable();
		red.setShape(GradientDrawable.OVAL);
		red.setColor(Color.RED);
		dot.setBackground(red);
		// 8dp square; with the OVAL shape this draws a circle, 16px across at density 2.
		int size = (int) (8 * density);
		LayoutParams dotParams = new LayoutParams(size, size);
		dotParams.addRule(LEFT_OF, tv_arrow.getId());
		dotParams.addRule(CENTER_VERTICAL);
		dotParams.rightMargin = (int) (6 * density);
		// GONE rather than INVISIBLE, so the hidden dot takes up no space.
		dot.setVisibility(View.GONE);
		addView(dot, dotParams);
	}

	/**
	 * 显示或隐藏小红点
	 */
	public void setDot_visibility(boolean visible) {
		dot.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
