/*
 * Checks with synthetic touches that a screen built on BaseActivity closes on a rightward swipe
 * only when the swipe begins at the left edge. swipe sends a down, ten evenly spaced moves and an
 * up to the decor view, then idles the looper for 500 ms so a closing animation can run.
 */
package com.rentelix.jwzt.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 右滑返回：BaseActivity 的页面（这里是系统设置）从左边缘右滑即关闭 */
@RunWith(RobolectricTestRunner.class)
public class SwipeBackActivityTest {

	/** 手指从x=fromX水平滑到toX后松开 */
	private void swipe(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		for (int i = 1; i <= 10; i++) {
			// Example: from 5 to 300 the moves land at 34.5, 64, and so on up to 300, with event
			// times 10 ms apart and the up at 110 ms.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 10, 200, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX, 200, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void swipeFromLeftEdgeFinishesScreen() {
		SystemSettingActivity screen = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
		View decor = screen.getWindow().getDecorView();
		// 不从边缘开始的横滑不关闭
		swipe(decor, 100, 300);
		assertFalse(screen.isFinishing());
		// Starting at x = 5 is treated as the edge, so the same swipe length now closes the
		// screen.
		swipe(decor, 5, 300);
		assertTrue(screen.isFinishing());
	}
}
