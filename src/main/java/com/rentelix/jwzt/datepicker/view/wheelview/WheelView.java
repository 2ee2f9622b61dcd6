/*
 * Lets a WheelAdapter drive the three-row wheel. setAdapter wraps it in a text adapter that asks
 * it for the item count and each item's text on every call, and the selection restarts at item 0.
 */
package com.rentelix.jwzt.datepicker.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;

import com.rentelix.jwzt.datepicker.view.viewcity.adapters.AbstractWheelTextAdapter;

/**
 * 文字滚轮：各项的文字来自WheelAdapter，显示和滑动同viewcity里的滚轮
 */
public class WheelView extends com.rentelix.jwzt.datepicker.view.viewcity.WheelView {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(final WheelAdapter adapter) {
		setViewAdapter(new AbstractWheelTextAdapter(getContext()) {

			@Override
			public int getItemsCount() {
				return adapter.getItemsCount();
			}

			@Override
			protected CharSequence getItemText(int index) {
				return adapter.getItem(index);
			}
		});
	}
}
