/*
 * Exercises the media playback service and the on-demand player screen under Robolectric, using
 * the first three node 611 programmes from the stub content server as the shared play list.
 * Service tests start MediaPlayService with intents built like the radio list's, reach its private
 * media player by reflection, and advance the main looper past the 1000 ms fake track length to
 * trigger completion. Notification tests read notification 200 and inflate its custom view to read
 * text and click buttons. Player screen tests open RadioPlayActivity either from hand-built extras
 * or through the radio tab and its play bar, then check screen text, toasts, started services and
 * the stub server's favourites.
 */
package com.rentelix.jwzt.radio;

import static com.rentelix.jwzt.radio.RadioLiveAlarmTest.text;
import static com.rentelix.jwzt.radio.RadioLiveAlarmTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.DownLoadActivity;
import com.rentelix.jwzt.activity.JiTingMainActivity;
import com.rentelix.jwzt.activity.LoginActivity;
import com.rentelix.jwzt.activity.RadioPlayActivity;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.bean.DownLoadParentBean;
import com.rentelix.jwzt.bean.FindDetailBean;
import com.rentelix.jwzt.bean.LoginResultBean;
import com.rentelix.jwzt.dbuntils.LiulanLishiBuser;
import com.rentelix.jwzt.download.DownloadTask;
import com.rentelix.jwzt.download.DownloadTaskManager;
import com.rentelix.jwzt.service.MediaPlayService;
import com.rentelix.jwzt.transfer.DownloadTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.ContentServer;

/** 播放服务（播放、暂停、继续、播完要下一条、通知栏按钮）和点播播放界面 */
@RunWith(RobolectricTestRunner.class)
public class RadioPlayTest {

	private Application app;
	private ContentServer server;
	/**
	 * The play list used by every test; setUp builds it and command and openPlayer pass it as the
	 * listData extra.
	 */
	private List<FindDetailBean> list;

	@Before
	public void setUp() throws Exception {
		server = ContentServer.ensureStarted();
		app = RuntimeEnvironment.getApplication();
		// Net type 1 lets playback go ahead; the network test later switches it to -1 and then 0.
		FMApplication.setNetType(1);
		// Every fake media source reports a 1000 ms duration and no preparation delay, so prepare
		// finishes at once and idling 1100 ms runs a track past its end.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Round-trips the server records through JSON to turn them into FindDetailBean objects,
		// then keeps the first three.
		list = JSON.parseArray(JSON.toJSONString(server.where("vods", "nodeID", "611")), FindDetailBean.class)
				.subList(0, 3);
		// Copies the sublist view into an ArrayList, which is Serializable, so it can be put into
		// intents as the listData extra.
		list = new ArrayList<FindDetailBean>(list);
	}

	/** 电台列表点节目时发给服务的 Intent */
	private Intent command(String state, int position) {
		Intent intent = new Intent(app, MediaPlayService.class);
		intent.putExtra("Play_State", state);
		intent.putExtra("position", position);
		intent.putExtra("type", 10001);
		intent.putExtra("listData", (Serializable) list);
		return intent;
	}

	private static MediaPlayer player(MediaPlayService service) throws Exception {
		// Reads the service's private mediaPlayer field by reflection, because the test needs that
		// player's shadow to check its state and data source.
		Field f = MediaPlayService.class.getDeclaredField("mediaPlayer");
		f.setAccessible(true);
		return (MediaPlayer) f.get(service);
	}

