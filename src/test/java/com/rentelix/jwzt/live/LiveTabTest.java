/*
 * Tests the main screen's 直播 tab: which pages it builds from the server's station records, a
 * channel's LivePlayChildActivity playing its stream and today's programmes, and the
 * JieMuDanActivity guide returning a replay address. zhiboTab and page are the shared path: the
 * first switches the main screen to 直播 and waits for its nav buttons, the second waits until a
 * pager has created the fragment at a position and returns its list. Streams are checked through
 * LiveScreens.lastPlayed, which reads the sources recorded since setUp called recordPlayers. A
 * player is expected to receive the stream address with the suffix from uuid appended.
 */
package com.rentelix.jwzt.live;

import static com.rentelix.jwzt.live.LiveScreens.count;
import static com.rentelix.jwzt.live.LiveScreens.lastPlayed;
import static com.rentelix.jwzt.live.LiveScreens.row;
import static com.rentelix.jwzt.live.LiveScreens.started;
import static com.rentelix.jwzt.live.LiveScreens.tap;
import static com.rentelix.jwzt.live.LiveScreens.texts;
import static com.rentelix.jwzt.live.LiveScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.JiTingMainActivity;
import com.rentelix.jwzt.activity.JieMuDanActivity;
import com.rentelix.jwzt.activity.LivePlayChildActivity;
import com.rentelix.jwzt.activity.PingLunActivity;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.untils.DeviceUtils;
import com.rentelix.jwzt.zhibodunbean.ChannelBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

import stubserver.ContentServer;

/** The 直播 tab from the main screen: its pages, a channel's player and its programme guide. */
@RunWith(RobolectricTestRunner.class)
public class LiveTabTest {

	/**
	 * The prefix of the file addresses the server hands out; expected streams are written as F
	 * plus the file name and query.
	 */
	private static final String F = "http://www.media-portal.example:88/files/";
	private Application app;
	private ContentServer server;

	@Before
	public void setUp() throws Exception {
		server = ContentServer.ensureStarted();
		app = RuntimeEnvironment.getApplication();
		// Set before any screen is built, so every test starts with the same network type.
		FMApplication.setNetType(1);
		LiveScreens.recordPlayers();
	}

	/** The main screen switched to 直播, as the recommend page's 看电视 does. */
	private JiTingMainActivity zhiboTab() throws Exception {
		final JiTingMainActivity main = Robolectric.buildActivity(JiTingMainActivity.class).setup().get();
		main.toSetGroderZhibo();
		// The nav buttons are created from the server's columns, so a child count above zero means
		// that answer has arrived.
		waitFor(() -> main.findViewById(R.id.rg_nav_contentss) != null
				&& ((ViewGroup) main.findViewById(R.id.rg_nav_contentss)).getChildCount() > 0);
		return main;
	}

	/** A list on the page that a pager shows at position. */
	private ListView page(final FragmentActivity a, int pagerId, int position, final int listId) throws Exception {
		// The fragment and its view can appear only after a later looper pass, so both are polled
		// before the list is read.
		final String tag = "android:switcher:" + pagerId + ":" + position;
		waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& a.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
		return (ListView) a.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(listId);
	}

	private static String uuid() {
		// For example, F + "live_channel.wav?channelID=1001" + uuid() yields that address followed
		// by ?BVUUID=a- and the device UUID, exactly as the player is expected to receive it.
		return "?BVUUID=a-" + DeviceUtils.getDeviceUUID(RuntimeEnvironment.getApplication());
	}

	@Test
	public void tabShowsItsPagesFromTheServersColumns() throws Exception {
		JiTingMainActivity main = zhiboTab();
		assertEquals(Arrays.asList("直播敦煌", "卫视直播", "互动直播"), texts(main.findViewById(R.id.rg_nav_contentss)));
		final ListView dunhuang = page(main, R.id.mViewPager_1ss, 0, R.id.lv_findlist);
		final ListView weishi = page(main, R.id.mViewPager_1ss, 1, R.id.lv_findlist);
		final ListView lives = page(main, R.id.mViewPager_1ss, 2, R.id.lv);
		waitFor(() -> count(dunhuang) == 3 && count(weishi) == 2 && count(lives) == 3);
		assertEquals(Arrays.asList("敦煌综合"), row(dunhuang, 0));
		assertEquals(Arrays.asList("甘肃卫视"), row(weishi, 0));
	}

	@Test
	public void aHiddenSecondColumnLeavesTwoTabs() throws Exception {
		// With ifShow set to 0, station 393 (卫视直播) gets no tab, and 互动直播 moves up to pager
		// position 1.
		server.first("stations", "id", "393").put("ifShow", "0");
		try {
			JiTingMainActivity main = zhiboTab();
			assertEquals(Arrays.asList("直播敦煌", "互动直播"), texts(main.findViewById(R.id.rg_nav_contentss)));
			final ListView lives = page(main, R.id.mViewPager_1ss, 1, R.id.lv);
			waitFor(() -> count(lives) == 3);
		} finally {
			// Restores the record so other tests see all three tabs.
			server.first("stations", "id", "393").put("ifShow", "1");
		}
	}

