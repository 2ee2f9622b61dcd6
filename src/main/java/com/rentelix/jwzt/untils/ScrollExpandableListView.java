/*
 * Sets a ListView's height to its full content height, so the list does not scroll inside a parent
 * scroll container.
 */
package com.rentelix.jwzt.untils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 放在ScrollView里的列表（含ExpandableListView）按条目算出高度
 */
public class ScrollExpandableListView {

	/**
	 * 把列表高度设为全部条目加分割线的高度
	 * 
	 * @return 设好的高度（像素），没有适配器时为0
	 */
	public static int setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return 0;
		}
		int totalHeight = 0;
		int count = listAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// Each row is built fresh, with no recycled view, so the cost grows with the row
			// count.
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		if (count > 1) {
			// n rows have n-1 dividers: 3 rows of 50 px with a 2 px divider give 150 + 4 = 154.
			totalHeight += listView.getDividerHeight() * (count - 1);
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		listView.setLayoutParams(params);
		return totalHeight;
	}
}
