/*
 * Swipe-back container: attachToActivity moves the window's content into this view and puts this
 * view in its place. A touch that goes down within EDGE_SIZE of the left edge and then moves
 * mostly rightward is intercepted, and the content is translated to follow the finger. On release,
 * a translation beyond SCROLL_THRESHOLD of the width slides the content out and finishes the
 * activity; otherwise it animates back to 0. attachToActivity must run before any touch or
 * scrollToFinishActivity call, because mContentView and mActivity are set only there.
 */
package com.rentelix.jwzt.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 滑动返回：包住页面的全部内容，手指从屏幕左边缘往右拖，内容跟着右移，
 * 松手时拖过三分之一宽度就滑出并关闭页面，否则弹回
 */
public class SwipeBackLayout extends FrameLayout {

	/**
	 * 左边缘多宽以内按下才算滑动返回（dp）
	 */
	private static final int EDGE_SIZE = 20;

	/**
	 * 松手时超过宽度的这个比例就关闭页面
	 */
	private static final float SCROLL_THRESHOLD = 0.3f;

	private Activity mActivity;
	private View mContentView;
	private boolean mEnable = true;
	private final int mEdgeSize;
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	/**
	 * 这次按在左边缘上
	 */
	private boolean mTracking;
	/**
	 * 已开始往右拖
	 */
	private boolean mDragging;
	private boolean mFinishing;

	public SwipeBackLayout(Context context) {
		super(context);
		// 20dp rounded to the nearest pixel; at density 3 this is 60px.
		mEdgeSize = (int) (EDGE_SIZE * getResources().getDisplayMetrics().density + 0.5f);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * 把页面窗口里的内容挪进本控件，本控件再放回窗口
	 */
	public void attachToActivity(Activity activity) {
		mActivity = activity;
		TypedArray a = activity.getTheme().obtainStyledAttributes(
				new int[] { android.R.attr.windowBackground });
		// 0 when the theme has no windowBackground resource.
		int background = a.getResourceId(0, 0);
		a.recycle();
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View decorChild = decor.getChildAt(0);
		// 内容带上窗口背景，拖动时不会透明
		decorChild.setBackgroundResource(background);
		// Removed from the decor first, because a view that still has a parent cannot be added to
		// another one.
		decor.removeView(decorChild);
		addView(decorChild);
		mContentView = decorChild;
		decor.addView(this);
	}

	/**
	 * 是否可以滑动返回
	 */
	public void setEnableGesture(boolean enable) {
		mEnable = enable;
	}

	/**
	 * 内容滑出屏幕右边后关闭页面
	 */
	public void scrollToFinishActivity() {
		// Makes both touch handlers return false for the rest of the slide-out, so no new drag can
		// start.
		mFinishing = true;
		mContentView.animate().translationX(getWidth()).setDuration(250)
				.withEndAction(new Runnable() {

					@Override
					public void run() {
						mActivity.finish();
						// No transition animation on finish, since the content has already slid
						// off screen.
						mActivity.overridePendingTransition(0, 0);
					}
				}).start();
	}

	/**
	 * 往右拖够了就开始滑动返回
	 */
	private void checkDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		// The drag must be rightward, beyond the touch slop and more horizontal than vertical; dx
		// 30, dy 10 and slop 16 start a drag, while dx 30, dy 40 does not.
		if (mTracking && !mDragging && dx > mTouchSlop && dx > Math.abs(dy)) {
			mDragging = true;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mEnable || mFinishing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// Only a press inside the left edge strip can become a swipe-back.
			mTracking = mDownX < mEdgeSize;
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			checkDrag(ev);
			break;
		default:
			break;
		}
		// Once dragging, the rest of the gesture is taken from the children and delivered to
		// onTouchEvent.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches that began outside the edge strip are left to other handlers.
		if (!mEnable || mFinishing || !mTracking) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			checkDrag(ev);
			if (mDragging) {
				// Clamped at 0 so the content never moves left of its resting place.
				mContentView.setTranslationX(Math.max(0, ev.getX() - mDownX));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// At a width of 1080px the threshold is 324px; a drag that never started dragging
			// always springs back.
			if (mDragging && mContentView.getTranslationX() > getWidth() * SCROLL_THRESHOLD) {
				scrollToFinishActivity();
			} else {
				mContentView.animate().translationX(0).setDuration(200).start();
			}
			mTracking = false;
			mDragging = false;
			break;
		default:
			break;
		}
		return true;
	}
}
