/*
 * Plain ListView subclass; PullToRefreshLayout calls its canScrollVertically in both directions to
 * allow a pull only at the top or bottom.
 */
package com.rentelix.jwzt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * PullToRefreshLayout里的列表：滚到顶部时可下拉刷新，滚到底部时可上拉加载更多
 * （PullToRefreshLayout按列表能否继续滚动来判断）
 */
public class PullableListView extends ListView {

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
