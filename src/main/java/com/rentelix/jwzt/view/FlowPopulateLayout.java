/*
 * Lays children out left to right and wraps to a new line when the next child would pass the right
 * padding, with the same spacing between children and between lines. onMeasure and onLayout apply
 * the same wrap rule, so the size measured matches the positions laid out. GONE children are
 * skipped in both passes.
 */
package com.rentelix.jwzt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子控件从左往右排，一行放不下就换到下一行（搜索页的关键字标签）
 */
public class FlowPopulateLayout extends ViewGroup {

	/**
	 * 标签之间的间距（dp）
	 */
	private static final int SPACING_DP = 8;

	private int spacing;

	public FlowPopulateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Adding 0.5 rounds to the nearest pixel instead of truncating; at density 1.33, 8dp is
		// 10.64, which becomes 11 instead of 10.
		spacing = (int) (SPACING_DP * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// Space available for children inside the padding. With an UNSPECIFIED width this number
		// is not meaningful, so the wrap check below is skipped and everything stays on one line.
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		int totalHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			// Wraps only when the line already holds a child, so a child wider than maxWidth still
			// gets a line to itself. Example: maxWidth 200, spacing 16, widths 100 then 90: 100 +
			// 16 + 90 = 206 > 200, so the 90 starts a new line.
			if (widthMode != MeasureSpec.UNSPECIFIED && lineWidth > 0
					&& lineWidth + spacing + cw > maxWidth) {
				// 换行
				totalHeight += lineHeight + spacing;
				usedWidth = Math.max(usedWidth, lineWidth);
				lineWidth = cw;
				lineHeight = ch;
			} else {
				lineWidth += (lineWidth > 0 ? spacing : 0) + cw;
				lineHeight = Math.max(lineHeight, ch);
			}
		}
		// Adds the last line, which the loop never closes.
		totalHeight += lineHeight;
		usedWidth = Math.max(usedWidth, lineWidth);
		// resolveSize keeps the content size within an AT_MOST limit and uses the given size under
		// EXACTLY.
		int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			// Same test as in onMeasure: x already includes the spacing after the previous child,
			// so x + cw > maxRight matches lineWidth + spacing + cw > maxWidth.
			if (x > getPaddingLeft() && x + cw > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + cw, y + ch);
			// Moves past the child plus one gap, ready for the next child on this line.
			x += cw + spacing;
			lineHeight = Math.max(lineHeight, ch);
		}
	}
}
