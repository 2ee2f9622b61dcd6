package com.rentelix.jwzt.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.JiFenShangChengActivity;
import com.rentelix.jwzt.activity.SystemSettingActivity;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.request.XRequest;
import com.rentelix.jwzt.request.cache.RequestCacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.ContentServer;

/** 系统设置（缓存、开关、版权声明），从“我的”打开 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private JSONObject webviews;

	@Before
	public void setUp() throws Exception {
		// The first webviews row whose terminalType is android.
		webviews = ContentServer.ensureStarted().first("webviews", "terminalType", "android");
	}

	/** 让主线程跑，直到网络的回答到了（最多约15秒） */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Checks the condition, sleeping 25 ms and draining the main looper between checks until a
		// 15 s deadline; the last assert fails if the condition never became true.
		for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** 我的 → 系统设置 */
	private SystemSettingActivity openSettings() {
		Intent intent = new Intent(app, SystemSettingActivity.class);
		intent.putExtra("url", webviews.getString("copyright"));
		return Robolectric.buildActivity(SystemSettingActivity.class, intent).setup().get();
	}

	@Test
	public void clearingTheCacheEmptiesIt() {
		// Initialises the request layer so the cache manager exists before anything is written to
		// it.
		XRequest.initXRequest(app);
		// new char[3000] holds 3000 NUL characters that become 3000 'x' characters, enough for the
		// size to be shown in KB.
		RequestCacheManager.getInstance().putDataToDiskCache("settings-test", new String(new char[3000]).replace('\0', 'x'));
		SystemSettingActivity a = openSettings();
		TextView size = (TextView) a.findViewById(R.id.tv_cache_size);
		// The label shows exactly what getCacheSize returns.
		assertEquals(a.getCacheSize(), size.getText().toString());
		assertTrue(size.getText().toString().endsWith("KB"));

		a.findViewById(R.id.cstv_clear).performClick();
		assertEquals("清理中", ShadowToast.getTextOfLatestToast());
		// A start toast appears at once and a done toast after 2 s of looper time; after that the
		// label is empty and the disk cache size is 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
		assertEquals("", size.getText().toString());
		assertEquals(0, RequestCacheManager.getInstance().getAllDiskCacheSize());

		// With nothing left to clear, a second click only shows the already-clean toast.
		a.findViewById(R.id.cstv_clear).performClick();
		assertEquals("内存很干净，不需要清理", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSwitchValueIsKeptAndReadByThePlayers() {
		SystemSettingActivity a = openSettings();
		// Allow-play starts off, and one click makes the static getter return true.
		assertFalse(FMApplication.getAllowPlay());
		a.findViewById(R.id.switch_allowPlay).performClick();
		assertTrue(FMApplication.getAllowPlay());
		// 推送默认开着，点一下关掉
		a.findViewById(R.id.switch_allowTuiSong).performClick();
		// The push switch is stored in the allowTuiSong preferences under isAllowTuiSong; reading
		// with default true means the assert passes only if false was actually written.
		assertFalse(app.getSharedPreferences("allowTuiSong", 0).getBoolean("isAllowTuiSong", true));
	}

	@Test
	public void copyrightRowOpensItsPage() {
		SystemSettingActivity a = openSettings();
		a.findViewById(R.id.banquanshengming).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(JiFenShangChengActivity.class.getName(), next.getComponent().getClassName());
		JiFenShangChengActivity page = Robolectric.buildActivity(JiFenShangChengActivity.class, next).setup().get();
		assertEquals("版权声明", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
		assertEquals(webviews.getString("copyright"),
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
