/*
 * Robolectric tests of the launch chain, each run against the stub content server started in
 * setUp. Screens chain by intents: a test builds AdverActivity, polls the application's
 * started-activity queue with nextScreen while idling the main looper, then builds the screen
 * named in the captured intent. First-run state lives in the first_pref shared preference, which
 * notFirstRun sets so that the guide is skipped. Tests that change server content or static flags
 * restore them in finally blocks, so later tests see the usual feed.
 */
package com.rentelix.jwzt.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.app.BaseActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.bean.AdversBean;
import com.rentelix.jwzt.bean.PicBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import stubserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch chain: launcher, guide, ad screen, main screen, and the request plumbing's failure message. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		ContentServer.ensureStarted();
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * Lets the main looper run (network answers arrive on other threads) until a screen is started,
	 * for at most ms of real time.
	 */
	private Intent nextScreen(long ms) throws Exception {
		// The deadline is in real time while each pass moves the paused looper 100 ms of app time;
		// with ms = 3000 and a 10 ms sleep per pass there are at most about 300 passes, so app
		// time can move on by up to about 30 s. The do-while makes even a short wait such as 100
		// ms take at least one pass.
		long end = System.currentTimeMillis() + ms;
		do {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// The application's shadow sees screens started by any activity, and each call takes
			// the intent it returns off the queue.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				return next;
			}
		} while (System.currentTimeMillis() < end);
		return null;
	}

	private void notFirstRun() {
		// commit writes synchronously, so the flag is stored before AdverActivity reads it.
		context.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
	}

	@Test
	public void firstRunOpensTheGuideWhichLeadsToTheMainScreenOnce() throws Exception {
		// No first_pref flag has been written in this test, so this start counts as a first run.
		Robolectric.buildActivity(AdverActivity.class).setup();
		Intent guide = nextScreen(3000);
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

		GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		// tv_enter is tapped right away, without paging through the guide first.
		activity.findViewById(R.id.tv_enter).performClick();
		assertEquals(JiTingMainActivity.class.getName(), nextScreen(500).getComponent().getClassName());
		// The default passed to getBoolean is true, so a missing key would fail this check as
		// well.
		assertFalse(context.getSharedPreferences("first_pref", Context.MODE_PRIVATE).getBoolean("isFirstIn", true));
	}

	@Test
	public void onlineWithAnAdTheAdScreenCountsDownToTheMainScreen() throws Exception {
		notFirstRun();
		// The kept picture's path joins AdverActivity's static storage and folder strings with a
		// fixed file name.
		File ad = new File(AdverActivity.getStorage + AdverActivity.imagepath + "guanggao.png.jpg");
		ad.delete();
		// no picture kept yet: the main screen gets the ad and keeps its picture for the next start
		Robolectric.buildActivity(AdverActivity.class).setup();
		Intent main = nextScreen(5000);
		assertEquals(JiTingMainActivity.class.getName(), main.getComponent().getClassName());
		Robolectric.buildActivity(JiTingMainActivity.class, main).setup();
		// The picture is written off the main thread, so the test polls its length up to 150 times
		// 100 ms, about 15 s; File.length is 0 while the file does not exist.
		for (int i = 0; i < 150 && ad.length() == 0; i++) {
			Thread.sleep(100);
		}
		assertTrue(ad.length() > 0);

		// Second start, now with the picture on disk, must lead to WelcomeActivity instead of the
		// main screen.
		Robolectric.buildActivity(AdverActivity.class).setup();
		Intent welcome = nextScreen(5000);
		assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
		WelcomeActivity screen = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
		// the countdown runs on a timer thread in real time, a tick a second
		TextView dun = (TextView) screen.findViewById(R.id.tvdun);
		for (int i = 0; i < 100 && dun.getText().length() == 0; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("跳过 2", dun.getText().toString());
		Intent after = null;
		// Up to 30 rounds of nextScreen(100) plus a 100 ms sleep give the timer-driven countdown
		// about 6 s or more of real time to open the main screen.
		for (int i = 0; i < 30 && after == null; i++) {
			after = nextScreen(100);
			Thread.sleep(100);
		}
		assertEquals(JiTingMainActivity.class.getName(), after.getComponent().getClassName());
		// The main screen must receive the ad under the extra key bean, and the ad screen must
		// finish itself.
		assertNotNull(after.getSerializableExtra("bean"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void withoutNetworkOrWithoutAdTheMainScreenOpens() throws Exception {
		notFirstRun();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		// The active network is saved first so the second half can restore it; after this,
		// getActiveNetworkInfo returns null.
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(AdverActivity.class).setup();
		assertEquals(JiTingMainActivity.class.getName(), nextScreen(3000).getComponent().getClassName());

		// a picture kept from an earlier ad, but the feed has no ad now
		File ad = new File(AdverActivity.getStorage + AdverActivity.imagepath + "guanggao.png.jpg");
		ad.getParentFile().mkdirs();
		// An empty file is created: it exists but has length 0.
		new java.io.FileOutputStream(ad).close();
		ContentServer server = ContentServer.ensureStarted();
		// The removed ad list is kept as an Object and cast back to JSONArray when it is restored
		// in finally.
		Object ads = server.content.remove("ads");
		try {
			shadowOf(cm).setActiveNetworkInfo(online);
			Robolectric.buildActivity(AdverActivity.class).setup();
			Intent main = nextScreen(5000);
			assertEquals(JiTingMainActivity.class.getName(), main.getComponent().getClassName());
			// With no ad in the feed there is no bean extra, even though a picture file is
			// present.
			assertEquals(null, main.getSerializableExtra("bean"));
		} finally {
			server.content.put("ads", (com.alibaba.fastjson.JSONArray) ads);
		}
	}

	@Test
	public void aFailedAdRequestOpensTheMainScreenOnce() throws Exception {
		notFirstRun();
		ContentServer server = ContentServer.ensureStarted();
		server.on("getAd", (s, request) -> ""); // an empty answer fails the request
		try {
			Robolectric.buildActivity(AdverActivity.class).setup();
			assertEquals(JiTingMainActivity.class.getName(), nextScreen(5000).getComponent().getClassName());
			// A second wait of 4 s must find nothing, so a failed ad request starts the main
			// screen exactly once.
			assertEquals(null, nextScreen(4000));
		} finally {
			// Restores the usual handler, which answers getAd with the server's ads content.
			server.on("getAd", (s, request) -> s.kind("ads"));
		}
	}

	@Test
	public void theMainScreenReadsTheCommentSwitch() throws Exception {
		// Clearing the static to null lets the loop tell when the main screen has written a value.
		Configs.isClose = null;
		Robolectric.buildActivity(JiTingMainActivity.class).setup();
		// Polls in real time only, for up to 150 times 100 ms, about 15 s.
		for (int i = 0; i < 150 && Configs.isClose == null; i++) {
			Thread.sleep(100);
		}
		assertEquals("0", Configs.isClose);
	}

	@Test
	public void tappingTheAdOpensItsLandingPageUnderItsTitleWhichLeavesForTheMainScreen() throws Exception {
		// The ad bean is built by hand, so this test needs no server answer to open
		// WelcomeActivity.
		AdversBean bean = new AdversBean();
		bean.setName("电台开播特别节目");
		bean.setAdUrl("http://www.media-portal.example:88/files/ad1.html");
		bean.setAdCanClose(1);
		bean.setAdDun(5);
		PicBean pic = new PicBean();
		pic.setUrl("http://www.media-portal.example:88/files/ad1.png");
		bean.setPic(java.util.Arrays.asList(pic));
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
				new Intent(context, WelcomeActivity.class).putExtra("bean", bean)).setup().get();
		try {
			welcome.findViewById(R.id.adversimgbgs).performClick();
			// the main screen opens beneath the landing page (the newest start comes first)
			Intent landing = nextScreen(100);
			assertEquals(SignGuanggaoActivity.class.getName(), landing.getComponent().getClassName());
			assertEquals(JiTingMainActivity.class.getName(), nextScreen(100).getComponent().getClassName());
			SignGuanggaoActivity page = Robolectric.buildActivity(SignGuanggaoActivity.class, landing).setup().get();
			assertEquals("电台开播特别节目", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
			assertEquals(bean.getAdUrl(), shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
			// Leaving the landing page by back must start the main screen again.
			page.onBackPressed();
			assertEquals(JiTingMainActivity.class.getName(), nextScreen(100).getComponent().getClassName());
		} finally {
			// This static flag is cleared whether or not the asserts pass, so later tests do not
			// inherit its state.
			WelcomeActivity.istoinguanggao = false;
		}
	}

	/** A screen on BaseActivity that keeps what reaches initDataOnFailure. */
	public static class Probe extends BaseActivity {
		/**
		 * Stays null until initDataOnFailure runs; the polling loop in the test watches for that.
		 */
		String failure;

		void load(String url) {
			RequestData(url, url, 1);
		}

		protected void initDataOnFailure(String result, int code) {
			failure = result;
		}

		/**
		 * The other callbacks are empty because only the failure text is checked.
		 */
		protected void initDataOnSuccess(String result, int code) {
		}

		protected void initDataNetOnFinish(String result, int code) {
		}

		protected void initDataNetOrNoCache(String result, int code) {
		}

		protected void initDataOnStart(String result, int code) {
		}
	}

	@Test
	public void aFailedRequestReachesTheScreenAsBaseActivitysMessage() throws Exception {
		// a closed screen shuts the shared request queue down: the next screen's requests still run
		Robolectric.buildActivity(Probe.class).setup().destroy();
		Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
		// nothing listens on this port of this machine: the connection is refused
		probe.load("http://127.0.0.1:9/none");
		// The main looper is idled each pass so a result posted to it can reach initDataOnFailure;
		// the wait is about 15 s at most.
		for (int i = 0; i < 150 && probe.failure == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The screen gets BaseActivity's own message, not the text of the underlying connection
		// error.
		assertEquals("网络连接错误", probe.failure);
	}
}
