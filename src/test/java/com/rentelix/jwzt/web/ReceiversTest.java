/*
 * Robolectric tests for two connectivity receivers and for the timed refresh of release data. The
 * network helper replaces the shadow ConnectivityManager's active network, or clears it, then
 * sends CONNECTIVITY_ACTION and drains the main looper, so the registered receivers have run
 * before each assertion. The first two tests check what each receiver writes to the application
 * and which toast it shows. The third test moves the main looper clock forward until the refresh
 * service is started, runs that service by hand, and checks that the newer release reaches the
 * about row. The stub ContentServer is shared, so the version row added by the third test is
 * removed in finally.
 */
package com.rentelix.jwzt.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.JiTingMainActivity;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.receiver.MyNetReceiver;
import com.rentelix.jwzt.request.interfaces.NetWorkListenerInterface;
import com.rentelix.jwzt.service.RefreshNewDataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.ContentServer;

/** 网络变化的两个接收者，定时刷新新数据的广播和服务 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

	/**
	 * The tests cast this to FMApplication, so the test application must be that class.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** Changes the host's network and sends its connectivity broadcast. */
	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type gives a null active network, which these tests use to mean disconnected;
		// otherwise a connected, available NetworkInfo of that type with subtype 0 is installed.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// sendBroadcast only queues delivery on the main looper, so idling it runs the receivers
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mainScreenReceiverSetsTheNetTypeAndTellsTheListener() throws Exception {
		ContentServer.ensureStarted();
		// The main activity is set up before any broadcast; the MyNetReceiver made below is never
		// registered, yet heard is expected to change, so the listener set on it has to outlive
		// that instance.
		Robolectric.buildActivity(JiTingMainActivity.class).setup();
		// 99 is not one of the states checked here, so a later -1 or 0 shows that the listener
		// ran.
		final int[] heard = { 99 };
		new MyNetReceiver().setNetWorkListener(new NetWorkListenerInterface() {
			@Override
			public void isNetWork(int netState) {
				heard[0] = netState;
			}
		});
		((FMApplication) app).setPlayIsFlag(true);

		// No network: the expected net type is -1, the listener gets -1, the play flag set just
		// above is cleared, and the disconnect toast is shown.
		network(-1);
		assertEquals(-1, FMApplication.getNetType());
		assertEquals(-1, heard[0]);
		assertFalse(((FMApplication) app).isPlayIsFlag());
		assertEquals("网络已断开，请检查网络", ShadowToast.getTextOfLatestToast());

		// Mobile maps to net type 0, and the toast reports falling back from WiFi.
		network(ConnectivityManager.TYPE_MOBILE);
		assertEquals(0, FMApplication.getNetType());
		assertEquals(0, heard[0]);
		assertEquals("WiFi已断开，正在使用移动网络", ShadowToast.getTextOfLatestToast());

		// WiFi maps to net type 1; heard is not checked for this case.
		network(ConnectivityManager.TYPE_WIFI);
		assertEquals(1, FMApplication.getNetType());
		assertEquals("已连接到WiFi网络", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void uploadReceiverOnlyTellsTheNewNetwork() {
		// The upload receiver is registered by hand with a connectivity filter, and only its
		// toasts are checked.
		app.registerReceiver(new com.rentelix.jwzt.upload.MyNetReceiver(),
				new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		network(ConnectivityManager.TYPE_WIFI);
		assertEquals("已切换到无线网络", ShadowToast.getTextOfLatestToast());
		network(-1);
		assertEquals("网络已断开，请检查网络", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theAppStartsTheRefreshWhichKeepsTheServersNewReleaseForTheAboutDot() throws Exception {
		ContentServer server = ContentServer.ensureStarted();
		JiTingMainActivity main = Robolectric.buildActivity(JiTingMainActivity.class).setup().get();
		// Waits for the first release data, verCode 1, which the stub server returns before the
		// newer row exists.
		waitForVersion("1");
		JSONObject newer = new JSONObject();
		newer.put("terminalType", "android");
		newer.put("verCode", "2");
		// Adds a newer Android release to the server, so the next refresh should bring verCode 2.
		server.kind("versions").add(newer);
		try {
			// Drops the services started during setup, so the next one found comes from the timer.
			shadowOf(app).clearStartedServices();
			// Four minutes of looper time start nothing and one more minute starts the service, so
			// the refresh is expected between 4 and 5 minutes after setup.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
			assertEquals(null, shadowOf(app).getNextStartedService());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
			Intent started = shadowOf(app).getNextStartedService();
			assertEquals(RefreshNewDataService.class.getName(), started.getComponent().getClassName());
			// A started service is not run by itself here; the controller creates it and calls
			// onStartCommand with flags 0 and start id 1.
			ServiceController<RefreshNewDataService> c = Robolectric.buildService(RefreshNewDataService.class, started)
					.create().startCommand(0, 1);
			waitForVersion("2");
			// Once it has stored the new version, the service is expected to stop itself.
			assertTrue(shadowOf(c.get()).isStoppedBySelf());
			main.findViewById(R.id.rb_mine).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			ViewGroup about = (ViewGroup) main.findViewById(R.id.csav_about_us);
			// The dot is the last child of the about row and is visible only once the Mine tab has
			// been opened with a newer release known.
			View dot = about.getChildAt(about.getChildCount() - 1);
			assertEquals(View.VISIBLE, dot.getVisibility());
		} finally {
			// Restores the shared server data even if an assertion above fails.
			server.kind("versions").remove(newer);
		}
	}

	private void waitForVersion(String verCode) throws InterruptedException {
		FMApplication a = (FMApplication) app;
		// Polls up to 300 times at 50 ms each, about 15 s, idling the main looper so callbacks
		// posted from network threads run; if no version ever arrives, the assert below throws
		// NullPointerException.
		for (int i = 0; i < 300 && (a.getVersion() == null || !verCode.equals(a.getVersion().getVerCode())); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(verCode, a.getVersion().getVerCode());
	}
}
