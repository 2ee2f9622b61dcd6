/*
 * Settings row that adds a left-aligned title, read from the layout's android:text, in its
 * constructor. Children written inside this view in the layout are added by the inflater after the
 * constructor runs, so the title is always child 0 and those children are placed by their own
 * RelativeLayout attributes.
 */
package com.rentelix.jwzt.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 设置页一行：左边标题（布局里的android:text），右边放布局里写在它里面的控件（如缓存大小）
 */
public class CustomSettingTextView extends RelativeLayout {

	public CustomSettingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
		CharSequence title = a.getText(0);
		a.recycle();

		TextView tv_title = new TextView(context);
		tv_title.setText(title);
		tv_title.setTextColor(Color.parseColor("#333333"));
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(ALIGN_PARENT_LEFT);
		titleParams.addRule(CENTER_VERTICAL);
		// 15dp in pixels, truncated; at density 2 this gives 30px.
		titleParams.leftMargin = (int) (15 * getResources().getDisplayMetrics().density);
		addView(tv_title, titleParams);
	}
}
