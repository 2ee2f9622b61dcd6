package com.rentelix.jwzt.news;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** What the 资讯 tests share: waiting for the server's answers, pulling a list, reading a screen. */
class NewsScreens {

	/** Lets the main looper run (network answers, delayed messages) until cond holds, at most ~15 s. */
	static void waitFor(Callable<Boolean> cond) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; !cond.call() && System.currentTimeMillis() < end;) {
			idle(100);
			Thread.sleep(20);
		}
		assertTrue(cond.call());
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Pulls a PullToRefreshLayout down (refresh) or up (load more), after scrolling its content to that end. */
	static void pull(View layout, boolean down) {
		idle(1500); // an earlier pull's header or footer has closed
		View content = ((ViewGroup) layout).getChildAt(2);
		content.scrollTo(0, down ? 0 : 100000);
		float from = down ? 20 : 400, to = down ? 400 : 20;
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
		for (int i = 1; i <= 10; i++) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, from + (to - from) * i / 10, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 50, to, 0));
	}

	static int count(AdapterView<?> list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	static void tap(AdapterView<?> list, int position) {
		list.performItemClick(null, position, position);
	}

	/** The texts shown in a view tree, in order. */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Waits until the activity starts another, and returns that intent. */
	static Intent started(final Activity activity) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(activity).getNextStartedActivity();
	}
}
