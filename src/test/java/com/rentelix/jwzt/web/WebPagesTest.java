/*
 * Robolectric tests for the H5 page activity and its JavaScript bridge, the external-link page,
 * and the share popup. openRating builds SignH5Activity with the rating address taken from the
 * stub server's Android version row. callHandler plays the part of a page script by calling the
 * bridge object's private send method with a handler message, and the tests then wait for the
 * screen or view that the handler brings up. shareTo opens the share popup and picks a platform;
 * pickTarget then completes the system chooser that sharing starts by firing its result sender.
 * tearDown clears any user that a test signed in.
 */
package com.rentelix.jwzt.web;

import static com.rentelix.jwzt.web.SettingsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.DemandDetailActivity;
import com.rentelix.jwzt.activity.ShowWebView;
import com.rentelix.jwzt.activity.SignH5Activity;
import com.rentelix.jwzt.activity.WaiLianActivity;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.CreditRuleBean;
import com.rentelix.jwzt.bean.FindListBean;
import com.rentelix.jwzt.bean.LoginResultBean;
import com.rentelix.jwzt.dbuntils.CreditRuleDBuser;
import com.rentelix.jwzt.untils.DeviceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import stubserver.ContentServer;

/** H5页（网页调用应用的桥）、外链页、分享框 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private String rateUrl;

	@Before
	public void setUp() throws Exception {
		// shopUrl of the first Android row in the server's versions.
		rateUrl = ContentServer.ensureStarted().where("versions", "terminalType", "android").get(0).getString("shopUrl");
	}

	@After
	public void tearDown() {
		((FMApplication) app).setLoginResultBean(null);
		((FMApplication) app).setLoginFlag(false);
	}

	/** 关于我们 → 给我评分 */
	private SignH5Activity openRating() {
		Intent intent = new Intent(app, SignH5Activity.class);
		intent.putExtra("url", rateUrl);
		intent.putExtra("title", "给我评分");
		return Robolectric.buildActivity(SignH5Activity.class, intent).setup().get();
	}

	/** 网页里的 WebViewJavascriptBridge.callHandler(name, data) 经桥的 JavaScript 接口送到应用 */
	private static void callHandler(SignH5Activity page, String name, String data) throws Exception {
		ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webview));
		// Robolectric's WebView shadow keeps the objects added with addJavascriptInterface, and
		// the bridge adds one named WVJBInterface.
		Object bridge = web.getJavascriptInterface("WVJBInterface");
		// getDeclaredMethod finds send only if it is declared on the bridge's own class;
		// setAccessible allows the call even when send is not public.
		Method send = bridge.getClass().getDeclaredMethod("send", String.class);
		send.setAccessible(true);
		// The message is joined as text, so data must already be valid JSON (an object or a quoted
		// string) and name must need no escaping.
		send.invoke(bridge, "{\"handlerName\":\"" + name + "\",\"data\":" + data + "}");
	}

	@Test
	public void bridgeCallsOpenTheirScreens() throws Exception {
		final SignH5Activity page = openRating();
		// With no user set, the page loads rateUrl unchanged; the next test shows ids appended
		// once a user is set.
		assertEquals(rateUrl, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

		// Type 10 with an address opens that address in ShowWebView.
		callHandler(page, "toDealType", "{\"ID\":\"\",\"type\":\"10\",\"urls\":\"http://weibo.com/u/971\"}");
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(ShowWebView.class.getName(), next.getComponent().getClassName());
		assertEquals("http://weibo.com/u/971", next.getStringExtra("url"));

		// Type 3 with ID 611 opens the detail screen, carrying the FindListBean whose name comes
		// from the stub server.
		callHandler(page, "toDealType", "{\"ID\":\"611\",\"type\":\"3\",\"urls\":\"\"}");
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		next = shadowOf(page).getNextStartedActivity();
		assertEquals(DemandDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("971电台", ((FindListBean) next.getSerializableExtra("findbean")).getName());

		callHandler(page, "ErrorFriend", "\"\"");
		// ErrorFriend makes the reload layout visible.
		waitFor(() -> page.findViewById(R.id.rl_reload).getVisibility() == View.VISIBLE);
	}

	@Test
	public void onlyTheAppsOwnPagesGetTheDeviceAndUserIds() throws Exception {
		LoginResultBean user = new LoginResultBean();
		user.setUserID("1001");
		((FMApplication) app).setLoginResultBean(user);
		final SignH5Activity page = openRating();
		String own = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		// On the app's own page, the device UUID is appended as IMEI and the user id 1001 as
		// userId.
		assertTrue(own.startsWith(rateUrl + "&IMEI=" + DeviceUtils.getDeviceUUID(app)));
		assertTrue(own.endsWith("&userId=1001"));
		// a page asks to open an outside address in a new H5 page
		callHandler(page, "toDealType", "{\"ID\":\"\",\"type\":\"10\",\"urls\":\"http://example.org/vote?id=7\"}");
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		// The started intent is replayed into a second page, which loads the outside address with
		// nothing appended.
		SignH5Activity outside = Robolectric.buildActivity(SignH5Activity.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		assertEquals("http://example.org/vote?id=7",
				shadowOf((WebView) outside.findViewById(R.id.webview)).getLastLoadedUrl());
		// the bridge goes into the app's own page only, and the outside page's calls are not handled
		for (SignH5Activity each : new SignH5Activity[] { page, outside }) {
			WebView web = (WebView) each.findViewById(R.id.webview);
			// Shadow WebViews load nothing, so onPageFinished is called by hand; JavaScript is
			// expected to be evaluated on the own page only.
			shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
			assertEquals(each == page, shadowOf(web).getLastEvaluatedJavascript() != null);
		}
		// A bridge call from the outside page leaves its reload layout hidden.
		callHandler(outside, "ErrorFriend", "\"\"");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(outside.findViewById(R.id.rl_reload).getVisibility() != View.VISIBLE);
	}

	@Test
	public void aStationCallWithoutItsFrequencyIdLeavesThePageAsItIs() throws Exception {
		final SignH5Activity page = openRating();
		// Type 1 with ID 200 and no further id: the page neither finishes nor starts another
		// screen.
		callHandler(page, "toDealType", "{\"ID\":\"200\",\"type\":\"1\",\"urls\":\"\"}");
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(page.isFinishing());
		assertEquals(null, shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void backStepsBackInTheWebHistoryFirst() {
		SignH5Activity page = openRating();
		ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webview));
		// With history, one back press steps the WebView back once and keeps the page; without
		// history, a back press finishes it.
		web.setCanGoBack(true);
		page.onBackPressed();
		assertEquals(1, web.getGoBackInvocations());
		assertFalse(page.isFinishing());
		web.setCanGoBack(false);
		page.onBackPressed();
		assertTrue(page.isFinishing());
	}

	@Test
	public void externalLinkOpensInTheX5View() {
		Intent intent = new Intent(app, WaiLianActivity.class);
		intent.putExtra("url", "http://www.media-portal.example:88/files/news_service.html");
		intent.putExtra("title", "城市服务报名");
		WaiLianActivity page = Robolectric.buildActivity(WaiLianActivity.class, intent).setup().get();
		// In WaiLianActivity the webview id belongs to a container, and its first child is the
		// WebView that loads the url.
		WebView inner = (WebView) ((ViewGroup) page.findViewById(R.id.webview)).getChildAt(0);
		assertEquals("http://www.media-portal.example:88/files/news_service.html", shadowOf(inner).getLastLoadedUrl());
		shadowOf(inner).setCanGoBack(true);
		page.onBackPressed();
		assertEquals(1, shadowOf(inner).getGoBackInvocations());
		shadowOf(inner).setCanGoBack(false);
		page.onBackPressed();
		assertTrue(page.isFinishing());
	}

	/** 点分享图标弹出分享框，点第 position 个平台 */
	private static void shareTo(SignH5Activity page, int position) {
		page.findViewById(R.id.iv_share).performClick();
		// The popup is not reachable from the page, so it is taken from the application shadow's
		// latest popup window.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		GridView grid = (GridView) pop.getContentView().findViewById(R.id.share_gridview);
		assertEquals(4, grid.getAdapter().getCount());
		// The position is passed as both the position and the id of the click; the popup is
		// expected to close afterwards.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		assertFalse(pop.isShowing());
	}

	/** 分享面板选了一个应用：ShareAction 通过它交回结果 */
	private static void pickTarget(SignH5Activity page) throws Exception {
		Intent chooser = shadowOf(page).getNextStartedActivity();
		// Sharing is expected to start a chooser that wraps a send intent whose text contains the
		// page's url.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(page.getIntent().getStringExtra("url")));
		// Android 15, the SDK the tests run on, keeps the sender under this key
		IntentSender chosen = chooser.getParcelableExtra("android.intent.extra.CHOOSER_RESULT_INTENT_SENDER");
		// Firing the chooser's result sender with an empty intent acts as the user's pick, which
		// is what the share listener waits for.
		chosen.sendIntent(page, 0, new Intent(), null, null);
	}

	@Test
	public void sharingReachesTheListenerAndGivesTheSharePoints() throws Exception {
		LoginResultBean user = new LoginResultBean();
		user.setUserID("1001");
		user.setPoint("250");
		((FMApplication) app).setLoginResultBean(user);
		((FMApplication) app).setLoginFlag(true);
		// The firstShare rule grants 5 points at most once (maxTime 1) and is not yet done.
		CreditRuleBean rule = new CreditRuleBean();
		rule.setRuleId("5");
		rule.setAction("firstShare");
		rule.setRewardType("1");
		rule.setRewardNum("5");
		rule.setMaxTime("1");
		rule.setDone("0");
		rule.setAlreadyDone("0");
		new CreditRuleDBuser(app).add(rule);

		SignH5Activity page = openRating();
		shareTo(page, 0);
		// The points are added when the platform is picked, before the share completes: 250 + 5 =
		// 255, shown as +5 in a custom toast view.
		assertEquals("255", user.getPoint());
		waitFor(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null);
		assertEquals("+5", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_jifen))
				.getText().toString());
		pickTarget(page);
		// The success toast appears only after the chooser's result sender fires.
		waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		// 首次分享只有一次
		shareTo(page, 1);
		// The second share leaves 255, because the rule allows only one reward.
		assertEquals("255", user.getPoint());
	}

	@Test
	public void sinaShareLetsTheUserEditTheTextFirst() throws Exception {
		SignH5Activity page = openRating();
		// Position 3 first opens an edit dialog prefilled with the page title and rateUrl in a
		// fixed sentence; submitting it closes the dialog, and then the chooser follows as for the
		// other platforms.
		shareTo(page, 3);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("给我评分，点击" + rateUrl + "发现更多！",
				((EditText) dialog.findViewById(R.id.et_content)).getText().toString());
		dialog.findViewById(R.id.pinglun_tijiao).performClick();
		assertFalse(dialog.isShowing());
		pickTarget(page);
		waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
	}
}
