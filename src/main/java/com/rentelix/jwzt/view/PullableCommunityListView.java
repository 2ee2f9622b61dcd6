/*
 * Plain ListView subclass for layouts; PullToRefreshLayout checks canScrollVertically on it to
 * decide when a pull may start.
 */
package com.rentelix.jwzt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 消息/社区列表，放在PullToRefreshLayout里：到顶下拉刷新，到底上拉加载更多
 */
public class PullableCommunityListView extends ListView {

	public PullableCommunityListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
