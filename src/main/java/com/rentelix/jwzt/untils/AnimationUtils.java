/*
 * Runs 250 ms fade and scale-plus-fade animations on a View through its ViewPropertyAnimator. Each
 * show method sets the start values and animates up to full. Each hide method animates down to
 * zero, then its end action sets GONE and puts alpha and scale back to 1, so the next show starts
 * from known values. Every method cancels the running animation first, so a show called during a
 * hide drops the pending end action that would hide the view.
 */
package com.rentelix.jwzt.untils;

import android.view.View;

/**
 * 显示、隐藏时的渐变与缩放动画。隐藏动画结束后 View 为 GONE。
 */
public class AnimationUtils {

	private static final long DURATION = 250;

	/**
	 * 淡入显示（如遮罩）
	 */
	public static void showAlpha(View view) {
		view.animate().cancel();
		view.setVisibility(View.VISIBLE);
		view.setAlpha(0f);
		view.animate().alpha(1f).setDuration(DURATION).start();
	}

	/**
	 * 淡出隐藏；已经不可见时直接设为 GONE
	 */
	public static void hideAlpha(final View view) {
		view.animate().cancel();
		// A view that is already INVISIBLE or GONE skips the animation and just becomes GONE.
		if (view.getVisibility() != View.VISIBLE) {
			view.setVisibility(View.GONE);
			return;
		}
		view.animate().alpha(0f).setDuration(DURATION).withEndAction(new Runnable() {
			@Override
			public void run() {
				view.setVisibility(View.GONE);
				// Alpha goes back to 1 so that a later plain setVisibility(VISIBLE) shows the view
				// opaque.
				view.setAlpha(1f);
			}
		}).start();
	}

	/**
	 * 从小放大并淡入显示（如发送按钮）
	 */
	public static void scaleUpAndShowAlpha(View view) {
		view.animate().cancel();
		view.setVisibility(View.VISIBLE);
		view.setAlpha(0f);
		view.setScaleX(0f);
		view.setScaleY(0f);
		view.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(DURATION).start();
	}

	/**
	 * 缩小并淡出隐藏；已经不可见时直接设为 GONE
	 */
	public static void scaleDownAndHideAlpha(final View view) {
		view.animate().cancel();
		if (view.getVisibility() != View.VISIBLE) {
			view.setVisibility(View.GONE);
			return;
		}
		view.animate().alpha(0f).scaleX(0f).scaleY(0f).setDuration(DURATION)
				.withEndAction(new Runnable() {
					@Override
					public void run() {
						view.setVisibility(View.GONE);
						view.setAlpha(1f);
						view.setScaleX(1f);
						view.setScaleY(1f);
					}
				}).start();
	}
}
