/*
 * Plain ScrollView subclass; PullToRefreshLayout uses its canScrollVertically result to decide
 * when pulling may start.
 */
package com.rentelix.jwzt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * PullToRefreshLayout里的ScrollView：滚到顶部时可下拉刷新，滚到底部时可上拉加载更多
 */
public class PullableScrollView extends ScrollView {

	public PullableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
