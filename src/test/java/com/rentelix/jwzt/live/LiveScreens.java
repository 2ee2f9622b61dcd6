package com.rentelix.jwzt.live;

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
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** What the 直播 tests share: waiting for answers, pulling a list, reading rows, the streams played. */
class LiveScreens {

	/** The streams the players were given, in order. */
	static final List<DataSource> played = new ArrayList<DataSource>();

	static void recordPlayers() {
		played.clear();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			played.add(ds);
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
	}

	static boolean lastPlayed(String url) {
		return !played.isEmpty() && played.get(played.size() - 1).equals(DataSource.toDataSource(url));
	}

	/** Lets the main looper run (network answers, broadcasts, delayed messages) until cond holds, at most ~15 s. */
	static void waitFor(Callable<Boolean> cond) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; !cond.call() && System.currentTimeMillis() < end;) {
			idle(100);
			Thread.sleep(50);
		}
		assertTrue(cond.call());
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Pulls a PullToRefreshLayout up (load more) after scrolling its list to the end. */
	static void pullUp(View layout) {
		idle(1500);
		ListView list = (ListView) ((ViewGroup) layout).getChildAt(2);
		list.setSelection(list.getCount() - 1);
		idle(100);
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
		for (int i = 1; i <= 10; i++) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, 400 - 38 * i, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 50, 20, 0));
	}

	static int count(AdapterView<?> list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	static void tap(AdapterView<?> list, int position) {
		list.performItemClick(null, position, position);
	}

	/** The visible texts of row i. */
	static List<String> row(AdapterView<?> list, int i) {
		return texts(list.getAdapter().getView(i, null, (ViewGroup) list));
	}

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
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}
}
