/*
 * Exercises the list and link screens reached from 我的: messages, favourites, reading history,
 * feedback, the grid cells and rows, and the credit web page with its JavaScript bridge. It reuses
 * MineAccountTest's static helpers for signing in, clicking, waiting and following started
 * intents. Before each test the local history and favourite tables are emptied, because the app's
 * database helper keeps rows between tests. Tests then seed those tables through the same helper
 * classes the screens read. Server-backed values are compared with records fetched from
 * ContentServer.
 */
package com.rentelix.jwzt.mine;

import static com.rentelix.jwzt.mine.MineAccountTest.app;
import static com.rentelix.jwzt.mine.MineAccountTest.click;
import static com.rentelix.jwzt.mine.MineAccountTest.login;
import static com.rentelix.jwzt.mine.MineAccountTest.next;
import static com.rentelix.jwzt.mine.MineAccountTest.openMine;
import static com.rentelix.jwzt.mine.MineAccountTest.page;
import static com.rentelix.jwzt.mine.MineAccountTest.text;
import static com.rentelix.jwzt.mine.MineAccountTest.toasted;
import static com.rentelix.jwzt.mine.MineAccountTest.type;
import static com.rentelix.jwzt.mine.MineAccountTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.AboutUsAtivity;
import com.rentelix.jwzt.activity.BianMinFuWuActivity;
import com.rentelix.jwzt.activity.BrowseHistoryActivity;
import com.rentelix.jwzt.activity.CreditActivity;
import com.rentelix.jwzt.activity.DownLoadActivity;
import com.rentelix.jwzt.activity.FavoriteActivity;
import com.rentelix.jwzt.activity.FeedbackActivity;
import com.rentelix.jwzt.activity.JiTingMainActivity;
import com.rentelix.jwzt.activity.LoginActivity;
import com.rentelix.jwzt.activity.MessageActivity;
import com.rentelix.jwzt.activity.MessageBoardActivity;
import com.rentelix.jwzt.activity.RadioPlayActivity;
import com.rentelix.jwzt.activity.ShowNewsHasNodeidActivity;
import com.rentelix.jwzt.activity.SystemSettingActivity;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.FindDetailBean;
import com.rentelix.jwzt.bean.MainJsonBean;
import com.rentelix.jwzt.bean.RecommendBean;
import com.rentelix.jwzt.dbuntils.HostoryBeanBuser;
import com.rentelix.jwzt.dbuntils.LiulanLishiBuser;
import com.rentelix.jwzt.dbuntils.ShouCangLishiBuser;
import com.rentelix.jwzt.service.MediaPlayService;
import com.rentelix.jwzt.untils.DeviceUtils;
import com.rentelix.jwzt.upload.old.LEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.ContentServer;

/** 我的: messages, favourites, history, feedback, credit and the links, with the server stand-in answering. */
@RunWith(RobolectricTestRunner.class)
public class MineListsTest {

	/**
	 * An instance field, unlike MineAccountTest's static one, because only this class's own
	 * methods read it.
	 */
	private ContentServer server;

	@Before
	public void startServer() throws Exception {
		server = ContentServer.ensureStarted();
		// the local tables as on a fresh install (the app's database helper outlives a test)
		HostoryBeanBuser history = new HostoryBeanBuser(app());
		for (MainJsonBean read : history.getListall()) {
			history.detelFrom(read);
		}
		ShouCangLishiBuser articles = new ShouCangLishiBuser(app());
		for (RecommendBean article : articles.getListall()) {
			articles.detelFrom(article);
		}
		LiulanLishiBuser programmes = new LiulanLishiBuser(app());
		for (FindDetailBean programme : programmes.getFromShouCang()) {
			programmes.detelFrom(programme);
		}
	}

	/** Signs in as 听友小王 and opens 我的. */
	private JiTingMainActivity mineLoggedIn() {
		// Signs in as 13800138000 and waits for the flag, so 我的 opens already signed in.
		login("13800138000", "123456");
		waitFor(() -> app().isLoginFlag());
		return openMine();
	}