	@Test
	public void aThirdColumnKeepsTheThreeTabs() throws Exception {
		// An added, visible station record 第三栏目 gets no tab; the nav still shows the same three.
		server.kind("stations").add(new com.alibaba.fastjson.JSONObject().fluentPut("id", "400").fluentPut("name", "第三栏目")
				.fluentPut("type", "tv").fluentPut("ifShow", "1"));
		try {
			JiTingMainActivity main = zhiboTab();
			assertEquals(Arrays.asList("直播敦煌", "卫视直播", "互动直播"), texts(main.findViewById(R.id.rg_nav_contentss)));
		} finally {
			// Removal is by index, so the data is restored only if the added record sits at index
			// 2.
			server.kind("stations").remove(2);
		}
	}

	/** Taps 敦煌综合 on the 直播敦煌 page and opens the player it starts. */
	private LivePlayChildActivity openChannel() throws Exception {
		JiTingMainActivity main = zhiboTab();
		final ListView dunhuang = page(main, R.id.mViewPager_1ss, 0, R.id.lv_findlist);
		waitFor(() -> count(dunhuang) == 3);
		tap(dunhuang, 0);
		Intent i = started(main);
		assertEquals(LivePlayChildActivity.class.getName(), i.getComponent().getClassName());
		// The channel bean carries its HLS address, which the player must play with the uuid
		// suffix added.
		assertEquals(F + "live_channel.wav?channelID=1001", ((ChannelBean) i.getSerializableExtra("bean")).getAddressHLSURL());
		return Robolectric.buildActivity(LivePlayChildActivity.class, i).setup().get();
	}

	@Test
	public void aChannelPlaysItsStreamListsTodayPlaysARecordingAndOpensComments() throws Exception {
		// Programmes come in three-hour slots, 8 per day; at 14:xx this gives 4, so row 4 should
		// be 直播中, but if the hour passes 15:00 during the test, now becomes 5 while the answer
		// still marked row 4, so either row may hold it.
		int before = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) / 3;
		LivePlayChildActivity p = openChannel();
		assertTrue(lastPlayed(F + "live_channel.wav?channelID=1001" + uuid()));
		final ListView programmes = (ListView) p.findViewById(R.id.listlv_directory_list);
		// 8 rows are one day of three-hour slots.
		waitFor(() -> count(programmes) == 8);
		int now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) / 3;
		// 节目三小时一档：答复在换档之前算的，直播中的是前一档
		assertTrue("直播中".equals(row(programmes, now).get(2)) || "直播中".equals(row(programmes, before).get(2)));
		// Tapping row 0 replays that slot; its address ends in n=0 and gets the same uuid suffix.
		tap(programmes, 0);
		assertTrue(lastPlayed(F + "live_replay.wav?channelId=1001&n=0" + uuid()));
		p.findViewById(R.id.live_pinglun).performClick();
		Intent comment = shadowOf(p).getNextStartedActivity();
		assertEquals(PingLunActivity.class.getName(), comment.getComponent().getClassName());
		// The comment screen receives the channel id, 1001, as its newsid.
		assertEquals("1001", comment.getStringExtra("newsid"));
	}

	@Test
	public void theGuideListsADaysProgrammesAndReturnsThePick() throws Exception {
		LivePlayChildActivity p = openChannel();
		p.findViewById(R.id.live_jiemudan).performClick();
		ShadowActivity.IntentForResult r = shadowOf(p).getNextStartedActivityForResult();
		// The guide is opened for a result under request code 101, and that result later goes back
		// to the player.
		assertEquals(101, r.requestCode);
		JieMuDanActivity g = Robolectric.buildActivity(JieMuDanActivity.class, r.intent).setup().get();
		ViewGroup days = (ViewGroup) g.findViewById(R.id.rg_days);
		// The day strip holds more texts than these; the three at indexes 2 to 4 are 昨天, 今天 and
		// 明天, and the pager's position 3 is today.
		assertEquals(Arrays.asList("昨天", "今天", "明天"), texts(days).subList(2, 5));
		final ListView today = page(g, R.id.vp_jiemudan, 3, R.id.list_jiemudan);
		waitFor(() -> count(today) == 8);
		// Tapping the current slot today only shows 正在直播, and the guide stays open.
		tap(today, Calendar.getInstance().get(Calendar.HOUR_OF_DAY) / 3);
		assertEquals("正在直播", ShadowToast.getTextOfLatestToast());
		assertFalse(g.isFinishing());
		// Child 2 of the strip is 昨天, which shows pager position 2.
		days.getChildAt(2).performClick();
		final ListView yesterday = page(g, R.id.vp_jiemudan, 2, R.id.list_jiemudan);
		waitFor(() -> count(yesterday) == 8);
		// Yesterday's slot 1 is already over, so its state reads 回看 and tapping it picks that
		// replay.
		assertEquals("回看", row(yesterday, 1).get(2));
		tap(yesterday, 1);
		assertTrue(g.isFinishing());
		Intent result = shadowOf(g).getResultIntent();
		// The result's playUrl has no uuid suffix; the player adds it once it receives the result.
		assertEquals(F + "live_replay.wav?channelId=1001&n=1", result.getStringExtra("playUrl"));
		// The guide's result is delivered to the player as an OK result for the original request,
		// and the idle lets the player start that stream before it is checked.
		shadowOf(p).receiveResult(r.intent, Activity.RESULT_OK, result);
		LiveScreens.idle(0);
		assertTrue(lastPlayed(F + "live_replay.wav?channelId=1001&n=1" + uuid()));
	}
}
