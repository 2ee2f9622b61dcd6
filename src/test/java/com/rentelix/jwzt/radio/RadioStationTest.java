/*
 * Drives the radio tab of the main screen against the stub content server: a first page of 20
 * programmes, five more loaded by pushing up at the bottom, and a refresh back to 20 by pulling
 * down. Row taps and play bar buttons are checked through the service starts they record, and the
 * service's position broadcasts are checked through the play bar and the row highlight. Expanded
 * rows cover favourites for guests and logged-in users, downloads and sharing. The static radioTab
 * and tapPlayBar are also used by the player tests to reach the full player, and the database
 * helper singleton is reset after each test.
 */
package com.rentelix.jwzt.radio;

import static com.rentelix.jwzt.radio.RadioLiveAlarmTest.text;
import static com.rentelix.jwzt.radio.RadioLiveAlarmTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.JiTingMainActivity;
import com.rentelix.jwzt.activity.LoginActivity;
import com.rentelix.jwzt.activity.RadioPlayActivity;
import com.rentelix.jwzt.app.FMApplication;
import com.alibaba.fastjson.JSONObject;
import com.rentelix.jwzt.bean.CreditRuleBean;
import com.rentelix.jwzt.bean.FindDetailBean;
import com.rentelix.jwzt.bean.LoginResultBean;
import com.rentelix.jwzt.dbuntils.CreditRuleDBuser;
import com.rentelix.jwzt.dbuntils.DatabaseHelper;
import com.rentelix.jwzt.dbuntils.LiulanLishiBuser;
import com.rentelix.jwzt.download.DownloadTaskManager;
import com.rentelix.jwzt.service.MediaPlayService;
import com.rentelix.jwzt.sharesdk.SharePopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.List;

import stubserver.ContentServer;

/** 电台栏目：列表、刷新和加载更多、点播、底部播放栏、跟随播放服务、展开后收藏和下载 */
@RunWith(RobolectricTestRunner.class)
public class RadioStationTest {

	private Application app;
	private ContentServer server;
	private JiTingMainActivity main;
	/**
	 * The radio tab's expandable list; showRadio sets it, and every row helper reads through its
	 * adapter.
	 */
	private ExpandableListView list;

	@Before
	public void setUp() throws Exception {
		server = ContentServer.ensureStarted();
		app = RuntimeEnvironment.getApplication();
		// Net type 1 lets playback go ahead, and each test also starts as a guest because the
		// login result is cleared.
		FMApplication.setNetType(1);
		// Every fake media source has a 1000 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		((FMApplication) app).setLoginResultBean(null);
	}

	/** 主界面 → 电台，等第一页节目到 */
	private void open() {
		main = Robolectric.buildActivity(JiTingMainActivity.class).setup().get();
		showRadio();
	}

	private void showRadio() {
		list = radioTab(main);
		// Clears the starts recorded while the main screen and the tab loaded, so startedService
		// returns only what the test's taps cause.
		shadowOf(app).clearStartedServices();
	}

	/** 点电台，等第一页节目到 */
	static ExpandableListView radioTab(JiTingMainActivity main) {
		// Selecting the radio tab loads its list; the wait ends when the list view exists, has an
		// adapter and holds at least one group, which means the first page has arrived.
		main.findViewById(R.id.rb_diantai).performClick();
		waitFor(() -> main.findViewById(R.id.expandableListView1) != null
				&& ((ExpandableListView) main.findViewById(R.id.expandableListView1)).getExpandableListAdapter() != null
				&& ((ExpandableListView) main.findViewById(R.id.expandableListView1)).getExpandableListAdapter()
						.getGroupCount() > 0);
		return (ExpandableListView) main.findViewById(R.id.expandableListView1);
	}

	/** 点一下底部播放栏，返回它打开播放界面的 Intent */
	static Intent tapPlayBar(JiTingMainActivity main) {
		// Drives the bar with raw touch events, a down and an up 50 ms apart at the same point, so
		// the bar's touch handling sees a tap; the swipe case below uses the same path.
		View bar = main.findViewById(R.id.rl_play);
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		// Returns the activity start that the tap recorded on the main screen, or null if none was
		// recorded.
		return shadowOf(main).getNextStartedActivity();
	}