	private static void clickCell(JiTingMainActivity main, int position) {
		GridView gv = (GridView) main.findViewById(R.id.gv);
		// performItemClick needs a row view, and getView builds a fresh one from the adapter,
		// which is enough for the grid's listener; the idle then runs the click's queued work.
		gv.performItemClick(gv.getAdapter().getView(position, null, gv), position, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListView list(View root) {
		return (ListView) root.findViewById(R.id.lv_programlist);
	}

	@Test
	public void myAndSystemMessagesList() {
		JiTingMainActivity main = mineLoggedIn();
		click(main, R.id.csav_my_message);
		MessageActivity messages = next(main, MessageActivity.class);
		View mine = page(messages, 0);
		// Waits until the personal page has its two messages.
		waitFor(() -> list(mine).getAdapter() != null && list(mine).getAdapter().getCount() == 2);
		assertEquals("每天都听", text(list(mine).getAdapter().getView(0, null, list(mine)), R.id.tv_content));
		// tv_right switches the pager to its second page, the system messages.
		click(messages, R.id.tv_right);
		View system = page(messages, 1);
		// everyone's messages and 听友小王's own, newest first
		waitFor(() -> list(system).getAdapter() != null && list(system).getAdapter().getCount() == 4);
		View newest = list(system).getAdapter().getView(0, null, list(system));
		assertEquals("晒出你最喜欢的节目", text(newest, R.id.tv_time));
		// 发送时间显示为相对时间；早于几天前的只显示日期
		assertEquals("2024-05-05", text(newest, R.id.tv_username));
	}

	@Test
	public void favouriteArticleShowsAndOpens() {
		// Two favourite articles are stored before the screen opens; the list shows the
		// later-added 9002 at position 0.
		ShouCangLishiBuser favourites = new ShouCangLishiBuser(app());
		for (String id : new String[] { "9001", "9002" }) {
			RecommendBean bean = new RecommendBean();
			bean.setId(id);
			bean.setNode_id("600");
			bean.setTitle("收藏的文章" + id);
			bean.setNewsAttr("0");
			bean.setNewsType("0");
			favourites.add(bean);
		}
		JiTingMainActivity main = mineLoggedIn();
		// Cell 3 of the 我的 grid opens favourites.
		clickCell(main, 3);
		FavoriteActivity favourite = next(main, FavoriteActivity.class);
		ListView lv = list(page(favourite, 0));
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("收藏的文章9002", text(lv.getAdapter().getView(0, null, lv), R.id.title));
		// A null view is passed; the screen's item listener is expected to work from the position
		// alone.
		lv.performItemClick(null, 0, 0);
		Intent open = shadowOf(favourite).getNextStartedActivity();
		assertEquals(ShowNewsHasNodeidActivity.class.getName(), open.getComponent().getClassName());
		// The article screen receives the favourite's id as ids.
		assertEquals("9002", open.getStringExtra("ids"));
	}

	@Test
	public void favouriteProgrammePlaysAndIsCancelled() {
		FindDetailBean programme = new FindDetailBean();
		programme.setFileID("7001");
		programme.setName("敦煌夜话");
		programme.setPlayURL("http://app.fm.radio-station.example/files/radio_vod.wav");
		programme.setPubTime("2024-05-01 20:00:00");
		programme.setSelected(true);
		LiulanLishiBuser local = new LiulanLishiBuser(app());
		// The programme is stored in the local favourites table that page 1 of the favourites
		// screen reads.
		local.add(programme);
		FMApplication.setNetType(1);
		JiTingMainActivity main = mineLoggedIn();
		clickCell(main, 3);
		FavoriteActivity favourite = next(main, FavoriteActivity.class);
		// tv_right switches to page 1, the favourite programmes.
		click(favourite, R.id.tv_right);
		View page = page(favourite, 1);
		ListView lv = list(page);
		assertEquals("敦煌夜话", text(lv.getAdapter().getView(0, null, lv), R.id.tv_username));
		lv.performItemClick(null, 0, 0);
		// Tapping a programme starts MediaPlayService with Play_State play and opens
		// RadioPlayActivity.
		Intent play = shadowOf(app()).getNextStartedService();
		assertEquals(MediaPlayService.class.getName(), play.getComponent().getClassName());
		assertEquals("play", play.getStringExtra("Play_State"));
		assertEquals(RadioPlayActivity.class.getName(),
				shadowOf(favourite).getNextStartedActivity().getComponent().getClassName());
		// the heart cancels it on the server, then locally
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.iv2).performClick();
		waitFor(() -> toasted("取消收藏"));
		assertTrue(local.getFromShouCang().isEmpty());
	}

	@Test
	public void historyListsWhatWasReadAndOpensIt() {
		// an article read, opened as the news list opens it
		RecommendBean read = new RecommendBean();
		read.setId("5001");
		read.setNode_id("580");
		read.setNewsType("0");
		read.setNewsAttr("0");
		// Built with the same extras the news list sends, the article screen records the read in
		// the local history table; that happens asynchronously, hence the wait below.
		Robolectric.buildActivity(ShowNewsHasNodeidActivity.class,
				new Intent().putExtra("ids", "5001").putExtra("nodeid", "580").putExtra("bean", read)).setup();
		HostoryBeanBuser history = new HostoryBeanBuser(app());
		waitFor(() -> !history.getListall().isEmpty());
		JiTingMainActivity main = mineLoggedIn();
		// Cell 1 opens reading history when signed in.
		clickCell(main, 1);
		BrowseHistoryActivity browse = next(main, BrowseHistoryActivity.class);
		ListView lv = (ListView) browse.findViewById(R.id.lv);
		assertEquals(1, lv.getAdapter().getCount());
		// The row shows the name the server holds for article 5001.
		assertEquals(server.first("news", "id", "5001").getString("name"),
				text(lv.getAdapter().getView(0, null, lv), R.id.title));
		lv.performItemClick(null, 0, 0);
		Intent open = shadowOf(browse).getNextStartedActivity();
		assertEquals(ShowNewsHasNodeidActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("5001", open.getStringExtra("ids"));
	}

	@Test
	public void feedbackReachesTheServer() {
		// Feedback is tried as a guest, with no sign-in.
		JiTingMainActivity main = openMine();
		click(main, R.id.csav_yijianfankui);
		FeedbackActivity feedback = next(main, FeedbackActivity.class);
		// Empty content is refused by toast before any request.
		click(feedback, R.id.tv_edit);
		assertTrue(toasted("反馈内容不能为空！"));
		type(feedback, R.id.et_content, "希望增加更多戏曲节目");
		click(feedback, R.id.tv_edit);
		// The screen finishes once the send is accepted.
		waitFor(feedback::isFinishing);
		assertNotNull(server.first("feedbacks", "content", "希望增加更多戏曲节目"));
	}

	@Test
	public void rowsAndCellsOpenTheirScreens() throws Exception {
		JiTingMainActivity main = openMine();
		clickCell(main, 1);
		// As a guest, cell 1 opens the login screen with loginCode 2 instead of history.
		assertEquals(2, next(main, LoginActivity.class).getIntent().getIntExtra("loginCode", 0));
		// Replaces main with a new main screen opened after sign-in; the clicks below act on that
		// one.
		main = mineLoggedIn();
		clickCell(main, 0);
		assertEquals(BianMinFuWuActivity.class.getName(), started(main));
		clickCell(main, 2);
		assertEquals(LEditActivity.class.getName(), started(main));
		click(main, R.id.csav_my_download);
		assertEquals(DownLoadActivity.class.getName(), started(main));
		click(main, R.id.tv_credits);
		assertEquals(CreditActivity.class.getName(), started(main));
		// 关于我们 and 系统设置 get the links the server gives, from the network on a first run
		JSONObject links = server.kind("webviews").getJSONObject(0);
		Intent about = null;
		// bounded by real time: the answer comes on another thread
		for (long end = System.currentTimeMillis() + 15000;
				(about == null || about.getStringExtra("url") == null) && System.currentTimeMillis() < end;) {
			Thread.sleep(25);
			// With an always-true condition, waitFor only runs one 50 ms looper pass and returns.
			waitFor(() -> true);
			click(main, R.id.csav_about_us);
			about = shadowOf(main).getNextStartedActivity();
		}
		assertEquals(AboutUsAtivity.class.getName(), about.getComponent().getClassName());
		assertEquals(links.getString("about"), about.getStringExtra("url"));
		assertEquals(links.getString("help"), about.getStringExtra("urlhelp"));
		click(main, R.id.csav_setting);
		Intent setting = shadowOf(main).getNextStartedActivity();
		assertEquals(SystemSettingActivity.class.getName(), setting.getComponent().getClassName());
		assertEquals(links.getString("copyright"), setting.getStringExtra("url"));
	}

	private static String started(JiTingMainActivity main) {
		// Dequeues the next started intent, so each call reads a different launch.
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void aGuestsCreditPageIsAskedForWithTheDeviceId() throws Exception {
		// Without sign-in the credit page URL has an empty userId, and the device UUID is passed
		// as IMEI.
		JiTingMainActivity main = openMine();
		click(main, R.id.tv_credits);
		CreditActivity credit = next(main, CreditActivity.class);
		String page = shadowOf((WebView) credit.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals("http://wei.fm.radio-station.example:81/bvRadioBBS//credit/v_info.jspx?userId=&IMEI="
				+ DeviceUtils.getDeviceUUID(app()), page);
		// Fetches the URL over HTTP from the running server; the guest version of the page asks
		// the user to sign in.
		String html = new String(new java.net.URL(page).openStream().readAllBytes(), "UTF-8");
		assertTrue(html.contains("请先登录"));
	}

	@Test
	public void creditPageAndItsBridge() throws Exception {
		JiTingMainActivity main = mineLoggedIn();
		// The rank text also opens the credit screen.
		click(main, R.id.rank);
		CreditActivity credit = next(main, CreditActivity.class);
		WebView webview = (WebView) credit.findViewById(R.id.webview);
		String page = shadowOf(webview).getLastLoadedUrl();
		// Signed in, the URL carries userId=1001 and no IMEI.
		assertEquals("http://wei.fm.radio-station.example:81/bvRadioBBS//credit/v_info.jspx?userId=1001", page);
		String html = new String(new java.net.URL(page).openStream().readAllBytes(), "UTF-8");
		// The page shows the points stored on the server for user 1001.
		assertTrue(html.contains("我的积分：" + server.first("users", "userID", "1001").getString("point")));
		// the page's buttons call the bridge as its script does
		Object bridge = shadowOf(webview).getJavascriptInterface("WVJBInterface");
		java.lang.reflect.Method send = bridge.getClass().getMethod("send", String.class);
		send.setAccessible(true);
		// A sendMessage call with data 1001 opens the message board.
		send.invoke(bridge, "{\"handlerName\":\"sendMessage\",\"data\":\"1001\"}");
		shadowOf(Looper.getMainLooper()).idle();
		MessageBoardActivity board = next(credit, MessageBoardActivity.class);
		type(board, R.id.et_input, "积分怎么兑换礼品？");
		click(board, R.id.tv_send);
		waitFor(() -> toasted("留言成功"));
		ListView lv = (ListView) board.findViewById(R.id.lv);
		// After the post succeeds, the board's list reloads with at least one message.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		// The ToastMessage handler takes URL-encoded JSON data; the checks below show that it
		// shows the toast and starts LoginActivity.
		send.invoke(bridge, "{\"handlerName\":\"ToastMessage\",\"data\":\"%7B%22msg%22%3A%22%E8%AF%B7%E5%85%88%E7%99%BB%E5%BD%95%22%2C%22action%22%3A%22login%22%7D\"}");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(toasted("请先登录"));
		next(credit, LoginActivity.class);
		// Back2MallNotice finishes the credit screen.
		send.invoke(bridge, "{\"handlerName\":\"Back2MallNotice\",\"data\":\"back\"}");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(credit.isFinishing());
	}
}
