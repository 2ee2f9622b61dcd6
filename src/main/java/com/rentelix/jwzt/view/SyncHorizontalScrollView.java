/*
 * Shows or hides the left and right arrow images by comparing the scroll offset with the width of
 * the first child, so an arrow appears only on a side that still hides content. setSomeParam must
 * supply the views and the activity before anything changes; until then, callbacks return early.
 * onLayout and onScrollChanged both feed the same check, so the arrows stay right after size
 * changes as well as while scrolling.
 */
package com.rentelix.jwzt.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 顶部导航栏的横向滚动条：左右两侧还有栏目没露出来时显示对应的箭头
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	/**
	 * Only checked for null here; the arrows are driven through leftImage and rightImage.
	 */
	private View view;
	private ImageView leftImage;
	private ImageView rightImage;
	/**
	 * Checked before each update so the arrows are left alone once the activity is finishing.
	 */
	private Activity mContext;

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param view 导航栏整体（包着本控件和两个箭头）
	 * @param leftImage 左箭头
	 * @param rightImage 右箭头
	 */
	public void setSomeParam(View view, ImageView leftImage,
			ImageView rightImage, Activity context) {
		this.mContext = context;
		this.view = view;
		this.leftImage = leftImage;
		this.rightImage = rightImage;
	}

	/**
	 * 按当前滚动位置显示或隐藏左右箭头
	 */
	private void showAndHideArrow(int l) {
		// Any missing reference or a finishing activity leaves the arrows in their current state.
		if (mContext == null || mContext.isFinishing() || view == null
				|| leftImage == null || rightImage == null) {
			return;
		}
		View child = getChildAt(0);
		// Example: content 900 px wide in a 360 px view at scroll 540 gives 540 + 360 >= 900, so
		// only the left arrow shows; at scroll 200 both show; a missing child counts as width 0
		// and hides both.
		int contentWidth = child == null ? 0 : child.getWidth();
		int visibleWidth = getWidth();
		if (contentWidth <= visibleWidth) {
			leftImage.setVisibility(View.GONE);
			rightImage.setVisibility(View.GONE);
		} else if (l <= 0) {
			leftImage.setVisibility(View.GONE);
			rightImage.setVisibility(View.VISIBLE);
		} else if (l + visibleWidth >= contentWidth) {
			leftImage.setVisibility(View.VISIBLE);
			rightImage.setVisibility(View.GONE);
		} else {
			leftImage.setVisibility(View.VISIBLE);
			rightImage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Layout can change widths without any scroll, so the arrows are recomputed from the
		// current offset.
		showAndHideArrow(getScrollX());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		showAndHideArrow(l);
	}
}