	@After
	public void resetDatabase() throws Exception {
		// Closes the database helper and clears its static instance field by reflection, so the
		// next test does not find this test's closed helper there.
		DatabaseHelper.getHelper(app).close();
		Field f = DatabaseHelper.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	private View group(int i) {
		// Asks the adapter for a group view with nothing to recycle, so each call reflects the
		// adapter's current data.
		return list.getExpandableListAdapter().getGroupView(i, false, null, list);
	}

	private FindDetailBean item(int i) {
		return (FindDetailBean) list.getExpandableListAdapter().getGroup(i);
	}

	private int count() {
		return list.getExpandableListAdapter().getGroupCount();
	}

	/** 在下拉刷新控件上拖动 dy 像素 */
	private void drag(float dy) {
		// Down at (100, 300), then ten moves 10 ms apart, each adding a tenth of dy, then up at
		// 120 ms at y + dy; for dy = -600 the moves go 240, 180, ... down to -300. Positive dy
		// pulls down and negative dy pushes up.
		View prf = main.findViewById(R.id.prf_programlist);
		long t = SystemClock.uptimeMillis();
		float x = 100, y = 300;
		prf.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			prf.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		prf.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	private Intent startedService() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedService();
	}

	@Test
	public void tabListsProgrammesAppendsTheNextPageAndRefreshesToTheFirst() {
		open();
		// The first page holds 20 rows.
		assertEquals(20, count());
		assertEquals("早安敦煌 第1期", text(group(0), R.id.tv_name));
		assertEquals("2024-05-28更新", text(group(0), R.id.tv_updatetime));
		// The tv_personnum view of row 2 is gone.
		assertEquals(View.GONE, group(2).findViewById(R.id.tv_personnum).getVisibility());

		ScrollView scroll = (ScrollView) main.findViewById(R.id.scrollView1);
		// Scrolling far past the content puts the list at its bottom, where pushing up 600 pixels
		// loads the next page; 25 rows means five were appended, and the last of them is item 24.
		scroll.scrollTo(0, 100000);
		drag(-600);
		waitFor(() -> count() == 25);
		assertEquals("莫高窟的声音 第25期", item(24).getName());

		// Back at the top, pulling down 600 pixels refreshes: the dialog shows again and the list
		// returns to the first page's 20 rows instead of growing.
		scroll.scrollTo(0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		// the loading dialog that an earlier page closed comes back for the refresh
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		drag(600);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor(() -> count() == 20);
	}

	@Test
	public void tappingAProgrammeStartsTheServiceWhichPlaysIt() throws Exception {
		open();
		// Tapping row 3 starts playback; the recorded start carries play, position 3, type 10001
		// and the whole loaded page of 20 as listData.
		group(3).findViewById(R.id.rl_group).performClick();
		Intent intent = startedService();
		assertEquals("play", intent.getStringExtra("Play_State"));
		assertEquals(3, intent.getIntExtra("position", -1));
		assertEquals(10001, intent.getIntExtra("type", 0));
		assertEquals(20, ((List<?>) intent.getSerializableExtra("listData")).size());
		// The play bar becomes visible and shows the tapped item's name.
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_play).getVisibility());
		assertEquals(item(3).getName(), text(main, R.id.textView5_bofangmingcheng));

		// Starting the service with the very intent the list sent checks that it plays item 3's
		// play URL.
		MediaPlayService service = Robolectric.buildService(MediaPlayService.class, intent).create()
				.startCommand(0, 1).get();
		shadowOf(Looper.getMainLooper()).idle();
		// The service's private mediaPlayer is read by reflection to reach its shadow.
		Field f = MediaPlayService.class.getDeclaredField("mediaPlayer");
		f.setAccessible(true);
		ShadowMediaPlayer mp = shadowOf((MediaPlayer) f.get(service));
		assertEquals(ShadowMediaPlayer.State.STARTED, mp.getState());
		assertEquals(DataSource.toDataSource(item(3).getPlayURL()), mp.getDataSource());
	}

	@Test
	public void playBarPausesResumesAndGoesToTheNext() {
		open();
		group(0).findViewById(R.id.rl_group).performClick();
		// Pops the start made by the row tap, so the following pops belong to the bar buttons.
		startedService();
		// cb_play toggles: the first click sends pause and the second sends restart.
		main.findViewById(R.id.cb_play).performClick();
		assertEquals("pause", startedService().getStringExtra("Play_State"));
		main.findViewById(R.id.cb_play).performClick();
		assertEquals("restart", startedService().getStringExtra("Play_State"));
		// imageView6 advances from row 0 to row 1, sending play with position 1 and updating the
		// bar name.
		main.findViewById(R.id.imageView6).performClick();
		Intent next = startedService();
		assertEquals("play", next.getStringExtra("Play_State"));
		assertEquals(1, next.getIntExtra("position", -1));
		assertEquals(item(1).getName(), text(main, R.id.textView5_bofangmingcheng));
	}

