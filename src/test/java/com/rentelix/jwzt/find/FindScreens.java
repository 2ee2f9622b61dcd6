package com.rentelix.jwzt.find;

import static org.junit.Assert.assertEquals;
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

import com.alibaba.fastjson.JSON;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.LoginResultBean;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.ContentServer;

/** What the 发现 / 点播 tests share: waiting for the server, pulling a list, reading a screen, signing in. */
class FindScreens {

	/** Lets the main looper run (network answers, delayed messages) until cond holds, at most ~15 s. */
	static void waitFor(Callable<Boolean> cond) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; !cond.call() && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue(cond.call());
	}

	/** Pulls a PullToRefreshLayout up (load more) after scrolling its content to the end. */
	static void pullUp(View layout) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		((ViewGroup) layout).getChildAt(2).scrollTo(0, 100000);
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

	/** The texts shown in a view tree, in order. */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v.getVisibility() == View.VISIBLE) {
			if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
				out.add(((TextView) v).getText().toString());
			}
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					out.addAll(texts(((ViewGroup) v).getChildAt(i)));
				}
			}
		}
		return out;
	}

	/** The texts of a list's rows, as its adapter draws them. */
	static List<String> rows(AdapterView<?> list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < count(list); i++) {
			out.addAll(texts(list.getAdapter().getView(i, null, list)));
		}
		return out;
	}

	/** Waits until the activity starts another of class c, and returns that intent. */
	static Intent started(final Activity activity, Class<?> c) throws Exception {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Signs in as registered user userID, as the login screen leaves it. */
	static void login(String userID) throws Exception {
		LoginResultBean bean = JSON.parseObject(
				ContentServer.ensureStarted().first("users", "userID", userID).toJSONString(), LoginResultBean.class);
		FMApplication app = (FMApplication) RuntimeEnvironment.getApplication();
		app.setLoginResultBean(bean);
		app.setLoginFlag(true);
	}
}
