/*
 * Checks the About screen against the stub server. Each test opens the screen with the about and
 * help URLs from the android webviews record, then waits until its version answer has arrived.
 * Tests add a newer android version record when they need one and remove it in tearDown, because
 * the server and its records are shared across tests. From there they follow the version check to
 * its toast or update popup, the download to an install intent, the missing-storage failure, the
 * forced-update exit, and the rating, help and icon actions.
 */
package com.rentelix.jwzt.web;

import static com.rentelix.jwzt.web.SettingsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.AboutUsAtivity;
import com.rentelix.jwzt.activity.JiFenShangChengActivity;
import com.rentelix.jwzt.activity.SignH5Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import stubserver.ContentServer;

/** 关于我们（版本检查与更新、评分、帮助），从“我的”打开 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ContentServer server;
	private JSONObject webviews;
	/**
	 * The version record added by releaseNewer; it stays null when a test adds none, so tearDown
	 * then leaves the server alone.
	 */
	private JSONObject newer;

	@Before
	public void setUp() throws Exception {
		server = ContentServer.ensureStarted();
		webviews = server.first("webviews", "terminalType", "android");
	}

	@After
	public void tearDown() {
		if (newer != null) {
			server.kind("versions").remove(newer);
		}
	}

	/** 我的 → 关于我们，等版本信息到了 */
	private AboutUsAtivity openAbout() throws Exception {
		Intent intent = new Intent(app, AboutUsAtivity.class);
		intent.putExtra("url", webviews.getString("about"));
		intent.putExtra("urlhelp", webviews.getString("help"));
		final AboutUsAtivity a = Robolectric.buildActivity(AboutUsAtivity.class, intent).setup().get();
		// versionbean is private. The screen counts as ready once it is set, which waitFor polls
		// for through reflection.
		final Field f = AboutUsAtivity.class.getDeclaredField("versionbean");
		f.setAccessible(true);
		waitFor(() -> {
			try {
				return f.get(a) != null;
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		});
		return a;
	}

	private void releaseNewer(String updateType) {
		newer = new JSONObject();
		newer.put("terminalType", "android");
		newer.put("verCode", "2");
		newer.put("verName", "2.0");
		newer.put("updateType", updateType);
		// The apk path and rating URL point at files the stub server serves; the popup text
		// checked later begins with 最新版本号：2.
		newer.put("path", "http://www.media-portal.example:88/files/jiting.apk");
		newer.put("shopUrl", "http://www.media-portal.example:88/files/rate.html?from=app");
		server.kind("versions").add(newer);
	}

	@Test
	public void sameVersionIsTheLatest() throws Exception {
		openAbout().findViewById(R.id.csav_version_info).performClick();
		assertEquals("目前已经是最新版本了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNewerVersionOffersTheUpdateAndInstallsTheDownload() throws Exception {
		releaseNewer("0");
		// Mounted storage lets the apk be saved; the storage test sets it to removed to reach the
		// failure path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final AboutUsAtivity a = openAbout();
		a.findViewById(R.id.csav_version_info).performClick();
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		assertTrue(((TextView) pop.getContentView().findViewById(R.id.ftv_version_content)).getText().toString()
				.startsWith("最新版本号：2"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.viewMask).getVisibility());

		pop.getContentView().findViewById(R.id.ftv_update).performClick();
		// Update shows a progress dialog while downloading, and the activity finishes once the
		// install intent has been started.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		waitFor(() -> a.isFinishing());
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent must point to a saved copy with the same length as the stub apk.
		assertTrue(Files.readAllBytes(new File(install.getData().getPath()).toPath()).length
				== new File("stubs/server/files/jiting.apk").length());
	}

	@Test
	public void anUpdateWithoutStorageClosesItsProgressAndSaysSo() throws Exception {
		releaseNewer("0");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		AboutUsAtivity a = openAbout();
		a.findViewById(R.id.csav_version_info).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ftv_update).performClick();
		final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Both conditions are required, the dialog closed and the toast shown, and the activity
		// stays open afterwards.
		waitFor(() -> !progress.isShowing() && "获取最新apk失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
	}

	@Test
	public void aForcedUpdateCannotBeCancelledWithoutLeavingTheApp() throws Exception {
		// With updateType "1", the popup's cancel finishes the activity and kills the app process,
		// which ShadowProcess records.
		releaseNewer("1");
		AboutUsAtivity a = openAbout();
		a.findViewById(R.id.csav_version_info).performClick();
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.ftv_cancel).performClick();
		assertTrue(a.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void ratingHelpAndTheAppIconOpenTheirPages() throws Exception {
		AboutUsAtivity a = openAbout();
		a.findViewById(R.id.csav_comment).performClick();
		Intent rate = shadowOf(a).getNextStartedActivity();
		assertEquals(SignH5Activity.class.getName(), rate.getComponent().getClassName());
		// No newer record is added here, so the first android version record supplies the rating
		// URL.
		assertEquals(server.where("versions", "terminalType", "android").get(0).getString("shopUrl"),
				rate.getStringExtra("url"));
		a.findViewById(R.id.support).performClick();
		Intent help = shadowOf(a).getNextStartedActivity();
		assertEquals(JiFenShangChengActivity.class.getName(), help.getComponent().getClassName());
		assertEquals(webviews.getString("help"), help.getStringExtra("url"));
		assertEquals("使用帮助", help.getStringExtra("title"));
		// The app icon opens a second popup that shows the version text.
		a.findViewById(R.id.iv_app).performClick();
		PopupWindow about = shadowOf(app).getLatestPopupWindow();
		assertTrue(about.isShowing());
		assertEquals("版本 v1.0", ((TextView) about.getContentView().findViewById(R.id.ftv_about_version)).getText()
				.toString());
	}
}
