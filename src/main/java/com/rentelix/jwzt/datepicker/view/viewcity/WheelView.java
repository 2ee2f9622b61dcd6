/*
 * Shows three rows, the previous, current and next item, rebuilt from the adapter whenever the
 * selection changes. onTouchEvent turns a finished swipe or tap into a setCurrentItem call, which
 * clamps the index and calls rebuild. setViewAdapter also rebuilds, starting again at item 0.
 */
package com.rentelix.jwzt.datepicker.view.viewcity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.rentelix.jwzt.datepicker.view.viewcity.adapters.WheelViewAdapter;

/**
 * 滚轮：竖排显示当前项和它的上一项、下一项（淡色）。上下滑动按滑过的行数换项，
 * 点上面一行换到上一项，点下面一行换到下一项。
 */
public class WheelView extends LinearLayout {

	/** 显示的行数：上一项、当前项、下一项 */
	private static final int VISIBLE_ITEMS = 3;

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private float downY;
	private final int touchSlop;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		currentItem = 0;
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 换到第index项（超出范围时取最近的一项）
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		// Clamps the index into range: with 10 items, 12 becomes 9 and -3 becomes 0.
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		if (index == currentItem) {
			return;
		}
		currentItem = index;
		rebuild();
	}

	private void rebuild() {
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		// VISIBLE_ITEMS / 2 is 1, so i runs from currentItem - 1 to currentItem + 1. At item 0 the
		// first row asks for index -1. Each row is a new view, since no convertView is passed.
		for (int i = currentItem - VISIBLE_ITEMS / 2; i <= currentItem + VISIBLE_ITEMS / 2; i++) {
			View item = viewAdapter.getItem(i, null, this);
			if (item == null) {
				item = viewAdapter.getEmptyItem(null, this);
			}
			if (item == null) {
				item = new View(getContext());
			}
			item.setAlpha(i == currentItem ? 1f : 0.35f);
			// A height of 0 with weight 1 gives each row an equal third of the view's height.
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Because this view takes every touch, the rows never receive events.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			float dy = event.getY() - downY;
			// Kept at least 1 so the division below can never be by zero. Example: a height of 300
			// gives rows of 100, and an upward swipe of 250 pixels (dy = -250) gives round(2.5) =
			// 3 steps forward.
			int itemHeight = Math.max(1, getHeight() / VISIBLE_ITEMS);
			if (Math.abs(dy) > touchSlop) {
				// 往上滑看后面的项，往下滑看前面的项
				int steps = Math.round(-dy / itemHeight);
				// A swipe past the slop but short enough to round to 0 is still moved one item in
				// the swipe's direction.
				if (steps == 0) {
					steps = dy < 0 ? 1 : -1;
				}
				setCurrentItem(currentItem + steps);
			} else if (event.getY() < itemHeight) {
				setCurrentItem(currentItem - 1);
			} else if (event.getY() > itemHeight * (VISIBLE_ITEMS - 1)) {
				setCurrentItem(currentItem + 1);
			}
			return true;
		default:
			return true;
		}
	}
}