	@Test
	public void theServiceBroadcastsMoveTheHighlightAndAdvance() {
		open();
		group(0).findViewById(R.id.rl_group).performClick();
		startedService();
		// Broadcasting position 5, as the service does when it changes item, moves the bar name
		// and the playing animation from row 0 to row 5.
		Intent moved = new Intent("bofangpositon");
		moved.putExtra("bofangpositon", 5);
		app.sendBroadcast(moved);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(item(5).getName(), text(main, R.id.textView5_bofangmingcheng));
		assertEquals(View.VISIBLE, group(5).findViewById(R.id.img_animplay).getVisibility());
		assertEquals(View.INVISIBLE, group(0).findViewById(R.id.img_animplay).getVisibility());

		// The nextto broadcast makes the list start the item after the broadcast position, 5 + 1 =
		// 6, not the item after the tapped row 0.
		app.sendBroadcast(new Intent("nextto"));
		Intent next = startedService();
		assertEquals(6, next.getIntExtra("position", -1));
	}

	@Test
	public void thePlayBarOpensTheFullPlayerWithTheItem() {
		open();
		group(2).findViewById(R.id.rl_group).performClick();
		startedService();
		// The intent carries the row position in bean and isplay set to play, and a player built
		// from it shows that row's name and host label.
		Intent open = tapPlayBar(main);
		assertEquals(RadioPlayActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(2, open.getIntExtra("bean", -1));
		assertEquals("play", open.getStringExtra("isplay"));
		RadioPlayActivity player = Robolectric.buildActivity(RadioPlayActivity.class, open).setup().get();
		assertEquals(item(2).getName(), text(player, R.id.tv_name));
		assertEquals("主持人：" + item(2).getActor(), text(player, R.id.tv_zhuchiren));
		// a swipe up opens it too, and a tap after the swipe again
		View bar = main.findViewById(R.id.rl_play);
		long t = SystemClock.uptimeMillis();
		// A down at y 300, a move to 200 and an up at 100, all within 40 ms, form the upward
		// swipe.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 200, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 10, 100, 0));
		assertEquals(RadioPlayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// A tap after the swipe still opens the player, so the swipe leaves the bar ready for
		// taps.
		assertEquals(RadioPlayActivity.class.getName(), tapPlayBar(main).getComponent().getClassName());
	}

	@Test
	public void noNetworkOrMobileDataWithoutPermissionStartsNothing() {
		open();
		// Net type -1 blocks the tap with the disconnected toast, and no service is started.
		FMApplication.setNetType(-1);
		group(1).findViewById(R.id.rl_group).performClick();
		assertNull(startedService());
		assertEquals("网络已断开", ShadowToast.getTextOfLatestToast());
		// Net type 0 without the stored permission also starts nothing.
		FMApplication.setNetType(0);
		group(2).findViewById(R.id.rl_group).performClick();
		assertNull(startedService());
		// Storing isAllowPlay as true in the allowPlay preferences, committed synchronously, lets
		// the same net type play row 3.
		app.getSharedPreferences("allowPlay", 0).edit().putBoolean("isAllowPlay", true).commit();
		group(3).findViewById(R.id.rl_group).performClick();
		assertEquals(3, startedService().getIntExtra("position", -1));
	}

	/** 点箭头展开的那一行：收藏、下载、分享 */
	private View expand(int i) {
		// The arrow image on the group row expands it; the looper is idled so the expansion is
		// applied before the child row is built.
		group(i).findViewById(R.id.img_kaiguan).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ExpandableListAdapter a = list.getExpandableListAdapter();
		// Child 0 of the group is the action row with favourite, download and share.
		return a.getChildView(i, 0, true, null, list);
	}

	@Test
	public void favouriteNeedsLogin() {
		open();
		expand(0).findViewById(R.id.cb_favorite).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// The login screen start is recorded on the application here, not on the main activity.
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aLoggedInListenerEarnsPointsAndKeepsFavouritesLocallyAndOnTheServer() {
		// A listenProgram rule worth 5 points, with at most 3 uses and none done yet, is stored
		// before the tab opens.
		CreditRuleBean rule = new CreditRuleBean();
		rule.setAction("listenProgram");
		rule.setRewardType("1");
		rule.setRewardNum("5");
		rule.setMaxTime("3");
		rule.setDone("0");
		rule.setAlreadyDone("0");
		new CreditRuleDBuser(app).add(rule);
		LoginResultBean login = new LoginResultBean();
		login.setUserID("radio-u1");
		// The user starts at 100 points.
		login.setPoint("100");
		((FMApplication) app).setLoginResultBean(login);
		try {
			open();
			group(1).findViewById(R.id.rl_group).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// One played programme adds the rule's 5 points, 100 + 5 = 105, and the total is
			// written into the same login bean.
			assertEquals("105", login.getPoint());

			expand(1).findViewById(R.id.cb_favorite).performClick();
			assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
			// The favourite is stored locally under the file ID and appears on the server under
			// user radio-u1.
			assertEquals(1, new LiulanLishiBuser(app).getFrom(item(1).getFileID()).size());
			waitFor(() -> server.where("favs", "ID", item(1).getFileID()).size() == 1);
			assertEquals("radio-u1", server.where("favs", "ID", item(1).getFileID()).get(0).getString("userID"));
		} finally {
			server.kind("favs").clear();
		}
	}

	/** 在打开的登录界面上以 13800138000 登录，等登录完成 */
	private void logIn(Intent loginScreen) {
		// Builds the login screen from the intent the app started, fills in the test account, taps
		// login and waits for the application's login flag.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginScreen).setup().get();
		((EditText) login.findViewById(R.id.et_phone_num)).setText("13800138000");
		((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
		login.findViewById(R.id.tv_login).performClick();
		waitFor(() -> ((FMApplication) app).isLoginFlag());
	}

	/** 展开第 i 行点收藏：收藏成功，服务器上有用户 1001 的这条收藏 */
	private void favouriteReachesTheServer(int i) {
		try {
			expand(i).findViewById(R.id.cb_favorite).performClick();
			assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
			// The server write happens after the toast, so the check waits for exactly one
			// favourite with this file ID.
			waitFor(() -> server.where("favs", "ID", item(i).getFileID()).size() == 1);
			assertEquals("1001", server.where("favs", "ID", item(i).getFileID()).get(0).getString("userID"));
		} finally {
			// The finally block clears favourites even when an assertion fails, so later tests
			// start with none.
			server.kind("favs").clear();
		}
	}

	@Test
	public void aLoginMadeFromMineReachesTheRadioTabsFavourite() {
		// Builds the main screen without open, because login happens on the mine tab first.
		main = Robolectric.buildActivity(JiTingMainActivity.class).setup().get();
		main.findViewById(R.id.rb_mine).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.tv_login).performClick();
		logIn(shadowOf(main).getNextStartedActivity());
		// showRadio switches the same main screen to the radio tab, so the favourite there has to
		// see the login made on the other tab.
		showRadio();
		favouriteReachesTheServer(1);
	}

	@Test
	public void aGuestWhoLogsInFromTheRowFavouritesAfterPullingTheListDown() {
		open();
		expand(1).findViewById(R.id.cb_favorite).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// Completes the login prompt that the guest's tap started.
		logIn(shadowOf(app).getNextStartedActivity());
		// Keeps the current adapter so the wait can tell when the pull-down refresh has replaced
		// it.
		final ExpandableListAdapter before = list.getExpandableListAdapter();
		drag(600);
		// Both a new adapter and 20 rows are required, because the old adapter also had 20 rows.
		waitFor(() -> list.getExpandableListAdapter() != before && count() == 20);
		favouriteReachesTheServer(1);
		// No further activity start means the favourite after login did not ask for login again.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void downloadFetchesTheProgrammeFile() {
		open();
		// The download action of row 4 queues the programme file.
		expand(4).findViewById(R.id.fv_download).performClick();
		assertEquals("已加入下载队列", ShadowToast.getTextOfLatestToast());
		final String url = item(4).getDownURL();
		waitFor(() -> DownloadTaskManager.getInstance(app).isDownLoaadCompelete(url));
		// The arrow is clicked again and the group collapsed, so the next expand builds the child
		// row anew and shows the finished state.
		group(4).findViewById(R.id.img_kaiguan).performClick();
		list.collapseGroup(4);
		assertEquals("已下载", text(expand(4), R.id.fv_download));
		// A second download tap on a finished file gives the already-downloaded toast.
		expand(4).findViewById(R.id.fv_download).performClick();
		assertEquals("已经下载", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareOpensTheSharePanel() {
		open();
		expand(2).findViewById(R.id.ft_share).performClick();
		PopupWindow panel = shadowOf(app).getLatestPopupWindow();
		// The share action opens a SharePopupWindow that is showing.
		assertTrue(panel instanceof SharePopupWindow && panel.isShowing());
	}
}
