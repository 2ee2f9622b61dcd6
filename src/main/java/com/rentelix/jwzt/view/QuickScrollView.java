/*
 * ScrollView that forwards every scroll position change to a single ScrollViewListener set through
 * setScrollViewListener.
 */
package com.rentelix.jwzt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.rentelix.jwzt.request.interfaces.ScrollViewListener;

/**
 * 可监听滚动位置的ScrollView
 */
public class QuickScrollView extends ScrollView {

	private ScrollViewListener scrollViewListener = null;

	public QuickScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// Called first so the view's own scroll handling has run before the listener sees the new
		// position.
		super.onScrollChanged(x, y, oldx, oldy);
		// With no listener set, scrolling works normally and no callback is made.
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
