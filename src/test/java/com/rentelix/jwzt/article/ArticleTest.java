/*
 * Robolectric tests of the article screens against the shared stub content server: opening an
 * article from the recommend list or a news list, its body, comments, share popup, history and
 * favourite tables, likes and posting. Helpers build a screen from an intent and wait until its
 * title and comment count appear, log in by copying a user record from the server into
 * FMApplication, and read the server's comments through board to check what a post stored. waitFor
 * idles the main looper between real-time sleeps because answers arrive on network threads, and
 * field reaches private members by reflection.
 */
package com.rentelix.jwzt.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.LoginActivity;
import com.rentelix.jwzt.activity.PhotoImgActivity;
import com.rentelix.jwzt.activity.PingLunActivity;
import com.rentelix.jwzt.activity.ShowNewsDetailsActivity;
import com.rentelix.jwzt.activity.ShowNewsHasNodeidActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.LoginResultBean;
import com.rentelix.jwzt.bean.RecommendBean;
import com.rentelix.jwzt.dbuntils.HostoryBeanBuser;
import com.rentelix.jwzt.dbuntils.ShouCangLishiBuser;
import com.rentelix.jwzt.sharesdk.SharePopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.ContentServer;

/** 文章页：正文、点图看图、评论、收藏、点赞、写评论（弹窗带表情、底栏文字、语音）、未登录和关闭评论时 */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

	/**
	 * Static so the static helpers login and board can reach it; set again in setUp before every
	 * test.
	 */
	static ContentServer server;

	@Before
	public void setUp() throws Exception {
		server = ContentServer.ensureStarted();
		Configs.isClose = "0"; // 主页从 isCloseComment 取得
	}

	static void waitFor(Callable<Boolean> cond) throws Exception {
		// Polls for at most 15 s of real time, moving the paused looper 100 ms per pass, then
		// checks the condition once more so a timeout fails as an assertion.
		for (long end = System.currentTimeMillis() + 15000; !cond.call() && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue(cond.call());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String toast() {
		// Only the newest toast is read, so each check has to follow the action that shows it.
		return ShadowToast.getTextOfLatestToast();
	}

	static Intent next(Activity a) {
		// Reads this activity's shadow, so only screens started by a are seen, one intent per
		// call.
		return shadowOf(a).getNextStartedActivity();
	}

	/** 以注册用户 userID 登录，和登录页登录成功后一样 */
	static void login(String userID) {
		// The user record is turned into JSON text and parsed again so fastjson maps its fields
		// onto LoginResultBean.
		LoginResultBean bean = JSON.parseObject(server.first("users", "userID", userID).toJSONString(),
				LoginResultBean.class);
		FMApplication app = (FMApplication) RuntimeEnvironment.getApplication();
		app.setLoginResultBean(bean);
		app.setLoginFlag(true);
	}

	/** 推荐页点一篇文章：ids "栏目,新闻"，bean 是那一条推荐 */
	static ActivityController<ShowNewsDetailsActivity> fromRecommend(String ids, String title) throws Exception {
		RecommendBean bean = new RecommendBean();
		bean.setTitle(title);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowNewsDetailsActivity.class);
		intent.putExtra("ids", ids);
		intent.putExtra("bean", bean);
		ActivityController<ShowNewsDetailsActivity> c = Robolectric.buildActivity(ShowNewsDetailsActivity.class, intent).setup();
		Activity a = c.get();
		// Both labels must be filled before the screen counts as loaded, because the tests read
		// the comment count right away.
		waitFor(() -> text(a, R.id.tv_newsTitle).length() > 0 && !text(a, R.id.tv_pinglunNum).isEmpty());
		return c;
	}

	/** 新闻列表点一篇文章：ids 是新闻 id，nodeid 是栏目 */
	static ShowNewsHasNodeidActivity fromList(String id, String nodeid, String title) throws Exception {
		RecommendBean bean = new RecommendBean();
		bean.setTitle(title);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowNewsHasNodeidActivity.class);
		intent.putExtra("ids", id);
		// Unlike fromRecommend, the column goes in a separate nodeid extra.
		intent.putExtra("nodeid", nodeid);
		intent.putExtra("bean", bean);
		ShowNewsHasNodeidActivity a = Robolectric.buildActivity(ShowNewsHasNodeidActivity.class, intent).setup().get();
		waitFor(() -> text(a, R.id.tv_newsTitle).length() > 0 && !text(a, R.id.tv_pinglunNum).isEmpty());
		return a;
	}

	static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		// One event at x = 10 and the given y; no matching up is sent.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, y, 0));
	}

	@Test
	public void articleShowsTitleBodyCommentsAndGoesIntoHistory() throws Exception {
		ActivityController<ShowNewsDetailsActivity> c = fromRecommend("580,5001", "要闻第1条");
		Activity a = c.get();
		assertEquals("要闻第1条", text(a, R.id.tv_newsTitle));
		assertEquals("本台", text(a, R.id.tv_source));
		// The body is loaded as HTML data with a base URL, so the shadow's last
		// loadDataWithBaseURL holds the generated page.
		String page = shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("<p>要闻第1条。</p>"));
		ListView comments = (ListView) a.findViewById(R.id.lv_newlist);
		// The expected count is the server's board for news 5001, type 5, msgType 1, so both the
		// label and the list must match the stored comments.
		int n = board("5001", "5", "1").size();
		assertEquals(String.valueOf(n), text(a, R.id.tv_pinglunNum));
		assertEquals(n, comments.getAdapter().getCount());
		// The last adapter row is the oldest comment, so the list runs newest first.
		View oldest = comments.getAdapter().getView(n - 1, null, comments);
		assertEquals("月牙泉", ((TextView) oldest.findViewById(R.id.nickname)).getText().toString());
		// Opening the article adds exactly one history row for news 5001.
		assertEquals(1, new HostoryBeanBuser(a).getFrom("5001").size());
		a.findViewById(R.id.tv_share).performClick();
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share instanceof SharePopupWindow && share.isShowing());

		a.findViewById(R.id.iv_back).performClick();
		assertTrue(a.isFinishing());
		// Taking a loaded, finishing screen through pause, stop and destroy must raise nothing.
		c.pause().stop().destroy();
	}

	@Test
	public void tappingAPictureInTheBodyOpensIt() throws Exception {
		ShowNewsHasNodeidActivity a = fromList("5301", "583", "城市马拉松今晨开跑");
		WebView web = (WebView) a.findViewById(R.id.webView1);
		ShadowWebView sw = shadowOf(web);
		String page = sw.getLastLoadDataWithBaseURL().data;
		// Body images get full width and automatic height, and no script tags are left in the
		// page.
		assertTrue(page.contains("src=\"http://www.media-portal.example:88/files/article_pic2.png\" style=\"width:100%;height:auto;\""));
		assertFalse(page.contains("<script"));
		// 页面载完时注入 js.txt：给每张图挂上点击，点时调桥接对象 mainActivity.startPhotoActivity(图片地址)
		sw.getWebViewClient().onPageFinished(web, "about:blank");
		assertTrue(sw.getLastLoadedUrl().startsWith("javascript:(function(){"));
		assertTrue(sw.getLastLoadedUrl().contains("window.mainActivity.startPhotoActivity(this.src)"));
		Object bridge = sw.getJavascriptInterface("mainActivity");
		Method m = bridge.getClass().getMethod("startPhotoActivity", String.class);
		// Without JavascriptInterface the page's script could not call this method on recent
		// Android levels.
		assertTrue(m.isAnnotationPresent(android.webkit.JavascriptInterface.class));
		// Calling the method directly plays the call the injected script makes on a tap.
		m.invoke(bridge, "http://www.media-portal.example:88/files/article_pic2.png");
		Intent photo = next(a);
		assertEquals(PhotoImgActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals("http://www.media-portal.example:88/files/article_pic2.png", photo.getStringExtra("image_url"));
		PhotoImgActivity p = Robolectric.buildActivity(PhotoImgActivity.class, photo).setup().get();
		// Tapping the full-size picture closes the viewer.
		p.findViewById(R.id.iv_photoimg).performClick();
		assertTrue(p.isFinishing());
	}

	@Test
	public void favouriteAddsToAndRemovesFromTheLocalTable() throws Exception {
		Activity a = fromRecommend("580,5001", "要闻第1条").get();
		ShouCangLishiBuser table = new ShouCangLishiBuser(a);
		a.findViewById(R.id.imageView2).performClick();
		// Idling lets the posted toast show before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("收藏成功", toast());
		List<RecommendBean> kept = table.getFrom("5001");
		assertEquals(1, kept.size());
		assertEquals("要闻第1条", kept.get(0).getTitle());
		// The stored row takes column 580 from the first part of ids.
		assertEquals("580", kept.get(0).getNode_id());
		a.findViewById(R.id.imageView2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("取消收藏成功", toast());
		assertEquals(0, table.getFrom("5001").size());
	}

	@Test
	public void likeNeedsLoginAndRaisesTheCount() throws Exception {
		Activity a = fromRecommend("580,5001", "要闻第1条").get();
		// The like count shown on screen is the server field collectNum.
		int before = server.first("news", "id", "5001").getIntValue("collectNum");
		assertEquals(String.valueOf(before), text(a, R.id.tv_zanNum));
		a.findViewById(R.id.dianzanline).performClick();
		assertEquals("请先登录", toast());
		assertEquals(String.valueOf(before), text(a, R.id.tv_zanNum));

		// The screen is opened again after login so it starts with the new login state.
		login("1003");
		a = fromRecommend("580,5001", "要闻第1条").get();
		a.findViewById(R.id.dianzanline).performClick();
		assertEquals("点赞成功", toast());
		assertEquals(String.valueOf(before + 1), text(a, R.id.tv_zanNum));
		// The server's count is awaited because the like request completes on a network thread.
		waitFor(() -> server.first("news", "id", "5001").getIntValue("collectNum") == before + 1);
	}

	@Test
	public void popupCommentWithAFaceIsServedInTheCommentList() throws Exception {
		login("1001");
		ShowNewsDetailsActivity a = fromRecommend("580,5001", "要闻第1条").get();
		a.findViewById(R.id.rl_comments).performClick();
		// popupWindow is private, so it is read by reflection.
		PopupWindow popup = (PopupWindow) field(a, "popupWindow");
		assertTrue(popup.isShowing());
		View menu = popup.getContentView();
		EditText input = (EditText) menu.findViewById(R.id.et_sendmessage1);
		input.setText("说得好");
		menu.findViewById(R.id.btn_face).performClick();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.ll_facechoose).getVisibility());
		GridView faces = (GridView) menu.findViewById(R.id.gv_face);
		// The cursor goes to the end so the face is inserted after the typed text.
		input.setSelection(input.length());
		// The face at position 6 inserts the text [点赞], drawn through one ImageSpan.
		faces.performItemClick(null, 6, 6);
		assertEquals("说得好[点赞]", input.getText().toString());
		assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);

		int before = board("5001", "5", "1").size();
		menu.findViewById(R.id.comment_send).performClick();
		// Sending hides the face picker at once, before the answer arrives.
		assertEquals(View.GONE, menu.findViewById(R.id.ll_facechoose).getVisibility());
		waitFor(() -> "消息发送成功!".equals(toast()));
		a.findViewById(R.id.pinglinline).performClick();
		Intent all = next(a);
		assertEquals(PingLunActivity.class.getName(), all.getComponent().getClassName());
		assertEquals("5001", all.getStringExtra("newsid"));
		Activity list = Robolectric.buildActivity(PingLunActivity.class, all).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lv_newlist);
		// The comment list loads asynchronously; the new post must raise the count by one and come
		// first, under user 1001's nickname.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == before + 1);
		View first = lv.getAdapter().getView(0, null, lv);
		assertEquals("说得好[点赞]", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
		assertEquals("听友小王", ((TextView) first.findViewById(R.id.nickname)).getText().toString());
	}

	@Test
	public void bottomBarTextAndVoiceGoToTheArticlesBoard() throws Exception {
		login("1003");
		ShowNewsDetailsActivity a = fromRecommend("580,5001", "要闻第1条").get();
		EditText et = (EditText) a.findViewById(R.id.et_input);
		// The touch on the input is where the screen checks login, as loggedOutPostingAsksForLogin
		// shows.
		touch(et, MotionEvent.ACTION_DOWN, 5);
		et.setText("底栏留言");
		// The send button appears once text is entered.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ftv_send).getVisibility());
		a.findViewById(R.id.ftv_send).performClick();
		waitFor(() -> "消息发送成功!".equals(toast()));
		assertEquals("", et.getText().toString());
		// Bottom-bar text is stored as type 1, msgType 1 on board 5001, unlike the popup comment's
		// type 5.
		assertEquals(1, board("5001", "1", "1").size());

		// 切到语音，按住两秒后松开：录好的片段打包上传
		a.findViewById(R.id.riv_input).performClick();
		View talk = a.findViewById(R.id.tv_input);
		assertEquals(View.VISIBLE, talk.getVisibility());
		touch(talk, MotionEvent.ACTION_DOWN, 5);
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_recording).getVisibility());
		assertEquals("松开自动发送", text(a, R.id.tv_input));
		// Holds for 1.6 s of real time after the down touch started recording.
		Thread.sleep(1600);
		touch(talk, MotionEvent.ACTION_UP, 5);
		// 平台的录音机在这里留下的文件
		FileOutputStream out = new FileOutputStream((String) field(a, "mp3Path"));
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		waitFor(() -> "上传成功！".equals(toast()));
		assertEquals("按住说话", text(a, R.id.tv_input));
		List<JSONObject> voice = board("5001", "1", "3");
		assertEquals(1, voice.size());
		// A voice post is stored as msgType 3 with a file name ending in .m4a.
		assertTrue(voice.get(0).getJSONArray("files").getString(0).endsWith(".m4a"));
	}

	@Test
	public void loggedOutPostingAsksForLogin() throws Exception {
		((FMApplication) RuntimeEnvironment.getApplication()).setLoginResultBean(null);
		ShowNewsDetailsActivity a = fromRecommend("580,5001", "要闻第1条").get();
		touch(a.findViewById(R.id.et_input), MotionEvent.ACTION_DOWN, 5);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请先登录", toast());
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
		a.findViewById(R.id.rl_comments).performClick();
		// No popup is created for a logged-out user.
		assertNull(field(a, "popupWindow"));
		a.findViewById(R.id.riv_select_photo).performClick();
		// The photo button also leads to LoginActivity.
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void closedCommentsRefusePosting() throws Exception {
		login("1001");
		// For article 5302 the first touch shows the nocommunity string and the field stops taking
		// focus.
		ShowNewsHasNodeidActivity a = fromList("5302", "583", "足球联赛停赛公告");
		touch(a.findViewById(R.id.et_input), MotionEvent.ACTION_DOWN, 5);
		assertEquals(a.getString(R.string.nocommunity), toast());
		assertFalse(a.findViewById(R.id.et_input).isFocusable());

		// With the global switch set to 1, the comment list button is refused and no screen
		// starts.
		Configs.isClose = "1";
		a.findViewById(R.id.pinglinline).performClick();
		assertEquals("禁止评论", toast());
		assertNull(next(a));
	}

	@Test
	public void listArticlePostsTextWhenTheBoardIsOpen() throws Exception {
		login("1004");
		ShowNewsHasNodeidActivity a = fromList("5301", "583", "城市马拉松今晨开跑");
		EditText et = (EditText) a.findViewById(R.id.et_input);
		touch(et, MotionEvent.ACTION_DOWN, 5);
		// For article 5301 the field stays focusable, unlike 5302.
		assertTrue(et.isFocusable());
		et.setText("加油");
		a.findViewById(R.id.ftv_send).performClick();
		waitFor(() -> "消息发送成功!".equals(toast()));
		// The post appears as the first row on board 5301, type 1, msgType 1.
		assertEquals("加油", board("5301", "1", "1").get(0).getString("commentContent"));
	}

	@Test
	public void leavingAnArticleThatNeverLoadedIsQuiet() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowNewsHasNodeidActivity.class);
		// 99999 matches no article, so the title stays empty and the count shows 0.
		intent.putExtra("ids", "99999");
		intent.putExtra("nodeid", "583");
		intent.putExtra("bean", new RecommendBean());
		ActivityController<ShowNewsHasNodeidActivity> c = Robolectric.buildActivity(ShowNewsHasNodeidActivity.class, intent).setup();
		waitFor(() -> "0".equals(text(c.get(), R.id.tv_pinglunNum)));
		assertEquals("", text(c.get(), R.id.tv_newsTitle));
		c.get().findViewById(R.id.iv_back).performClick();
		// Leaving and destroying must raise nothing even though nothing loaded.
		c.pause().stop().destroy();
	}

	/** 版块 id/type 上 msgType 的留言 */
	static List<JSONObject> board(String id, String type, String msgType) {
		// removeIf then drops every row whose type or msgType differs from the requested pair.
		List<JSONObject> l = server.where("comments", "id", id);
		l.removeIf(m -> !type.equals(m.getString("type")) || !msgType.equals(m.getString("msgType")));
		return l;
	}

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, so the field must be declared
		// there and not in a superclass.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
