/*
 * Drives the pull-to-refresh layout with synthetic touch sequences over a short or long list, and
 * counts the refresh and load-more callbacks. Each test builds a fresh activity and layout through
 * show, drags with a fixed ten-step gesture, then advances the main looper so the release and
 * spring-back animations run. The list's top offset shows whether the layout is still held open
 * until refreshFinish or loadmoreFinish is called.
 */
package com.rentelix.jwzt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PullToRefreshLayoutTest {

	private PullToRefreshLayout layout;
	private PullableListView list;
	/**
	 * Callback counts; JUnit creates a new instance for each test, so both start at 0.
	 */
	private int refreshes;
	private int loads;

	private void show(int rows) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		layout = new PullToRefreshLayout(activity, null);
		list = new PullableListView(activity, null);
		String[] items = new String[rows];
		for (int i = 0; i < rows; i++) {
			items[i] = "条目" + i;
		}
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
		layout.addView(list, new ViewGroup.LayoutParams(-1, -1));
		layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				refreshes++;
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				loads++;
			}
		});
		activity.setContentView(layout);
		// idle(0) runs the layout pass and the work posted by setContentView.
		idle(0);
	}

	private void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** 手指从fromY滑到toY后松开 */
	private void drag(float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		// Ten evenly spaced moves, 10 ms apart: drag(20, 400) steps by 38 px, through 58, 96 and
		// so on up to 400.
		for (int i = 1; i <= 10; i++) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50,
					fromY + (toY - fromY) * i / 10, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 50, toY, 0));
		// Advancing 300 ms lets the release animation settle before callbacks and offsets are
		// read.
		idle(300);
	}

	@Test
	public void pullDownRefreshesUntilRefreshFinish() {
		show(3);
		drag(20, 400);
		assertEquals(1, refreshes);
		assertEquals(0, loads);
		assertTrue(list.getTop() > 0);
		// The header stays open until refreshFinish is called; after that and 2 s of animation,
		// the list is back at top 0.
		layout.refreshFinish(0);
		idle(2000);
		assertEquals(0, list.getTop());
		// 收起后可以再次刷新
		drag(20, 400);
		assertEquals(2, refreshes);
	}

	@Test
	public void pullUpLoadsMoreUntilLoadmoreFinish() {
		show(3);
		drag(400, 20);
		assertEquals(1, loads);
		assertEquals(0, refreshes);
		assertTrue(list.getTop() < 0);
		layout.loadmoreFinish(0);
		idle(2000);
		assertEquals(0, list.getTop());
	}

	@Test
	public void shortPullSpringsBackWithoutRefreshing() {
		show(3);
		// A 60 px pull does not reach the refresh point, so the list springs back without any
		// callback.
		drag(20, 80);
		idle(1000);
		assertEquals(0, refreshes);
		assertEquals(0, list.getTop());
	}

	@Test
	public void pullUpOnlyLoadsWhenListIsAtItsEnd() {
		// With 200 rows the list is not at its end, so the upward drag scrolls the list instead of
		// pulling up the footer.
		show(200);
		drag(400, 20);
		assertEquals(0, loads);
		assertTrue(list.getFirstVisiblePosition() > 0);
	}

	@Test
	public void disabledLayoutDoesNotRefresh() {
		show(3);
		layout.setEnabled(false);
		drag(20, 400);
		assertEquals(0, refreshes);
	}
}