	private Intent lastBroadcast(String action) {
		Intent found = null;
		// Walks every broadcast recorded so far and keeps the last one whose action matches, so a
		// later broadcast overrides an earlier one; returns null when none was sent.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				found = i;
			}
		}
		return found;
	}

	private Notification playing() {
		// Looks up the notification posted with id 200; the result is null until the service has
		// posted it.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(200);
	}

	@Test
	public void serviceDrivenByIntentsPlaysPausesResumesAndAsksForTheNextWhenDone() throws Exception {
		// The second argument of startCommand is the start id; each later command in this test
		// uses the next id.
		ServiceController<MediaPlayService> c = Robolectric.buildService(MediaPlayService.class, command("play", 1))
				.create().startCommand(0, 1);
		// Idling the main looper lets the queued prepare and start run before the player state is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowMediaPlayer mp = shadowOf(player(c.get()));
		assertEquals(ShadowMediaPlayer.State.STARTED, mp.getState());
		assertEquals(DataSource.toDataSource(list.get(1).getPlayURL()), mp.getDataSource());
		// The service reports position 1 in a broadcast whose extra has the same name as its
		// action.
		assertEquals(1, lastBroadcast("bofangpositon").getIntExtra("bofangpositon", -1));
		waitFor(() -> playing() != null);
		// RemoteViews.apply inflates the notification's custom layout into a real view so its text
		// can be read.
		View bar = playing().contentView.apply(app, null);
		assertEquals(list.get(1).getName(), text(bar, R.id.tv_custom_song_singer));

		// withIntent swaps the intent for the next startCommand on the same service instance, so
		// pause and restart act on the player that is already playing.
		c.withIntent(command("pause", 1)).startCommand(0, 2);
		assertEquals(ShadowMediaPlayer.State.PAUSED, mp.getState());
		// Pausing also clears the application's play flag.
		assertTrue(!((FMApplication) app).isPlayIsFlag());
		c.withIntent(command("restart", 1)).startCommand(0, 3);
		assertEquals(ShadowMediaPlayer.State.STARTED, mp.getState());

		// Before the 1000 ms track has run out, no request for the next item has been broadcast;
		// 1100 ms of looper time carries it past the end, and completion sends it.
		assertNull(lastBroadcast("nextto"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertTrue(lastBroadcast("nextto") != null);
		c.destroy();
	}

	@Test
	public void downloadedProgrammesPlayTheirFilesInOrderAndStopAfterTheLast() throws Exception {
		// Two finished download tasks for the first two programmes form the downloaded list that
		// the service plays through.
		List<DownloadTask> tasks = new ArrayList<DownloadTask>();
		for (int i = 0; i < 2; i++) {
			tasks.add(new DownloadTask(list.get(i).getDownURL(), "data/data/com.rentelix.jwzt/HBDownload",
					list.get(i).getName(), list.get(i).getName(), list.get(i).getVodPic()));
		}
		((FMApplication) app).setDownloadCompeleteList(tasks);
		// Configs.PlayType is static and starts at 1 for this run; after the last item the test
		// expects it to be 3.
		Configs.PlayType = 1;
		// 下载页“全部播放”：栏目列表，位置是字符串
		Intent intent = new Intent(app, MediaPlayService.class);
		intent.putExtra("Play_State", "play");
		intent.putExtra("type", 10004);
		intent.putExtra("position", "0");
		// listData holds a single empty DownLoadParentBean rather than programme beans; the
		// assertions show that the played paths come from the download-complete list.
		intent.putExtra("listData", new ArrayList<DownLoadParentBean>(Collections.singletonList(new DownLoadParentBean())));
		ServiceController<MediaPlayService> c = Robolectric.buildService(MediaPlayService.class, intent).create()
				.startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowMediaPlayer mp = shadowOf(player(c.get()));
		// The first source is the local file that DownloadTaskManager maps task 0 to, not the
		// programme's URL.
		assertEquals(DataSource.toDataSource(DownloadTaskManager.getInstance(app).getFile(tasks.get(0)).getAbsolutePath()),
				mp.getDataSource());
		// After the first 1000 ms track ends, the service moves to position 1, both in its
		// broadcast and in Configs.playPosition.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(1, lastBroadcast("bofangpositon").getIntExtra("bofangpositon", -1));
		assertEquals(1, Configs.playPosition);
		// The second 1100 ms runs the last item out; with no third file, PlayType becomes 3 and
		// the play flag is cleared, while the notification can still be found.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(3, Configs.PlayType);
		assertTrue(!((FMApplication) app).isPlayIsFlag());
		waitFor(() -> playing() != null);
		c.destroy();
	}

	@Test
	public void notificationNextButtonPlaysTheNextProgramme() throws Exception {
		FMApplication application = (FMApplication) app;
		// The application's play flag, demand list and position are set as the radio list would
		// leave them; the final check on getPlayposition shows the button advances this state.
		application.setPlayFlag(10001);
		application.setDemendplaylist(list);
		application.setPlayposition(0);
		ServiceController<MediaPlayService> c = Robolectric.buildService(MediaPlayService.class, command("play", 0))
				.create().startCommand(0, 1);
		waitFor(() -> playing() != null);
		// Clears the starts recorded so far, so the next popped service start is the one the
		// button makes.
		shadowOf(app).clearStartedServices();

		ViewGroup bar = (ViewGroup) playing().contentView.apply(app, null);
		// Clicks next in the inflated notification view; idling the looper lets the resulting
		// service start be recorded.
		bar.findViewById(R.id.btn_custom_next).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(app).getNextStartedService();
		assertEquals("play", next.getStringExtra("Play_State"));
		assertEquals(1, next.getIntExtra("position", -1));
		assertEquals(1, application.getPlayposition());
		c.destroy();
	}

	/** 电台列表打开播放界面时给的 extras */
	private RadioPlayActivity openPlayer(int position) {
		Intent intent = new Intent(app, RadioPlayActivity.class);
		// The position travels in the bean extra as an int, and isplay set to play makes the
		// screen open in the playing state.
		intent.putExtra("bean", position);
		intent.putExtra("lanmutitle", list.get(position).getName());
		intent.putExtra("img", "http://www.media-portal.example:88/files/radio_node611.png");
		intent.putExtra("zhuchiren", list.get(position).getActor());
		intent.putExtra("parentId", "611");
		intent.putExtra("downLoad", list.get(position).getDownload());
		intent.putExtra("isplay", "play");
		intent.putExtra("listData", (Serializable) list);
		// setup takes the activity through create, start and resume and makes it visible before
		// returning it.
		return Robolectric.buildActivity(RadioPlayActivity.class, intent).setup().get();
	}

	@Test
	public void playerShowsTheItemAndDrivesTheService() {
		RadioPlayActivity a = openPlayer(1);
		assertEquals(list.get(1).getName(), text(a, R.id.tv_name));
		assertEquals("主持人：" + list.get(1).getActor(), text(a, R.id.tv_zhuchiren));
		// The play check box starts checked because isplay was play.
		assertTrue(((CheckBox) a.findViewById(R.id.cb_play)).isChecked());

		a.findViewById(R.id.cb_play).performClick();
		// One click pauses: the service is sent pause and the button text switches.
		assertEquals("pause", shadowOf(app).getNextStartedService().getStringExtra("Play_State"));
		assertEquals("播放", text(a, R.id.cb_play));

		a.findViewById(R.id.iv_next).performClick();
		Intent next = shadowOf(app).getNextStartedService();
		assertEquals("play", next.getStringExtra("Play_State"));
		// Next moves from 1 to 2 and the screen shows item 2; a second next at index 2, the last
		// of three, gives the last-item toast instead.
		assertEquals(2, next.getIntExtra("position", -1));
		assertEquals(list.get(2).getName(), text(a, R.id.tv_name));
		a.findViewById(R.id.iv_next).performClick();
		assertEquals("已是最后一首", ShadowToast.getTextOfLatestToast());

		// 服务换了节目（列表页、通知栏），界面跟着换
		Intent moved = new Intent("bofangpositon");
		moved.putExtra("bofangpositon", 0);
		// Sending the position broadcast the way the service does moves the screen to item 0,
		// which is shown here in tv_title.
		app.sendBroadcast(moved);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(list.get(0).getName(), text(a, R.id.tv_title));
	}

	@Test
	public void withoutNetworkOrOnMobileDataWithoutPermissionNothingPlays() {
		RadioPlayActivity a = openPlayer(0);
		// The net type changes after the screen has opened, so only the next tap sees it: -1 gives
		// the disconnected toast.
		FMApplication.setNetType(-1);
		a.findViewById(R.id.iv_next).performClick();
		assertEquals("网络已断开", ShadowToast.getTextOfLatestToast());
		// With net type 0 and no stored allowPlay permission, next starts no service and the
		// screen stays on item 0.
		FMApplication.setNetType(0);
		a.findViewById(R.id.iv_next).performClick();
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(list.get(0).getName(), text(a, R.id.tv_name));
	}

	/** 主界面 → 电台 → 点第 i 期 → 点底部播放栏，打开它启动的播放界面 */
	private RadioPlayActivity fromRadioTab(int i) {
		// Goes through the real main screen, so the player opens with the extras that the radio
		// list and play bar produce.
		JiTingMainActivity main = Robolectric.buildActivity(JiTingMainActivity.class).setup().get();
		ExpandableListView lv = RadioStationTest.radioTab(main);
		// Tapping the row starts playing it; the play bar tap then yields the intent the player is
		// built from.
		lv.getExpandableListAdapter().getGroupView(i, false, null, lv).findViewById(R.id.rl_group).performClick();
		return Robolectric.buildActivity(RadioPlayActivity.class, RadioStationTest.tapPlayBar(main)).setup().get();
	}

	@Test
	public void playerFavouriteAsksAGuestToLogInAndStoresForAUser() {
		// Row 1 of the tab matches entry 1 of setUp's list, so the list beans can be used to check
		// the favourite.
		RadioPlayActivity a = fromRadioTab(1);
		a.findViewById(R.id.cb_favorite).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// A guest's tap opens LoginActivity from the player.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		LoginResultBean login = new LoginResultBean();
		login.setUserID("play-u1");
		((FMApplication) app).setLoginResultBean(login);
		try {
			a.findViewById(R.id.cb_favorite).performClick();
			assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
			// The favourite is kept locally under its file ID and reaches the stub server
			// asynchronously, hence the wait.
			assertEquals(1, new LiulanLishiBuser(app).getFrom(list.get(1).getFileID()).size());
			waitFor(() -> server.where("favs", "userID", "play-u1").size() == 1);
			assertEquals(list.get(1).getFileID(), server.where("favs", "userID", "play-u1").get(0).getString("ID"));
		} finally {
			// Clearing the server's favourites, even after a failed assertion, keeps other tests
			// from seeing this entry.
			server.kind("favs").clear();
		}
	}

	@Test
	public void playerDownloadsTheProgrammeIntoMyDownloads() throws Exception {
		DownloadTest.restartManager();
		RadioPlayActivity a = fromRadioTab(2);
		a.findViewById(R.id.tv_download).performClick();
		assertEquals("已加入下载队列", ShadowToast.getTextOfLatestToast());
		// Waits until the manager reports item 2's download URL as complete.
		waitFor(() -> DownloadTaskManager.getInstance(app).isDownLoaadCompelete(list.get(2).getDownURL()));
		// A fresh downloads screen lists the finished download as one row with a count of one.
		DownLoadActivity mine = Robolectric.buildActivity(DownLoadActivity.class).setup().get();
		ListView lv = (ListView) mine.findViewById(R.id.lv);
		assertEquals("971电台", text(lv.getAdapter().getView(0, null, lv), R.id.tv_name));
		assertEquals("共1期", text(lv.getAdapter().getView(0, null, lv), R.id.tv_count));
	}

	@Test
	public void playerSharesTheProgrammesTitleAndAddress() {
		RadioPlayActivity a = fromRadioTab(0);
		a.findViewById(R.id.tv_share).performClick();
		// The share panel is the latest popup window; its grid holds the share targets.
		GridView grid = (GridView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.share_gridview);
		// Clicking the first target starts a chooser, whose EXTRA_INTENT holds the send intent
		// checked below.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(list.get(0).getName(), send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text ends with the vod page path built from node 611 and the item's file ID.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(
				"/bvradio_app/pages/vod.html?nodeID=611&fileID=" + list.get(0).getFileID()));
	}
}
